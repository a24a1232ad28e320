/*
 * Handles a tap on a category button by writing the new category into ShapeBlurActivity's shared
 * fields, then refreshing the shape list and the category list.
 */
package com.galtaren.adapter;

import android.view.View;

import com.galtaren.touchimageview.ShapeBlurActivity;

class CategoryClickListener implements View.OnClickListener {
    final ShapeBlurCategoryAdapter adapter;
    private final int position;

    CategoryClickListener(ShapeBlurCategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Category positions map to category indexes in reverse order
        ShapeBlurActivity.selectedCategory = 1 - this.position;
        // Tapping position 0 sets both selectedCategory and imageView.category to 1, and position
        // 1 sets them to 0.
        ShapeBlurActivity.imageView.category = ShapeBlurActivity.selectedCategory;
        ShapeBlurActivity.shapeAdapter.notifyDataSetChanged();
        ShapeBlurActivity.shapeRecyclerView.scrollToPosition(ShapeBlurActivity.shapeResources[ShapeBlurActivity.selectedCategory].length - 1);
        // With selectedIndex at -1, ShapeClickListener treats the next tapped shape as new rather
        // than toggling its shader.
        ShapeBlurActivity.imageView.selectedIndex = -1;
        this.adapter.notifyDataSetChanged();
    }
}
