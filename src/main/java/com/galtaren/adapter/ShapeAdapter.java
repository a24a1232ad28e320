/*
 * Lists the shapes of the category currently chosen in ShapeBlurActivity, reading every value from
 * that activity's static fields rather than from data of its own. Each row shows a thumbnail
 * through Glide and gets a ShapeClickListener for its position. When CategoryClickListener changes
 * selectedCategory and calls notifyDataSetChanged, the count and the thumbnails switch to the new
 * category.
 */
package com.galtaren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galtaren.touchimageview.ShapeBlurActivity;
import com.bumptech.glide.Glide;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

public class ShapeAdapter extends RecyclerView.Adapter {
    Context context;
    RecyclerView recyclerView;

    public ShapeAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public ShapeViewHolder createShapeViewHolder(ViewGroup parent, int viewType) {
        return new ShapeViewHolder(this, ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shape_blur_shape_item, parent, false));
    }

    public void bindShapeViewHolder(ShapeViewHolder holder, int position) {
        // Thumbnails are indexed by the same category and position as shapeResources, whose length
        // gives the count. Each category's thumbnail array therefore needs at least as many
        // entries as its resource array.
        Glide.with(this.context).load(ShapeBlurActivity.shapeThumbnails[ShapeBlurActivity.selectedCategory][position]).dontAnimate().into(holder.shapeButton);
        holder.shapeButton.setOnClickListener(new ShapeClickListener(this, position));
        if (ShapeBlurActivity.imageView.shapeSelected && ShapeBlurActivity.imageView.selectedIndex == position) {
            this.context.getResources();
        }
    }

    @Override
    public int getItemCount() {
        return ShapeBlurActivity.shapeResources[ShapeBlurActivity.selectedCategory].length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShapeViewHolder((ShapeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShapeViewHolder(parent, viewType);
    }
}
