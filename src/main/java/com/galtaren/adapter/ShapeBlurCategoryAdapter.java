/*
 * Lists the shape categories as icon buttons. The icons, the selected-state icons and the active
 * category all come from ShapeBlurActivity's static fields. Each row gets a CategoryClickListener,
 * which refreshes this adapter after a tap so the highlight moves to the newly active row.
 */
package com.galtaren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galtaren.touchimageview.ShapeBlurActivity;
import com.bumptech.glide.Glide;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

public class ShapeBlurCategoryAdapter extends RecyclerView.Adapter {
    Context context;
    RecyclerView recyclerView;

    public ShapeBlurCategoryAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(this, ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shape_blur_category_item, parent, false));
    }

    public void bindCategoryViewHolder(CategoryViewHolder holder, int position) {
        Glide.with(this.context).load(ShapeBlurActivity.categoryIcons[position]).dontAnimate().into(holder.categoryButton);
        holder.categoryButton.setOnClickListener(new CategoryClickListener(this, position));
        // Categories are listed in reverse order; highlight the active one
        if (ShapeBlurActivity.imageView.category == 1 - position) {
            // The normal icon is loaded first and then replaced for the active row. Position 0 is
            // active when imageView.category is 1, and position 1 when it is 0.
            Glide.with(this.context).load(ShapeBlurActivity.selectedCategoryIcons[position]).dontAnimate().into(holder.categoryButton);
        }
    }

    @Override
    public int getItemCount() {
        // selectedCategoryIcons is read with these same positions, so it needs at least as many
        // entries as categoryIcons.
        return ShapeBlurActivity.categoryIcons.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }
}
