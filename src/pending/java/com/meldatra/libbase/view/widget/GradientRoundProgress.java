/*
 * A custom view that draws a background ring and a gradient arc covering progress/max of the
 * circle, starting at startAngle. It can also draw a centred label with the whole-number
 * percentage above it. All appearance values come from styled attributes in the constructor, with
 * the defaults given there. setProgress clamps to max and schedules a redraw. onDraw rebuilds
 * every shape from the view's width on each frame and changes one shared Paint between the ring,
 * arc and text steps.
 */
package com.meldatra.libbase.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.meldatra.libbase.R;

/**
 * 带渐变圆环进度条
 */
public class GradientRoundProgress extends View {
    /**
     * 画笔
     */
    public Paint paint;
    /**
     * 圆环底部颜色
     */
    public int roundColor;
    /**
     * 圆环底部宽度
     */
    public float roundWidth;
    /**
     * 圆环进度颜色
     */
    public int progressColor;
    /**
     * 圆环进度宽度
     */
    public float progressWidth;
    /**
     * 进度文字
     */
    public String text;
    /**
     * 进度文字颜色
     */
    public int textColor;
    /**
     * 进度文字大小
     */
    public float textSize;
    /**
     * 内容部分百分比值文字大小
     */
    public float numSize;
    /**
     * 总进度
     */
    public int max;
    /**
     * 当前进度
     */
    public int progress;
    /**
     * 开始角度，sweep gradient需要该弧度
     */
    public int startAngle;
    /**
     * 中间是否显示进度文字
     */
    public boolean textShow;

    /**
     * 渐变色的起始颜色
     */
    public int startColor;
    /**
     * 渐变色的中间颜色
     */
    public int midColor;
    /**
     * 渐变色的结束颜色
     */
    public int endColor;

    public GradientRoundProgress(Context context) {
        this(context, null);
    }

    public GradientRoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientRoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Paint paint = new Paint();
        this.paint = paint;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GradientRoundProgress);
        this.roundColor = array.getColor(R.styleable.GradientRoundProgress_grp_roundColor, Color.RED);
        // Fallback dimensions such as 5 here are taken as pixels, because getDimension returns the
        // default unchanged when the attribute is missing.
        this.roundWidth = array.getDimension(R.styleable.GradientRoundProgress_grp_roundWidth, 5);
        this.progressColor = array.getColor(R.styleable.GradientRoundProgress_grp_progressColor, Color.GREEN);
        // Defaults to the ring width, so unless it is set the arc covers the ring exactly.
        this.progressWidth = array.getDimension(R.styleable.GradientRoundProgress_grp_progressWidth,
                this.roundWidth);
        this.text = array.getString(R.styleable.GradientRoundProgress_grp_text);
        this.textColor = array.getColor(R.styleable.GradientRoundProgress_grp_textColor, Color.GREEN);
        this.textSize = array.getDimension(R.styleable.GradientRoundProgress_grp_textSize, 11);
        this.numSize = array.getDimension(R.styleable.GradientRoundProgress_grp_numSize, 14);
        // A default max of 100 lets progress read directly as a percentage.
        this.max = array.getInteger(R.styleable.GradientRoundProgress_grp_max, 100);
        // Clockwise rotation in degrees applied before the arc is drawn; the default 90 starts the
        // arc at the bottom of the circle.
        this.startAngle = array.getInt(R.styleable.GradientRoundProgress_grp_startAngle, 90);
        this.textShow = array.getBoolean(R.styleable.GradientRoundProgress_grp_textShow, true);
        this.startColor = array.getColor(R.styleable.GradientRoundProgress_grp_startColor, Color.GREEN);
        this.midColor = array.getColor(R.styleable.GradientRoundProgress_grp_midColor, Color.GREEN);
        this.endColor = array.getColor(R.styleable.GradientRoundProgress_grp_endColor, Color.GREEN);
        array.recycle();
    }

    /**
     * The accessors are synchronized on this view, so max and progress are updated under one lock.
     */
    public synchronized int getProgress() {
        return this.progress;
    }

    /**
     * Changing max neither clamps the stored progress nor triggers a redraw; the new value shows
     * at the next setProgress or draw.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * Negative values throw, and values above max are clamped, so progress 150 with max 100 stores
     * 100.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        // postInvalidate lets this method be called from a thread other than the UI thread.
        this.postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates come from the width alone, so the ring is centred vertically
        // only in a square view.
        int center = getWidth() / 2;
        // The radius is inset by half the stroke so the ring stays inside the view: width 200 with
        // roundWidth 10 gives centre 100 and radius 95.
        int radius = (int) (center - roundWidth / 2);
        Paint paint = this.paint;
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, radius, paint);
        canvas.save();
        // Rotating the canvas moves both the arc's zero-degree start and the gradient's zero angle
        // to startAngle.
        canvas.rotate(startAngle, center, center);
        paint.setStrokeWidth(progressWidth);
        paint.setColor(this.progressColor);
        RectF rectF = new RectF(center - radius, center - radius, center + radius, center + radius);
        // Sweep in whole degrees: progress 25 of 100 gives 90, and max 0 draws no arc.
        int percent = max == 0 ? 0 : progress * 360 / max;
        // The gradient runs start, mid and end colour evenly around the full circle from the
        // rotated zero, so a partial arc shows only the first part of it.
        paint.setShader(new SweepGradient(center, center, new int[]{startColor, midColor, endColor}, null));
        canvas.drawArc(rectF, 0, percent, false, paint);
        // Cleared so the text below is drawn in textColor instead of the gradient.
        paint.setShader(null);
        canvas.rotate(-startAngle, center, center);
        canvas.restore();
        // Switches the shared paint from ring stroke to filled text.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // Percentage truncated to an integer: 2 of 3 gives 66.
        int percent1 = (int) (((float) progress / (float) max) * 100);
        float textWidth = 0;
        if (textShow) {
            // An empty label means nothing is drawn in the centre, not even the percentage.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (percent1 >= 0) {
                paint.setTypeface(Typeface.DEFAULT);
                textWidth = paint.measureText(this.text);
                // The label's baseline sits textSize plus 5 px below the centre, under the
                // percentage, whose baseline is the centre itself.
                canvas.drawText(text, center - textWidth / 2f,
                        center + textSize + 5,
                        paint);
                // The percentage uses numSize in bold; the next draw sets the text size and
                // typeface again before drawing the label.
                paint.setTextSize(numSize);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                float numWidth = paint.measureText(percent1 + "%");
                canvas.drawText(percent1 + "%", center - numWidth / 2f, center, paint);
            }
        }
    }
}
