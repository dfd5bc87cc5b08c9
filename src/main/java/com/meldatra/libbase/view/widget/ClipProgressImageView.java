/*
 * An AppCompat image view that resets its drawable's level to zero when it is detached from the
 * window, so a level-driven progress drawable starts empty when shown again.
 */
package com.meldatra.libbase.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 通过drawable的level显示进度的imageView
 */
public class ClipProgressImageView extends AppCompatImageView {

    public ClipProgressImageView(Context context) {
        super(context);
    }

    public ClipProgressImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipProgressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        // The check is needed because the view may hold no drawable.
        if (getDrawable() != null) {
            getDrawable().setLevel(0);
        }
        super.onDetachedFromWindow();
    }
}
