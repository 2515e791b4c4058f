package com.eltabex.retrofit

/**
 * Form fields built from a ready map of values; each value goes through CommonParams.Builder.add,
 * so it is sent as its text.
 */
class CommonParamsObj private constructor(val map: Map<String, String>) {

    class Builder {
        private val builder = CommonParams.Builder()

        /**
         * A HashMap has no set order, so fields go out in its iteration order, not the order they
         * were put.
         */
        fun addAll(params: HashMap<String, Any>): Builder {
            for ((key, value) in params) {
                builder.add(key, value)
            }
            return this
        }

        fun build() = CommonParamsObj(builder.build().map)
    }
}
