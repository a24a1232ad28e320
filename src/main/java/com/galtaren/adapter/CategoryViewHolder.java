/*
 * Holds the single ImageButton of a category row. ShapeBlurCategoryAdapter binds an icon into it
 * and attaches a CategoryClickListener for the row's position.
 */
package com.galtaren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    final ShapeBlurCategoryAdapter adapter;
    ImageButton categoryButton;

    public CategoryViewHolder(ShapeBlurCategoryAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.categoryButton = itemView.findViewById(R.id.categoryItem);
    }
}
