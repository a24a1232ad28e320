package com.galtaren.touchimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import com.galtaren.gesture.RotateGestureDetector;

/**
 * This class is used to manipulate the image touching and gesture on selecting
 * of different shapes and rotating the shape on selecting the shape.
 */
public class TouchImageView extends ImageView {

	/**
	 * @uml.property name="context"
	 */
	Context context;
	/**
	 * @uml.property name="scaleDetector"
	 */
	ScaleGestureDetector scaleDetector;
	/**
	 * @uml.property name="rotateDetector"
	 */
	RotateGestureDetector rotateDetector;

	/**
	 * @uml.property name="resultBitmap"
	 */
	public Bitmap resultBitmap = null;
	/**
	 * @uml.property name="overlayBitmap"
	 */
	public Bitmap overlayBitmap;
	/**
	 * @uml.property name="originalBitmap"
	 */
	public Bitmap originalBitmap;
	/**
	 * @uml.property name="scaledBitmap"
	 */
	public Bitmap scaledBitmap;
	/**
	 * @uml.property name="maskBitmap"
	 */
	public Bitmap maskBitmap;
	/**
	 * @uml.property name="blurRadius"
	 */
	public int blurRadius;
	/**
	 * @uml.property name="scaledSize"
	 */
	public int scaledSize;
	/**
	 * @uml.property name="isBusy"
	 */
	public boolean isBusy = false;
	/**
	 * @uml.property name="bitmapCanvas"
	 */
	public Canvas bitmapCanvas = null;
	/**
	 * @uml.property name="maskCanvas"
	 */
	public Canvas maskCanvas = null;
	/**
	 * @uml.property name="blurCanvas"
	 */
	public Canvas blurCanvas = null;
	/**
	 * @uml.property name="paint"
	 */
	public Paint paint = null;
	/**
	 * @uml.property name="originPoint"
	 */
	public PointF originPoint = new PointF(-5000, -5000);
	/**
	 * @uml.property name="imagePosition"
	 */
	public PointF imagePosition = new PointF(-5000, -5000);
	/**
	 * @uml.property name="pointerMode"
	 */
	public int pointerMode = 0;
	/**
	 * A new image load sets this to -1.
	 */
	public int selectedIndex = 6;
	/**
	 * Category of the shape on the view, and whether any shape has been chosen.
	 */
	public int category;
	public boolean shapeSelected;

	/**
	 * @uml.property name="rotation"
	 */
	public float rotation = 0;
	/**
	 * @uml.property name="zoomFactor"
	 */
	float zoomFactor = 1;
	/**
	 * @uml.property name="scale"
	 */

	float scale;
	/**
	 * @uml.property name="clipRect"
	 */
	Rect clipRect;
	/**
	 * @uml.property name="imageMatrix"
	 */
	Matrix imageMatrix;
	/**
	 * @uml.property name="drawMatrix"
	 */
	Matrix drawMatrix;
	/**
	 * Holds the nine entries of imageMatrix. onDraw reads its translation and scale, so they must
	 * be refreshed with getValues after the matrix changes. All entries stay 0 until onMeasure
	 * fills them.
	 */
	float[] matrixValues;
	/**
	 * @uml.property name="plainShader"
	 */
	public Shader plainShader;
	/**
	 * @uml.property name="blurShader"
	 */
	public Shader blurShader;
	/**
	 * @uml.property name="viewWidth"
	 */
	int viewWidth;
	/**
	 * @uml.property name="viewHeight"
	 */
	int viewHeight;
	/**
	 * Size of the fitted image in view pixels before zoomFactor is applied. fixTranslation uses it
	 * to bound panning.
	 */
	protected float contentWidth;
	protected float contentHeight;
	/**
	 * @uml.property name="lastWidth"
	 */
	int lastWidth;
	/**
	 * @uml.property name="lastHeight"
	 */
	int lastHeight;
	/**
	 * @uml.property name="lastTouch"
	 */
	PointF lastTouch;
	/**
	 * @uml.property name="useBlurredBitmap"
	 */
	public boolean useBlurredBitmap = true;

	/**
	 * @uml.property name="density"
	 */
	float density;

