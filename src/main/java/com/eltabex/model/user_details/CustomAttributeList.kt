package com.eltabex.model.user_details

/**
 * One labelled visitor attribute of the info screen, such as "UTM Source" and its value.
 */
class CustomAttributeList(val key: String, val value: String)
