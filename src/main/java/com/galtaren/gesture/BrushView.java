package com.galtaren.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the brush's size as BrushPaints' circle, half filled and outlined, in the view's middle.
 */
public class BrushView extends View {
    private final BrushPaints brushPaints = new BrushPaints();
    private float radius;

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushPaints.setFillAlpha(128);
    }

    /**
     * Takes the brush width; the circle's radius is half of it.
     */
    public void setShapeRadiusRatio(float brushWidth) {
        radius = brushWidth / 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        brushPaints.setCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.drawPath(brushPaints.getPath(), brushPaints.getFillPaint());
        canvas.drawPath(brushPaints.getPath(), brushPaints.getStrokePaint());
    }
}
