/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.eltabex.helper

class ImageUpload
