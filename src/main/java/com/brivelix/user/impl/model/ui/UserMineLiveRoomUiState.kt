package com.brivelix.user.impl.model.ui

/** The live room as its customer-service dialog shows it. */
data class UserMineLiveRoomUiState(
    val name: String = "",
    val address: String = "",
    val customerServicePhone: String = "",
    val storeCustomerServicePhone: String = "",
)
