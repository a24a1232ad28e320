/*
 * Shows image paths in a RecyclerView, loading each thumbnail with Glide and giving every row its
 * own click, long-click and deselect listeners. Those listeners share selection state through
 * BlredPhotoActivity.selectedPositions. They also cast the adapter's context to
 * BlredPhotoActivity, so the adapter has to be built with that activity. onCreateViewHolder and
 * onBindViewHolder only delegate to the typed helper methods.
 */
package com.galtaren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import java.util.ArrayList;

@SuppressLint({"NewApi", "InflateParams"})
public class GalleryAdapter extends RecyclerView.Adapter {
    int selectedIndex = 0;
    ArrayList allImagePaths = new ArrayList();
    public ArrayList imageList = new ArrayList();
    Context context;
    private LayoutInflater layoutInflater;

    public GalleryAdapter(Context context, ArrayList searchedImageList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // Both fields receive the same list object. getItemCount and binding read allImagePaths.
        this.allImagePaths = searchedImageList;
        this.imageList = searchedImageList;
        Log.d("tag", "adapter this.allImageList :: " + this.allImagePaths.size());
        // The stable id of each row is simply its position, since getItemId returns it unchanged.
        setHasStableIds(true);
    }

    public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.open_gallery_adapter, parent, false));
    }

    public void bindGalleryViewHolder(GalleryViewHolder holder, int position) {
        Glide.with(this.context).load((String) this.allImagePaths.get(position)).into(holder.previewImage);
        // Each listener captures this row's position and holder, so a rebind replaces them with
        // fresh ones.
        holder.previewImage.setOnClickListener(new GalleryItemClickListener(this, position, holder));
        holder.selectButton.setOnClickListener(new GalleryDeselectListener(this, holder, position));
        holder.previewImage.setOnLongClickListener(new GalleryLongClickListener(this, position, holder));
    }

    @Override
    public int getItemCount() {
        return this.allImagePaths.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so RecyclerView reuses
        // a holder only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGalleryViewHolder((GalleryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryViewHolder(parent, viewType);
    }
}
