/*
 * Holds a brush's drawing objects: an 8 px black outline paint, an 8 px gray fill paint and a
 * reusable path. Callers draw the path with either paint and can fade the fill through
 * setFillAlpha.
 */
package com.galtaren.gesture;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

public class BrushPaints {

    private Paint strokePaint;
    private Paint fillPaint;

    private Path path;

    Shader shader = new Shader();

    public BrushPaints() {

        // default brush paint properties
        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(8.0f);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.GRAY);
        fillPaint.setStrokeWidth(8.0f);
        fillPaint.setStyle(Paint.Style.FILL);

        path = new Path();
    }

    public Path getPath() {
        return path;
    }

    /**
     * The path holds only the latest circle, so each call replaces the previous one rather than
     * adding a trail.
     */
    public void setCircle(float cx, float cy, float radius, Path.Direction dir) {
        // reset path
        path.reset();

        // draw circle with new parameters
        path.addCircle(cx, cy, radius, dir);
    }

    public void setFillAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    // Return Paint object
    public Paint getStrokePaint() {
        return strokePaint;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }
}
