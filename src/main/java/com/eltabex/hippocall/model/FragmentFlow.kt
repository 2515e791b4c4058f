/*
 * Mutable holder for a fragment type string and Int type; json defaults to null, data to an empty
 * string.
 */
package com.eltabex.hippocall.model

import org.json.JSONObject

class FragmentFlow(
       var fragmentType : String
        ,var type : Int
        , var json : JSONObject ?= null
        , var data : String ?= ""
)
