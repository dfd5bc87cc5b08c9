// Stand-in for ShapeView's drawable builder (com.hjq.shape, getActivity/ShapeView): a rounded
// solid background with an optional stroke, read from the layout's shape_* attributes.
package com.hjq.shape.builder;

import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public final class ShapeDrawableBuilder {
    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private final View view;
    private int solidColor;
    private float radius;
    private int strokeColor;
    private int strokeWidth;

    public ShapeDrawableBuilder(View view, AttributeSet attrs) {
        this.view = view;
        if (attrs != null) {
            solidColor = attrs.getAttributeIntValue(NS, "shape_solidColor", 0);
            strokeColor = attrs.getAttributeIntValue(NS, "shape_strokeColor", 0);
            radius = dimension(attrs.getAttributeValue(NS, "shape_radius"));
            strokeWidth = (int) dimension(attrs.getAttributeValue(NS, "shape_strokeWidth"));
        }
        if (solidColor != 0 || strokeColor != 0) {
            intoBackground();
        }
    }

    private float dimension(String value) {
        if (value == null) {
            return 0;
        }
        // Every number is read as dp once its letters are stripped, so sp or px units and @dimen
        // references are not resolved as the ShapeView library would resolve them.
        float dp = Float.parseFloat(value.replaceAll("[^0-9.]", ""));
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics());
    }

    /** Sets the fill colour and applies it at once. */
    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        // In the ShapeView library this setter only stores the colour, and the caller then calls
        // intoBackground to redraw; this stub rebuilds and sets the background at once.
        return intoBackground();
    }

    public ShapeDrawableBuilder intoBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        view.setBackground(drawable);
        return this;
    }
}
