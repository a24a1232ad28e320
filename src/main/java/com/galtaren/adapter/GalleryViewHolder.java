/*
 * Caches the views of one gallery row: the root view, the thumbnail that receives Glide loads and
 * click listeners, and the selection button that those listeners show or hide.
 */
package com.galtaren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

public class GalleryViewHolder extends RecyclerView.ViewHolder {
    final GalleryAdapter adapter;
    public View rootView;
    public ImageView previewImage;
    public ImageButton selectButton;

    public GalleryViewHolder(GalleryAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.rootView = view;
        this.previewImage = view.findViewById(R.id.gallery_image_preview_item);
        this.selectButton = view.findViewById(R.id.imgbtn_select);
    }
}
