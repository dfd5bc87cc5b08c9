package com.brivelix.content.detail.impl.ui.video

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The band of live comments over a video; VideoLiveCommentBinder fills and scrolls it. */
class VideoLiveCommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr)
