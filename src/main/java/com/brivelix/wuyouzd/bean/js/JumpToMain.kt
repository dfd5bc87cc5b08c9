/*
 * Serializable tab target; a missing tab decodes as HOME, explicit null stays null.
 */
package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable
import wrapper.MainTab

@Serializable
data class JumpToMain(
    val tab: MainTab? = MainTab.HOME,
)
