package com.galtaren.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.galtaren.touchimageview.ShapeBlurActivity;

/**
 * Applies a chosen shape to ShapeBlurActivity.shapeBlurView; a second click on the active shape
 * toggles its shader instead.
 */
class ShapeClickListener implements View.OnClickListener {
    final ShapeAdapter adapter;
    private final int position;

    ShapeClickListener(ShapeAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        ShapeBlurActivity.shapeBlurView.setImageResource(ShapeBlurActivity.shapeResources[ShapeBlurActivity.selectedCategory][position]);
        if (!ShapeBlurActivity.shapeBlurView.shapeSelected) {
            ShapeBlurActivity.shapeBlurView.shapeSelected = true;
        }
        // Clicking the shape that is already active toggles between the two shaders
        if (ShapeBlurActivity.shapeBlurView.category == ShapeBlurActivity.selectedCategory && ShapeBlurActivity.shapeBlurView.shapeIndex == position) {
            if (ShapeBlurActivity.shapeBlurView.showingDefault) {
                ShapeBlurActivity.shapeBlurView.paint.setShader(ShapeBlurActivity.shapeBlurView.alternateShader);
                ShapeBlurActivity.shapeBlurView.setImageBitmap(ShapeBlurActivity.alternateBitmap);
            } else {
                ShapeBlurActivity.shapeBlurView.paint.setShader(ShapeBlurActivity.shapeBlurView.defaultShader);
                ShapeBlurActivity.shapeBlurView.setImageBitmap(ShapeBlurActivity.defaultBitmap);
            }
            ShapeBlurActivity.shapeBlurView.showingDefault = !ShapeBlurActivity.shapeBlurView.showingDefault;
            ShapeBlurActivity.shapeBlurView.invalidate();
            // Returning here keeps the current shape, mask, size and angle untouched.
            return;
        }
        // A newly chosen shape always starts on the default shader and bitmap.
        ShapeBlurActivity.shapeBlurView.paint.setShader(ShapeBlurActivity.shapeBlurView.defaultShader);
        ShapeBlurActivity.shapeBlurView.setImageBitmap(ShapeBlurActivity.defaultBitmap);
        ShapeBlurActivity.shapeBlurView.showingDefault = true;
        ShapeBlurActivity.shapeBlurView.category = ShapeBlurActivity.selectedCategory;
        ShapeBlurActivity.shapeBlurView.shapeIndex = position;
        // category and shapeIndex are set before this refresh so rebinding sees the new active
        // shape.
        this.adapter.notifyDataSetChanged();
        ShapeBlurActivity.shapeBlurView.resetShape();
        ShapeBlurActivity.shapeBlurView.shapeBitmap = BitmapFactory.decodeResource(this.adapter.context.getResources(), ShapeBlurActivity.shapeResources[ShapeBlurActivity.selectedCategory][position]);
        // The resource is decoded a second time and copied to a mutable ALPHA_8 bitmap, so the
        // mask can be drawn on without altering shapeBitmap.
        ShapeBlurActivity.shapeBlurView.shapeMask = BitmapFactory.decodeResource(this.adapter.context.getResources(), ShapeBlurActivity.shapeResources[ShapeBlurActivity.selectedCategory][position]).copy(Bitmap.Config.ALPHA_8, true);
        ShapeBlurActivity.shapeBlurView.shapeWidth = ShapeBlurActivity.shapeBlurView.shapeBitmap.getWidth();
        // Rotation starts over at 0 for each newly chosen shape.
        ShapeBlurActivity.shapeBlurView.shapeAngle = 0.0f;
        ShapeBlurActivity.shapeBlurView.maskCanvas = new Canvas(ShapeBlurActivity.shapeBlurView.maskBitmap);
        ShapeBlurActivity.shapeBlurView.invalidate();
    }
}
