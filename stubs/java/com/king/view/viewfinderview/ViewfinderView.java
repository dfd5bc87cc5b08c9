// Stand-in for ViewfinderView (com.github.jenly1314:viewfinderview), which no registry here
// serves: the scan screen's overlay. It dims the preview around a square frame in the middle.
package com.king.view.viewfinderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    private final Paint mask = new Paint();
    private final Paint frame = new Paint();

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        // The attrs are ignored here, so the overlay always uses these fixed colours and stroke;
        // the ViewfinderView library reads its frame, colours and laser style from layout
        // attributes.
        super(context, attrs);
        mask.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        canvas.drawRect(0, 0, getWidth(), top, mask);
        canvas.drawRect(0, top + size, getWidth(), getHeight(), mask);
        canvas.drawRect(0, top, left, top + size, mask);
        canvas.drawRect(left + size, top, getWidth(), top + size, mask);
        canvas.drawRect(left, top, left + size, top + size, frame);
    }
}
