package com.brivelix.architecture.ui.message

enum class UiMessageTone { INFO, WARNING, ERROR, SUCCESS }

enum class UiMessageImportance { LOW }

/** A short message a screen shows to the user. */
data class UiMessage(
    val text: String,
    val importance: UiMessageImportance = UiMessageImportance.LOW,
    val tone: UiMessageTone = UiMessageTone.INFO,
)
