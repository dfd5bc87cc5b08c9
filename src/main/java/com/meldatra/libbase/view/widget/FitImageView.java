/*
 * An ImageView that, when it has a drawable, takes the full width from its measure spec and sets
 * its height from the drawable's aspect ratio. Without a drawable it measures the normal way.
 */
package com.meldatra.libbase.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 宽度撑满、高度按图片比例计算的容器
 */
@SuppressLint("AppCompatCustomView")
public class FitImageView extends ImageView {

    public FitImageView(Context context) {
        super(context);
    }

    public FitImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FitImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounding up keeps fractional heights from cutting off the image: width 1080 with a
            // 400x300 drawable gives 810, and width 1000 with a 3x1 drawable gives 334.
            int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
