/*
 * Holds the topic picker's screen state: rows, loading flag, error code and search keyword.
 */
package com.brivelix.community.impl.vm.community

data class CommunityTopicSelectUiState(
    val items: List<CommunityTopicSelectItemUi> = emptyList(),
    val isLoading: Boolean = false,
    val errorCode: Int? = null,
    val keyword: String = ""
) {
    /**
     * True only when loading is done, there is no error and there are no rows.
     */
    val showEmpty: Boolean
        get() = !isLoading && errorCode == null && items.isEmpty()
}
