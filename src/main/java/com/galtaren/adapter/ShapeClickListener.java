package com.galtaren.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.galtaren.touchimageview.ShapeBlurActivity;

/**
 * Applies a chosen shape to ShapeBlurActivity.imageView; a second click on the active shape
 * toggles its shader instead.
 */
class ShapeClickListener implements View.OnClickListener {
    final ShapeAdapter adapter;
    private final int position;

    ShapeClickListener(ShapeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ShapeBlurActivity.imageView.setImageResource(ShapeBlurActivity.shapeResources[ShapeBlurActivity.selectedCategory][position]);
        if (!ShapeBlurActivity.imageView.shapeSelected) {
            ShapeBlurActivity.imageView.shapeSelected = true;
        }
        // Clicking the shape that is already active toggles between the two shaders
        if (ShapeBlurActivity.imageView.category == ShapeBlurActivity.selectedCategory && ShapeBlurActivity.imageView.selectedIndex == position) {
            if (ShapeBlurActivity.imageView.useBlurredBitmap) {
                ShapeBlurActivity.imageView.paint.setShader(ShapeBlurActivity.imageView.blurShader);
                ShapeBlurActivity.imageView.setImageBitmap(ShapeBlurActivity.sourceBitmap);
            } else {
                ShapeBlurActivity.imageView.paint.setShader(ShapeBlurActivity.imageView.plainShader);
                ShapeBlurActivity.imageView.setImageBitmap(ShapeBlurActivity.blurredBitmap);
            }
            ShapeBlurActivity.imageView.useBlurredBitmap = !ShapeBlurActivity.imageView.useBlurredBitmap;
            ShapeBlurActivity.imageView.invalidate();
            // Returning here keeps the current shape, mask, size and angle untouched.
            return;
        }
        // A newly chosen shape always starts on the default shader and bitmap.
        ShapeBlurActivity.imageView.paint.setShader(ShapeBlurActivity.imageView.plainShader);
        ShapeBlurActivity.imageView.setImageBitmap(ShapeBlurActivity.blurredBitmap);
        ShapeBlurActivity.imageView.useBlurredBitmap = true;
        ShapeBlurActivity.imageView.category = ShapeBlurActivity.selectedCategory;
        ShapeBlurActivity.imageView.selectedIndex = position;
        // category and selectedIndex are set before this refresh so rebinding sees the new active
        // shape.
        this.adapter.notifyDataSetChanged();
        ShapeBlurActivity.imageView.resetPosition();
        ShapeBlurActivity.imageView.originalBitmap = BitmapFactory.decodeResource(this.adapter.context.getResources(), ShapeBlurActivity.shapeResources[ShapeBlurActivity.selectedCategory][position]);
        // The resource is decoded a second time and copied to a mutable ALPHA_8 bitmap, so the
        // mask can be drawn on without altering originalBitmap.
        ShapeBlurActivity.imageView.scaledBitmap = BitmapFactory.decodeResource(this.adapter.context.getResources(), ShapeBlurActivity.shapeResources[ShapeBlurActivity.selectedCategory][position]).copy(Bitmap.Config.ALPHA_8, true);
        ShapeBlurActivity.imageView.scaledSize = ShapeBlurActivity.imageView.originalBitmap.getWidth();
        // Rotation starts over at 0 for each newly chosen shape.
        ShapeBlurActivity.imageView.rotation = 0.0f;
        ShapeBlurActivity.imageView.maskCanvas = new Canvas(ShapeBlurActivity.imageView.maskBitmap);
        ShapeBlurActivity.imageView.invalidate();
    }
}
