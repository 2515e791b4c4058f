/*
 * Declares an internal class built from a Context and a Boolean getData flag.
 */
package com.eltabex.database.repository

import android.content.Context

internal class TagRepo(context: Context, getData: Boolean)