	/**
	 * Creates the view and sets up its gesture handling.
	 * @param context
	 */
	public TouchImageView(Context context) {
		super(context);
		init(context);
		setDrawingCacheEnabled(true);
	}
	/**
	 * Creates the view from a layout and sets up its gesture handling.
	 * @param context
	 * @param attrs
	 */
	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setDrawingCacheEnabled(true);
	}
	/**
	 * This method is used to initiate scaling and rotating gesture on image and draw canvas accordingly.
	 * @param context
	 */
	private void init(Context context) {

		super.setClickable(true);

		this.context = context;
		density = context.getResources().getDisplayMetrics().density;

		scaleDetector = new ScaleGestureDetector(context,
				new ZoomScaleListener(this));
		rotateDetector = new RotateGestureDetector(context,
				new ImageRotateListener(this));

		// ScaleType MATRIX makes ImageView draw the drawable through imageMatrix instead of
		// fitting it itself.
		imageMatrix = new Matrix();
		matrixValues = new float[9];
		setImageMatrix(imageMatrix);
		setScaleType(ImageView.ScaleType.MATRIX);

		setOnTouchListener(new TouchImageTouchListener(this));
	}
	/**
	 * Returns the offset that keeps content of the given size inside the view along one axis.
	 * @param trans
	 * @param viewSize
	 * @param contentSize
	 * @return
	 */
	float getFixTrans(float trans, float viewSize, float contentSize) {
		// Allowed offsets are [0, view - content] when content fits and [view - content, 0] when
		// it does not. For example, view 1000 with content 800 allows [0, 200], so a trans of -50
		// returns 50. Content 1200 allows [-200, 0], so a trans of 30 returns -30. Inside the
		// range the result is 0.
		float minTrans, maxTrans;
		float retVal = 0;

		if (contentSize <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - contentSize;
		} else {
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}

		if (trans < minTrans)
			retVal = -trans + minTrans;
		else if (trans > maxTrans)
			retVal = -trans + maxTrans;
		return retVal;
	}
	/**
	 * This method is used to reset the canvas on changing the image.
	 */
	public void reset() {
		// Both scaledBitmap and maskBitmap must already be set, or this throws. The two canvases
		// are left without bitmaps; onDraw attaches them.
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setShader(this.plainShader);

		// The shape bitmap is treated as square, so its width also serves as its height.
		this.scaledSize = this.scaledBitmap.getWidth();

		this.bitmapCanvas = new Canvas(this.maskBitmap);
		this.rotation = 0;
		
		useBlurredBitmap = true;
		this.blurCanvas = new Canvas();
		this.maskCanvas = new Canvas();
		this.drawMatrix = new Matrix();
	}
	/**
	 * This method is used to fix the translation of the image to draw the canvas properly.
	 */
	void fixTranslation() {
		// Moves the matrix only as far as needed to keep the zoomed content inside the view.
		imageMatrix.getValues(matrixValues);
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];

		float fixTransX = getFixTrans(transX, viewWidth, contentWidth
				* zoomFactor);
		float fixTransY = getFixTrans(transY, viewHeight, contentHeight
				* zoomFactor);

		if (fixTransX != 0 || fixTransY != 0)
			imageMatrix.postTranslate(fixTransX, fixTransY);

	}
	/**
	 * Moves the shape back to the origin point.
	 */
	public void resetPosition() {
		this.imagePosition.set(this.originPoint);
	}

	@Override
	/**
	 * This method is used to draw canvas .
	 * @param canvas
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (ShapeBlurActivity.shapeToggle.isChecked())
			try {
				if (overlayBitmap == null)
					return;

				// The overlay is drawn onto the previous result bitmap, which is still attached to
				// blurCanvas. Skipping that bitmap's replacement is why this step runs first.
				drawMatrix = new Matrix();
				drawMatrix
						.postTranslate(
								(this.imagePosition.x - matrixValues[Matrix.MTRANS_X])
										/ matrixValues[Matrix.MSCALE_X]
										- this.scale * this.scaledSize / 2,
								(this.imagePosition.y - matrixValues[Matrix.MTRANS_Y])
										/ matrixValues[Matrix.MSCALE_Y]
										- this.scale * this.scaledSize / 2);

				blurCanvas.drawBitmap(this.overlayBitmap, drawMatrix, null);
			} catch (OutOfMemoryError e) {
				return;
			}

		if (ShapeBlurActivity.sourceBitmap == null)
			return;

		try {
			// A fresh copy is made on every draw, so earlier shape strokes do not build up.
			if (useBlurredBitmap)
				this.resultBitmap = ShapeBlurActivity.blurredBitmap.copy(
						Bitmap.Config.ARGB_8888, true);
			else
				this.resultBitmap = ShapeBlurActivity.sourceBitmap.copy(
						Bitmap.Config.ARGB_8888, true);

			blurCanvas.setBitmap(this.resultBitmap);
			// The mask has the source image's size and is drawn at 0,0 onto the result, so the two
			// must match.
			this.maskBitmap = Bitmap.createBitmap(ShapeBlurActivity.imageWidth,
					ShapeBlurActivity.imageHeight, Bitmap.Config.ALPHA_8);
			this.maskCanvas.setBitmap(this.maskBitmap);
		} catch (Exception e) {
		}

		// Maps the touch point into bitmap pixels and centres the shape on it. For example, x 540,
		// MTRANS_X 40 and MSCALE_X 0.5 give 1000; with scale 1 and size 400, the left edge lands
		// at 800.
		drawMatrix = new Matrix();
		drawMatrix.setScale(this.scale, this.scale);
		drawMatrix.postRotate(this.rotation, this.scale * this.scaledSize / 2,
				this.scale * this.scaledSize / 2);
		drawMatrix
				.postTranslate(
						(this.imagePosition.x - matrixValues[Matrix.MTRANS_X])
								/ matrixValues[Matrix.MSCALE_X]
								- this.scale * this.scaledSize / 2,
						(this.imagePosition.y - matrixValues[Matrix.MTRANS_Y])
								/ matrixValues[Matrix.MSCALE_Y]
								- this.scale * this.scaledSize / 2);

		maskCanvas.drawBitmap(this.scaledBitmap, drawMatrix, null);

		// An ALPHA_8 bitmap is drawn with the paint's shader, so the shader shows only where the
		// mask has alpha.
		blurCanvas.drawBitmap(maskBitmap, 0, 0, this.paint);

		if (resultBitmap != null)
			setImageBitmap(resultBitmap);

	}
	/**
	 * This method is used to calculate the width and height of the canvas .
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Refit the image once the view has a measured size
		if ((lastHeight != viewWidth || lastHeight != viewHeight)
				&& viewWidth != 0 && viewHeight != 0) {
			lastHeight = viewHeight;
			lastWidth = viewWidth;

			if (zoomFactor == 1) {
				Drawable drawable = getDrawable();
				if (drawable == null || drawable.getIntrinsicWidth() == 0
						|| drawable.getIntrinsicHeight() == 0)
					return; // Nothing to measure
				int drawableWidth = drawable.getIntrinsicWidth();
				int drawableHeight = drawable.getIntrinsicHeight();

				// For example, a 1080x1920 view and a 2000x1000 drawable give fitScale 0.54 and a
				// 1080x540 image. That is centred with a y offset of 690, and clipRect is (0, 690,
				// 1080, 1230).
				float fitScale = Math.min((float) viewWidth / drawableWidth,
						(float) viewHeight / drawableHeight);

				imageMatrix.setScale(fitScale, fitScale);

				float redundantYSpace = (float) viewHeight
						- (fitScale * (float) drawableHeight);

				float redundantXSpace = (float) viewWidth
						- (fitScale * (float) drawableWidth);

				imageMatrix.postTranslate(redundantXSpace / (float) 2,
						redundantYSpace / (float) 2);

				contentWidth = viewWidth - (2 * redundantXSpace / (float) 2);
				contentHeight = viewHeight - (2 * redundantYSpace / (float) 2);

				this.originPoint = new PointF(viewWidth / 2, viewHeight / 2);
				clipRect = new Rect((int) (redundantXSpace / (float) 2),
						(int) (redundantYSpace / (float) 2),
						(int) (redundantXSpace / (float) 2) + (int) contentWidth,
						(int) (redundantYSpace / (float) 2) + (int) contentHeight);

				// Important: This sets the new image matrix on the canvas,
				// without this step the onDraw method will draw the bitmap with
				// the default unscaled matrix from start.
				setImageMatrix(imageMatrix);
			}

			// The clamped translation is read back so onDraw uses the corrected values.
			fixTranslation();
			imageMatrix.getValues(matrixValues);
		}
	}

	@Override
	/**
	 * Called when the size of the view changes.
	 * @param width
	 * @param height
	 * @param oldWidth
	 * @param oldHeight
	 */
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}
}
