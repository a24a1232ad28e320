/*
 * An ImageView that shows the blurred photo under a matrix transform the user can pinch-zoom, and
 * draws a soft round brush path over it. loadBitmaps builds the bitmaps, canvas and paints from
 * BlurMainActivity's static bitmaps, so it must run before updateShader, updateBlurMask or
 * updateStrokeWidth, all of which use those paints. fitImageToView sets the zoom-1 image size, and
 * zoomFactor multiplies it. updateBlurMask folds both into the static baseScale, which sizes the
 * stroke and its soft edge.
 */
package com.galtaren.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    int prevHeight;
    int prevWidth;
    /**
     * On-screen size of the image at zoom 1, set by fitImageToView; every use multiplies it by
     * zoomFactor to get the zoomed size.
     */
    protected float fitWidth;
    protected float fitHeight;
    Canvas bitmapCanvas;
    Path strokePath;
    Paint outlinePaint;
    Paint blurPaint;
    Path savedPath;
    Context context;
    Bitmap sourceBitmap;
    Bitmap displayBitmap;
    Matrix transformMatrix;
    boolean fitPending = true;
    PointF lastTouch = new PointF();
    int pointerCount = 0;
    boolean drawOutline = false;
    PointF startPoint = new PointF();
    float maxScale = 5f, minScale = 1f;
    int scaleMode = 0;
    float touchDownX = 0, touchDownY = 0;
    boolean measured = false;
    int blurRadius = 25;
    int lastPointerCount = -1;
    int currentPointerCount = -1;
    /**
     * Brush width before scaling; the stroke drawn is brushWidth times baseScale, so 150 at a
     * baseScale of 0.5 gives 75.
     */
    float brushWidth = 150;
    float zoomFactor = 1;
    PointF downPoint = new PointF();
    Bitmap previewBitmap;
    /**
     * Cache of transformMatrix's nine values, read again with getValues after each change to the
     * matrix.
     */
    float[] matrixValues;
    int viewWidth;
    int viewHeight;
    BitmapShader blurShader;
    Path blurPath;
    Paint blurredPaint;
    Paint backupPaint;
    Paint fillPaint;
    Paint cropPaint;
    Canvas previewCanvas;
    /**
     * Static, so every TouchImageView shares this one value, which updateBlurMask writes.
     */
    static float baseScale;

    Rect previewRect;
    float bitmapTouchX;
    float bitmapTouchY;
    ScaleGestureDetector scaleDetector;
    public boolean previewAtTop;

    public TouchImageView(Context cntx) {
        super(cntx);
        context = cntx;

        initView(cntx);
        previewAtTop = true;
        setDrawingCacheEnabled(true);
    }

    public TouchImageView(Context cntx, AttributeSet attrs) {
        super(cntx, attrs);
        context = cntx;

        initView(cntx);
        previewAtTop = true;
        setDrawingCacheEnabled(true);
    }

    private void initView(Context cntx) {
        super.setClickable(true);
        context = cntx;
        scaleDetector = new ScaleGestureDetector(cntx, new ZoomGestureListener(this));
        transformMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(transformMatrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new ImageTouchListener(this));

    }

    // Returns the translation that keeps the image inside the view along one axis.
    float clampAxis(float translate, float viewSize, float fitSize) {
        float minTranslate, maxTranslate;
        // An image that fits along the axis may sit anywhere between the view's edges; a larger
        // one must cover the view. Example: view 1000, image 800, translate -50 gives the range
        // 0..200 and returns 50; view 1000, image 1500, translate 30 gives the range -500..0 and
        // returns -30.
        if (fitSize <= viewSize) {
            minTranslate = 0;
            maxTranslate = viewSize - fitSize;
        } else {
            minTranslate = viewSize - fitSize;
            maxTranslate = 0;
        }
        if (translate < minTranslate)
            return -translate + minTranslate;
        else if (translate > maxTranslate)
            return -translate + maxTranslate;
        return 0;
    }

    void loadBitmaps() {
        // Both bitmaps are mutable ARGB_8888, because a Canvas can draw only into a mutable
        // bitmap; displayBitmap is both the shown image and bitmapCanvas's target.
        sourceBitmap = BlurMainActivity.sourceBitmap.copy(Config.ARGB_8888, true);
        displayBitmap = Bitmap.createBitmap(BlurMainActivity.blurredBitmap).copy(Config.ARGB_8888, true);
        setImageBitmap(displayBitmap);
        bitmapCanvas = new Canvas(displayBitmap);
        strokePath = new Path();
        savedPath = new Path();
        blurPath = new Path();
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(Color.RED);
        outlinePaint.setStyle(Style.STROKE);
        outlinePaint.setStrokeWidth(5f);
        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurPaint.setStyle(Style.STROKE);
        blurPaint.setStrokeWidth(brushWidth);
        blurPaint.setStrokeCap(Cap.ROUND);
        blurPaint.setStrokeJoin(Join.ROUND);
        // Software rendering is needed because BlurMaskFilter, which updateBlurMask sets on
        // blurPaint, is not supported under hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        fillPaint = new Paint();
        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(Color.WHITE);
        cropPaint = new Paint();
        // SRC_IN keeps drawn pixels only where the preview already has coverage; the white fill in
        // applyPreview provides that over the whole 100x100 area.
        cropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        previewBitmap = Bitmap.createBitmap(100, 100, Config.ARGB_8888);
        previewCanvas = new Canvas(previewBitmap);
        previewRect = new Rect(0, 0, 100, 100);
        blurredPaint = new Paint(blurPaint);
        blurredPaint.setShader(new BitmapShader(BlurMainActivity.blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        blurShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        blurPaint.setShader(blurShader);
        backupPaint = new Paint(blurPaint);
        new SaveImageTask(this).execute();
    }

    void updateStrokeWidth() {
        try {
            blurPaint.setStrokeWidth(brushWidth * baseScale);
        } catch (Exception ex) {
        }
    }

    void updateShader() {
        // sourceBitmap may have been reassigned, as BlurTask does outside color mode, so the
        // shader is rebuilt from it before the mask is refreshed.
        blurShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        blurPaint.setShader(blurShader);
        updateBlurMask();
    }

    void updateBlurMask() {
        // Landscape photos scale to screenWidth and all others, square included, to fitHeight.
        // Example: a 2000x1000 photo, screenWidth 1080 and zoom 2 give baseScale 1.08, a stroke of
        // 162 and a blur radius of 32.4.
        if (BlurMainActivity.sourceBitmap.getWidth() > BlurMainActivity.sourceBitmap.getHeight()) {
            baseScale = BlurMainActivity.screenWidth / (float) (BlurMainActivity.sourceBitmap.getWidth());
            baseScale *= zoomFactor;
        } else {
            baseScale = fitHeight / (float) (BlurMainActivity.sourceBitmap.getHeight());
            baseScale *= zoomFactor;
        }
        blurPaint.setStrokeWidth(brushWidth * baseScale);
        blurPaint.setMaskFilter(new BlurMaskFilter(baseScale * 30, BlurMaskFilter.Blur.NORMAL));
    }

    void readMatrixValues() {
        transformMatrix.getValues(matrixValues);
    }

    void applyPreview() {
        buildDrawingCache();
        Bitmap drawingCache = Bitmap.createBitmap(getDrawingCache());
        previewCanvas.drawRect(previewRect, fillPaint);
        // The 200x200 view area centered on lastTouch is drawn into the 100x100 preview at half
        // size; a touch at (300, 400) takes the source rect (200, 300)-(400, 500).
        previewCanvas.drawBitmap(drawingCache, new Rect((int) lastTouch.x - 100, (int) lastTouch.y - 100, (int) lastTouch.x + 100, (int) lastTouch.y + 100), previewRect, cropPaint);
        BlurMainActivity.previewImage.setImageBitmap(previewBitmap);
        destroyDrawingCache();
    }

    void clampTranslation() {
        // Only the translation is corrected, using the zoomed image size; the cache is read again
        // afterwards so matrixValues matches the matrix.
        transformMatrix.getValues(matrixValues);
        float x = matrixValues[Matrix.MTRANS_X];
        float y = matrixValues[Matrix.MTRANS_Y];
        float fixTransX = clampAxis(x, viewWidth, fitWidth * zoomFactor);
        float fixTransY = clampAxis(y, viewHeight, fitHeight * zoomFactor);
        if (fixTransX != 0 || fixTransY != 0)
            transformMatrix.postTranslate(fixTransX, fixTransY);
        transformMatrix.getValues(matrixValues);
        updateBlurMask();
    }

    void fitImageToView() {

        Drawable drawable = getDrawable();
        // A missing drawable, or one with a zero side, would give an unusable scale, so the fit is
        // skipped.
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
            return;
        int intrinsicwidth = drawable.getIntrinsicWidth();
        int intrinsicheight = drawable.getIntrinsicHeight();
        float scaleX = ((float) viewWidth) / intrinsicwidth;
        float scaleY = ((float) viewHeight) / intrinsicheight;
        // The smaller ratio fits the whole image, centered with equal margins. Example: view
        // 1080x1600 and image 2000x1000 give scale 0.54, dx 0 and dy 530, so fitWidth is 1080 and
        // fitHeight is 540.
        float minScale = Math.min(scaleX, scaleY);
        // setScale replaces the whole matrix and so drops earlier zoom and pan; zoomFactor is left
        // as is, which is why callers set it to 1 first.
        transformMatrix.setScale(minScale, minScale);
        float dy = (viewHeight - (intrinsicheight * minScale)) / 2;
        float dx = (viewWidth - (intrinsicwidth * minScale)) / 2;
        transformMatrix.postTranslate(dx, dy);
        fitWidth = viewWidth - 2 * dx;
        fitHeight = viewHeight - 2 * dy;
        setImageMatrix(transformMatrix);
        transformMatrix.getValues(matrixValues);
        clampTranslation();

    }

    @Override
    public void onDraw(Canvas canvas) {
        float[] values = new float[9];
        transformMatrix.getValues(values);
        int transX = (int) values[Matrix.MTRANS_X];
        int transY = (int) values[Matrix.MTRANS_Y];
        super.onDraw(canvas);
        // Restrict drawing to the visible part of the image.
        float sizeLimit = transY + fitHeight * zoomFactor;
        if (transY < 0) {
            canvas.clipRect(transX, 0, transX + fitWidth * zoomFactor, sizeLimit > viewHeight ? viewHeight : sizeLimit, android.graphics.Region.Op.REPLACE);
        } else {
            canvas.clipRect(transX, transY, transX + fitWidth * zoomFactor, sizeLimit > viewHeight ? viewHeight : sizeLimit, android.graphics.Region.Op.REPLACE);
        }
        {
            // Paths are drawn after the clip, so strokes past the image edge are hidden; the blur
            // path goes under the red outline.
            if (drawOutline) {
                canvas.drawPath(blurPath, blurPaint);
                canvas.drawPath(strokePath, outlinePaint);
            }
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured once; a zero width or height returns before measured is set, so a later pass
        // tries again. The image is refit only at zoom 1.
        if (!measured) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            if ((prevHeight == viewWidth && prevHeight == viewHeight) || viewWidth == 0 || viewHeight == 0)
                return;
            prevHeight = viewHeight;
            prevWidth = viewWidth;
            if (zoomFactor == 1)
                fitImageToView();
            measured = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes baseScale and brush sizes for the new view size. The first layout comes
        // before the photo is loaded, when there is nothing to recompute.
        if (blurPaint != null)
            updateBlurMask();
    }
}
