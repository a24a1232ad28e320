/*
 * Touch handler for TouchImageView that either paints a blurred stroke or pans the image, chosen
 * by scaleMode and drawOutline. Each event first goes to the view's scale detector. It is then
 * shifted up by the offset seek bar and mapped into bitmap coordinates through the cached
 * matrixValues. A down starts strokePath (the brush circle), blurPath (view coordinates) and
 * savedPath (bitmap coordinates). Moves extend these paths, and an up draws savedPath into
 * bitmapCanvas and starts a SaveImageTask. All state lives in the view's fields and in
 * BlurMainActivity's static views.
 */
package com.galtaren.activity;

import android.graphics.BlurMaskFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

class ImageTouchListener implements View.OnTouchListener {
    final TouchImageView imageView;

    ImageTouchListener(TouchImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees every event before the switch, so pinch handling runs alongside
        // drawing and panning.
        this.imageView.scaleDetector.onTouchEvent(event);
        this.imageView.currentPointerCount = event.getPointerCount();
        // The point is raised 3 px per seek bar step so the brush sits above the finger; at
        // progress 20 a touch at y 500 is used as y 440.
        this.imageView.lastTouch = new PointF(event.getX(), event.getY() - BlurMainActivity.offsetSeekBar.getProgress() * 3.0f);
        // touch point mapped back through the current image matrix
        this.imageView.bitmapTouchX = (this.imageView.lastTouch.x - this.imageView.matrixValues[Matrix.MTRANS_X]) / this.imageView.matrixValues[Matrix.MSCALE_X];
        // This maps the point into bitmap coordinates. For example, x 300 with translate 100 and
        // scale 2 gives 100.
        this.imageView.bitmapTouchY = (this.imageView.lastTouch.y - this.imageView.matrixValues[Matrix.MTRANS_Y]) / this.imageView.matrixValues[Matrix.MSCALE_Y];
        // The action is not masked, so ACTION_POINTER_UP only matches when the first pointer
        // lifts, because other pointer indices add bits.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stroke width and blur radius are multiplied by baseScale for the on-screen
                // preview; the up branch redraws with the unscaled values in bitmap space.
                this.imageView.blurPaint.setStrokeWidth(this.imageView.brushWidth * TouchImageView.baseScale);
                this.imageView.blurPaint.setMaskFilter(new BlurMaskFilter(TouchImageView.baseScale * 30.0f, BlurMaskFilter.Blur.NORMAL));
                // The shader's local matrix follows transformMatrix so the preview samples the
                // image where it is shown on screen.
                this.imageView.blurPaint.getShader().setLocalMatrix(this.imageView.transformMatrix);
                this.imageView.touchDownX = 0.0f;
                this.imageView.touchDownY = 0.0f;
                this.imageView.startPoint.set(this.imageView.lastTouch);
                // downPoint keeps the press position for the tap test on up, while startPoint
                // moves with the finger during panning.
                this.imageView.downPoint.set(this.imageView.startPoint);
                // With scaleMode 1 or 3 no stroke starts, and moves fall through to panning.
                if ((this.imageView.scaleMode != 1) && (this.imageView.scaleMode != 3)) {
                    this.imageView.drawOutline = true;
                    BlurMainActivity.previewImage.setVisibility(View.VISIBLE);
                }
                this.imageView.strokePath.reset();
                this.imageView.strokePath.moveTo(this.imageView.lastTouch.x, this.imageView.lastTouch.y);
                // strokePath holds only the brush circle at the finger and is rebuilt on each
                // move, giving a cursor rather than a trail.
                this.imageView.strokePath.addCircle(this.imageView.lastTouch.x, this.imageView.lastTouch.y, this.imageView.brushWidth * TouchImageView.baseScale / 2f, Path.Direction.CW);
                // savedPath is built in bitmap coordinates because it is drawn into bitmapCanvas;
                // blurPath uses view coordinates.
                this.imageView.savedPath.moveTo(this.imageView.bitmapTouchX, this.imageView.bitmapTouchY);
                this.imageView.blurPath.moveTo(this.imageView.lastTouch.x, this.imageView.lastTouch.y);
                this.imageView.applyPreview();
                break;
            case MotionEvent.ACTION_UP:
                // A release within 3 px of the press on both axes counts as a tap; down (100,100)
                // and up (102,101) call performClick.
                int clickTolerance = 3;
                if (this.imageView.scaleMode == 1) {
                    // In mode 1 the matrix may have been panned, so the cached values are
                    // refreshed and the next down maps touches through the moved matrix.
                    this.imageView.transformMatrix.getValues(this.imageView.matrixValues);
                }

                int dy = ((int) Math.abs(this.imageView.lastTouch.y - this.imageView.downPoint.y));
                if (((int) Math.abs(this.imageView.lastTouch.x - this.imageView.downPoint.x)) < clickTolerance && dy < clickTolerance) {
                    this.imageView.performClick();
                }

                if (this.imageView.drawOutline) {
                    // The committed stroke uses the plain width and a 30 px blur, and an identity
                    // shader matrix, because savedPath is already in bitmap coordinates.
                    this.imageView.blurPaint.setStrokeWidth(this.imageView.brushWidth);
                    this.imageView.blurPaint.setMaskFilter(new BlurMaskFilter(30f, BlurMaskFilter.Blur.NORMAL));
                    this.imageView.blurPaint.getShader().setLocalMatrix(new Matrix());
                    this.imageView.bitmapCanvas.drawPath(this.imageView.savedPath, this.imageView.blurPaint);
                    // The stroke is written into the bitmap before SaveImageTask runs, so the task
                    // sees the updated image.
                    new SaveImageTask(this.imageView).execute();
                }

                // Paths are cleared so the next down starts a fresh stroke.
                BlurMainActivity.previewImage.setVisibility(View.INVISIBLE);
                this.imageView.strokePath.reset();
                this.imageView.savedPath.reset();
                this.imageView.blurPath.reset();
                this.imageView.drawOutline = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves extend the stroke only if the down started one; otherwise they pan the
                // image.
                if ((this.imageView.scaleMode != 1) && (this.imageView.scaleMode != 3) && this.imageView.drawOutline) {
                    this.imageView.strokePath.reset();
                    this.imageView.strokePath.moveTo(this.imageView.lastTouch.x, this.imageView.lastTouch.y);
                    this.imageView.strokePath.addCircle(this.imageView.lastTouch.x, this.imageView.lastTouch.y, this.imageView.brushWidth * TouchImageView.baseScale / 2f, Path.Direction.CW);
                    // savedPath and blurPath grow by straight segments between successive touch
                    // points, so fast moves give coarser lines.
                    this.imageView.savedPath.lineTo(this.imageView.bitmapTouchX, this.imageView.bitmapTouchY);
                    this.imageView.blurPath.lineTo(this.imageView.lastTouch.x, this.imageView.lastTouch.y);
                    this.imageView.applyPreview();

                    // moves the preview between the top and the bottom of the view
                    int cornerSize = ((int) (BlurMainActivity.previewImage.getWidth() * 1.3));
                    // The preview moves down when the finger reaches the top-left square of side
                    // cornerSize while it is there (previewAtTop), and back up when the finger
                    // reaches the bottom-left square while it is down; elsewhere it stays put. For
                    // a 200 px preview, cornerSize is 260.
                    if ((this.imageView.lastTouch.x <= cornerSize) && (this.imageView.lastTouch.y <= cornerSize) && this.imageView.previewAtTop) {
                        this.imageView.previewAtTop = false;
                        // The shift is viewHeight minus the preview width: a 1000 px view and a
                        // 200 px preview move the preview 800 px down.
                        TranslateAnimation previewAnim = new TranslateAnimation(0f, 0f, 0f, this.imageView.viewHeight - BlurMainActivity.previewImage.getWidth());
                        previewAnim.setDuration(500);
                        // The animation does not hold its end position itself; PreviewMoveListener
                        // receives its start, end and repeat events.
                        previewAnim.setFillAfter(false);
                        previewAnim.setAnimationListener(new PreviewMoveListener(this.imageView));
                        BlurMainActivity.previewImage.startAnimation(previewAnim);
                    } else if ((this.imageView.lastTouch.x <= cornerSize) && (this.imageView.lastTouch.y >= this.imageView.viewHeight - cornerSize) && !this.imageView.previewAtTop) {
                        this.imageView.previewAtTop = true;
                        TranslateAnimation previewAnim = new TranslateAnimation(0f, 0f, 0f, -(this.imageView.viewHeight - BlurMainActivity.previewImage.getWidth()));
                        previewAnim.setDuration(500);
                        previewAnim.setFillAfter(false);
                        previewAnim.setAnimationListener(new PreviewMoveListener(this.imageView));
                        BlurMainActivity.previewImage.startAnimation(previewAnim);
                    }
                } else {
                    // Panning needs one pointer in both this and the previous event, so lifting
                    // one finger of a pinch does not jump the image.
                    if ((this.imageView.lastPointerCount == 1) && (this.imageView.currentPointerCount == 1)) {
                        // The delta is taken from the last handled point; from startPoint (50,50)
                        // a move to (60,45) translates by (10,-5).
                        this.imageView.transformMatrix.postTranslate(this.imageView.lastTouch.x - this.imageView.startPoint.x, this.imageView.lastTouch.y - this.imageView.startPoint.y);
                    }

                    // startPoint is updated even when no translation was applied, so the next
                    // one-finger move starts from here rather than from an old point.
                    this.imageView.startPoint.set(this.imageView.lastTouch.x, this.imageView.lastTouch.y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Mode 2 returns to mode 0 once that pointer lifts, so the next down can start a
                // stroke again.
                if (this.imageView.scaleMode == 2) {
                    this.imageView.scaleMode = 0;
                }
        }
        // The count is stored after the switch so the next move compares against this event's
        // pointer count.
        this.imageView.lastPointerCount = this.imageView.currentPointerCount;

        this.imageView.setImageMatrix(this.imageView.transformMatrix);
        this.imageView.invalidate();

        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
