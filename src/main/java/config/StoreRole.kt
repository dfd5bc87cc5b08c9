package config

import com.brivelix.wuyouzd.R

/** A member's role in the store it is bound to, from the user's userType. */
enum class StoreRole(val value: Int, val title: String, val icon: Int?) {
    MEMBER(0, "会员", null),
    CLERK(1, "店员", R.drawable.ic_store_role),
    MANAGER(2, "店长", R.drawable.ic_store_role);

    /** Clerks and managers may open the store's management pages. */
    fun hasManagePermission(): Boolean = this != MEMBER

    companion object {
        fun fromValue(value: Int?): StoreRole = entries.firstOrNull { it.value == value } ?: MEMBER
    }
}
