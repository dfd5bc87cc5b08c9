/*
 * Holds the font size as LiveData. It reads the stored size at construction, and setFontScale
 * saves a new size, updates the value and sets fontChanged.
 */
package com.brivelix.wuyouzd.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import font.FontSizeManager

class FontSettingVM : ViewModel() {
  val fontScale = MutableLiveData<FontSizeManager.FontSize>()
  val fontChanged = MutableLiveData<Boolean>()

  fun setFontScale(fontScale: FontSizeManager.FontSize) {
    FontSizeManager.save(fontScale)
    this.fontScale.value = fontScale
    fontChanged.value = true
  }

  init {
    loadFontScale()
  }

  fun loadFontScale() {
    val scale = FontSizeManager.load()
    fontScale.value = scale
  }
}
