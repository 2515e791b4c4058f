package com.eltabex.model

data class AgentListModel(
    val userId: Int,
    val name: String,
    var isChecked: Boolean
) {
    /**
     * Equality compares only userId, so name and isChecked are ignored; a null or non-AgentListModel
     * argument fails the cast and returns false.
     */
    override fun equals(other: Any?): Boolean {
        try {
            return (other as AgentListModel).userId == this.userId
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false

    }

    /** Matches equals: only userId. */
    override fun hashCode(): Int = userId
}
