/*
 * A text view that draws up to four icons itself, on the left, top, right and bottom, and centres
 * the text and icons as one group. The icons and their pixel sizes are read from custom attributes
 * in the constructor. onDraw first shifts the canvas through applyDrawableOffset, then lets the
 * superclass draw the centred text, then places each icon drawablePadding away from the text's
 * measured edge. The shift stays in effect for the icons too, so they move together with the text.
 */
package com.meldatra.libbase.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.meldatra.libbase.R;

/**
 * 支持在任意方向画图标，且图标和文字居中
 */

public class DrawableTextView extends AppCompatTextView {

    /**
     * Slots are 0 left, 1 top, 2 right and 3 bottom; a null slot means no icon on that side.
     */
    public Drawable[] drawables = new Drawable[4];//左，上，右，下
    /**
     * Sizes in pixels, using the same slot order as the icons. Each defaults to 0, so an icon
     * without size attributes gets empty bounds and is not visible.
     */
    public int[] drawableWidths = new int[4];
    public int[] drawableHeights = new int[4];

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int[] layoutAttrs = R.styleable.KDrawableTextView;
        // Centred gravity puts the superclass text at the padded centre, which the icon positions
        // in onDraw depend on.
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, layoutAttrs);
        drawables[0] = a.getDrawable(R.styleable.KDrawableTextView_k_leftDrawable);
        drawables[1] = a.getDrawable(R.styleable.KDrawableTextView_k_topDrawable);
        drawables[2] = a.getDrawable(R.styleable.KDrawableTextView_k_rightDrawable);
        drawables[3] = a.getDrawable(R.styleable.KDrawableTextView_k_bottomDrawable);
        drawableWidths[0] = a.getDimensionPixelSize(R.styleable.KDrawableTextView_k_leftDrawableWidth, 0);
        drawableWidths[1] = a.getDimensionPixelSize(R.styleable.KDrawableTextView_k_topDrawableWidth, 0);
        drawableWidths[2] = a.getDimensionPixelSize(R.styleable.KDrawableTextView_k_rightDrawableWidth, 0);
        drawableWidths[3] = a.getDimensionPixelSize(R.styleable.KDrawableTextView_k_bottomDrawableWidth, 0);
        drawableHeights[0] = a.getDimensionPixelSize(R.styleable.KDrawableTextView_k_leftDrawableHeight, 0);
        drawableHeights[1] = a.getDimensionPixelSize(R.styleable.KDrawableTextView_k_topDrawableHeight, 0);
        drawableHeights[2] = a.getDimensionPixelSize(R.styleable.KDrawableTextView_k_rightDrawableHeight, 0);
        drawableHeights[3] = a.getDimensionPixelSize(R.styleable.KDrawableTextView_k_bottomDrawableHeight, 0);
        a.recycle();
    }

    /**
     * Translates the canvas by half the extra room the icons need on each axis, so text plus icons
     * form a centred group. A lone 40px left icon with padding 10 gives translateX 25, which moves
     * the text right.
     */
    public final void applyDrawableOffset(Canvas canvas, int drawablePadding) {
        int translateX = 0;
        int translateY = 0;
        if (drawables[0] != null && drawables[2] != null) {
            // With icons on both sides the padding cancels out and only the width difference
            // counts; widths 40 and 20 give translateX 10.
            translateX = (drawableWidths[0] - drawableWidths[2]) / 2;
        } else if (drawables[0] != null) {
            translateX = (drawableWidths[0] + drawablePadding) / 2;
        } else if (drawables[2] != null) {
            // A lone right icon uses the same rule with the sign flipped, which moves the text
            // left.
            translateX = -(drawableWidths[2] + drawablePadding) / 2;
        }
        // The vertical shift uses the top and bottom heights in the same three cases.
        if (drawables[1] != null && drawables[3] != null) {
            translateY = (drawableHeights[1] - drawableHeights[3]) / 2;
        } else if (drawables[1] != null) {
            translateY = (drawableHeights[1] + drawablePadding) / 2;
        } else if (drawables[3] != null) {
            translateY = -(drawableHeights[3] + drawablePadding) / 2;
        }
        // This translation is not undone later in onDraw, so it also applies to the icons drawn
        // after the text.
        canvas.translate(translateX, translateY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int drawablePadding = getCompoundDrawablePadding();
        // The shift has to happen before super.onDraw, so that the text the superclass draws is
        // moved off-centre to make room for the icons.
        applyDrawableOffset(canvas, drawablePadding);
        super.onDraw(canvas);
        // Centre of the padded content area; width 200 with padding left 20 and right 0 gives 110.
        // The division is done in integers before the float conversion.
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
        // Falls back to the hint so the icons sit beside a visible hint. With neither text nor
        // hint the width is 0, and the icons meet at the centre.
        String drawText = "";
        if (!TextUtils.isEmpty(getText())) {
            drawText = getText().toString();
        } else if (!TextUtils.isEmpty(getHint())) {
            drawText = getHint().toString();
        }

        Paint paint = getPaint();
        float textWidthHalf = drawText.isEmpty() || TextUtils.isEmpty(drawText) ?
                0 : paint.measureText(drawText) / 2;
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Half the font's ascent-to-descent height, used to keep the top and bottom icons clear of
        // the text line.
        float textHeightHalf = (fontMetrics.descent - fontMetrics.ascent) / 2;

        if (drawables[0] != null) {
            // The left icon ends drawablePadding before the text's left edge. centerX 110, half
            // text width 30, padding 10 and icon width 40 give left 30.
            int left = (int) (centerX - textWidthHalf - drawablePadding - (drawableWidths[0] + 0));//计算左侧图片的位置
            int top = (int) (centerY - (drawableHeights[0] / 2));
            drawables[0].setBounds(left, top, left
                    + drawableWidths[0], top + drawableHeights[0]);
            // Saving and restoring around each draw leaves the translated canvas the same for the
            // next icon.
            canvas.save();
            drawables[0].draw(canvas);
            canvas.restore();
        }
        if (drawables[2] != null) {
            // The right icon starts drawablePadding after the text's right edge and is centred
            // vertically on centerY.
            int left = (int) (centerX + textWidthHalf + drawablePadding);//计算右侧图片的位置
            int top = (int) (centerY - (drawableHeights[2] / 2));
            drawables[2].setBounds(left, top, left
                    + drawableWidths[2], top + drawableHeights[2]);
            canvas.save();
            drawables[2].draw(canvas);
            canvas.restore();
        }
        if (drawables[1] != null) {
            int left = (int) (centerX - drawableWidths[1] / 2);
            // The top icon's bottom edge sits drawablePadding above the text's upper edge, and the
            // icon is centred horizontally on centerX.
            int bottom = (int) (centerY - textHeightHalf - drawablePadding);
            int top = bottom - drawableHeights[1];
            drawables[1].setBounds(left, top, left
                    + drawableWidths[1], bottom);
            canvas.save();
            drawables[1].draw(canvas);
            canvas.restore();
        }
        if (drawables[3] != null) {
            int left = (int) (centerX - drawableWidths[3] / 2);
            // The bottom icon's top edge sits drawablePadding below the text's lower edge.
            int top = (int) (centerY + textHeightHalf + drawablePadding);
            int bottom = top + drawableHeights[3];
            drawables[3].setBounds(left, top, left
                    + drawableWidths[3], bottom);
            canvas.save();
            drawables[3].draw(canvas);
            canvas.restore();
        }
    }
}
