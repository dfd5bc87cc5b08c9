/*
 * Draws a rounded rectangle that wraps the current page's content in a pager indicator and slides
 * its edges toward the next page while scrolling. onPagesChanged stores the list of page
 * positions, onPageScrolled builds indicatorRect from the current and next entries using the
 * padding, target height and two interpolators, then calls invalidate so onDraw paints the fill
 * and an optional stroke. Until a non-empty list arrives, scrolling leaves the rectangle
 * untouched. Most setters only store a value, which shows up at the next draw; only
 * setStrokeEnabled asks for a redraw itself.
 */
package com.brivelix.wuyouzd.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;

import pager.base.PageCallbacks;

import ui.util.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

/**
 * 自定义 IndicatorView
 */
public class BSWrapPagerIndicator extends View implements PageCallbacks {

    /**
     * 控件左右外边距
     */
    public int horizontalPadding;
    /**
     * Target total height of the rectangle; it stays 0 unless set, and then the rectangle hugs the
     * content vertically.
     */
    public int indicatorHeight;
    public RectF indicatorRect = new RectF();     //矩形边框 自定义视图显示区域
    public int fillColor;                           //填充背景色
    public int strokeColor;                         //描边颜色
    public float strokeWidth;                      //描边宽度
    public float roundRadius;                       //圆角
    /**
     * Becomes true once setRoundRadius is called and is never cleared, which stops onPageScrolled
     * from overwriting roundRadius.
     */
    public boolean roundRadiusFixed;                //是否固定圆角 弧度
    public Interpolator startInterpolator = new LinearInterpolator();
    public Interpolator endInterpolator = new LinearInterpolator();
    public Paint fillPaint;
    public Paint strokePaint;

    /** 是否绘制描边 */
    public boolean strokeEnabled = false;

    /**
     * Null or empty makes onPageScrolled return without changing the rectangle.
     */
    public List<PositionData> positionDataList;     //Indicator位置数据

    public BSWrapPagerIndicator(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void onPagesChanged(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    /**
     * Sets the stroke width to 1dp and the side padding to 10dp; indicatorHeight, the colors and
     * the radius keep their zero defaults.
     */
    public final void init(Context context) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        int dp = DensityUtils.dipToPx(context, 1.0);
        strokeWidth = dp;
        strokePaint.setStrokeWidth(dp);
        horizontalPadding = DensityUtils.dipToPx(context, 10.0);
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public Paint getPaint() {
        return fillPaint;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        fillPaint.setColor(fillColor);   //填充颜色
        // The fill is drawn first so the stroke lands on top of its edge.
        canvas.drawRoundRect(indicatorRect, roundRadius, roundRadius, fillPaint);

        // A stroke is drawn only when it is turned on and has a positive width.
        if (strokeEnabled && strokeWidth > 0) {   //描边
            strokePaint.setColor(strokeColor);
            canvas.drawRoundRect(indicatorRect, roundRadius, roundRadius, strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without page positions there is nothing to wrap, so the previous rectangle is kept.
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }

        //当前页面
        PositionData current = FragmentContainerHelper.getImitativePositionData(positionDataList, position);
        //下一个页面
        PositionData next = FragmentContainerHelper.getImitativePositionData(positionDataList, position + 1);

        //左边界随滑动进度从当前页过渡到下一页
        indicatorRect.left = current.contentLeft - horizontalPadding + (next.contentLeft - current.contentLeft) * endInterpolator.getInterpolation(positionOffset);

        //上下各扩展 (indicatorHeight - 内容高度) / 2，不小于 0
        indicatorRect.top = current.contentTop - ((indicatorHeight - (current.contentBottom - current.contentTop)) / 2 >= 0
                ? (indicatorHeight - (current.contentBottom - current.contentTop)) / 2
                : 0);

        //右边界随滑动进度从当前页过渡到下一页
        indicatorRect.right = current.contentRight + horizontalPadding + (next.contentRight - current.contentRight) * startInterpolator.getInterpolation(positionOffset);

        // Top and bottom come only from the current page and grow by half the spare height each,
        // never shrinking below the content. Example: indicatorHeight 40, content 24 tall, gives 8
        // above and 8 below; with content 50 tall the extra is 0. Horizontally, with contentLeft
        // 100 to 200, padding 20 and a linear offset of 0.5, left becomes 100 - 20 + 100 * 0.5 =
        // 130.
        indicatorRect.bottom = current.contentBottom + ((indicatorHeight - (current.contentBottom - current.contentTop)) / 2 >= 0
                ? (indicatorHeight - (current.contentBottom - current.contentTop)) / 2
                : 0);

        // With no fixed radius, half the height turns the rectangle into a pill, e.g. 40 tall
        // gives radius 20.
        if (!roundRadiusFixed/*未设置圆角*/) {
            roundRadius = indicatorRect.height() / 2;
        }
        invalidate();
    }

    /**
     * A null interpolator falls back to linear so getInterpolation in onPageScrolled always has a
     * target; this one moves the left edge.
     */
    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        if (this.endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    /**
     * Fixes the radius for all later scrolls.
     */
    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        roundRadiusFixed = true;
    }

    /**
     * A null value falls back to linear; this interpolator moves the right edge.
     */
    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
        invalidate();
    }

    /**
     * Keeps strokePaint in step so the next onDraw uses the new width.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (strokePaint != null) {
            strokePaint.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
