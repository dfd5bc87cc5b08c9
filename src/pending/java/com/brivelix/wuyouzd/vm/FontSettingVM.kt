package com.brivelix.wuyouzd.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import util.FontScaleUtil

class FontSettingVM : ViewModel() {
  val fontScale = MutableLiveData<FontScaleUtil.Scale>()
  val fontChanged = MutableLiveData<Boolean>()

  fun setFontScale(fontScale: FontScaleUtil.Scale) {
    FontScaleUtil.save(fontScale)
    this.fontScale.value = fontScale
    fontChanged.value = true
  }

  /**
   * This init must stay below the property declarations, or fontScale would still be null when
   * loadFontScale writes to it.
   */
  init {
    loadFontScale()
  }

  fun loadFontScale() {
    val scale = FontScaleUtil.load()
    fontScale.value = scale
  }
}
