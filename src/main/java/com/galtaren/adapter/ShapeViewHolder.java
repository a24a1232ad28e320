/*
 * Holds the single ImageButton of a shape row. ShapeAdapter loads the shape thumbnail into it and
 * sets a ShapeClickListener for the row's position.
 */
package com.galtaren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

public class ShapeViewHolder extends RecyclerView.ViewHolder {
    final ShapeAdapter adapter;
    ImageButton shapeButton;

    public ShapeViewHolder(ShapeAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.shapeButton = itemView.findViewById(R.id.shapeItem);
    }
}
