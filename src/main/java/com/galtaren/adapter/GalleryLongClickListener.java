/*
 * Starts multi-selection on a long press. The row's position is added to
 * BlredPhotoActivity.selectedPositions, its mark is shown, and the activity is notified through
 * startSelection.
 */
package com.galtaren.adapter;

import android.view.View;

import com.galtaren.activity.BlredPhotoActivity;

class GalleryLongClickListener implements View.OnLongClickListener {
    final GalleryAdapter adapter;
    private final int position;
    private final GalleryViewHolder holder;

    GalleryLongClickListener(GalleryAdapter adapter, int position, GalleryViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        BlredPhotoActivity.selectedPositions.add(this.position);
        this.holder.selectButton.setVisibility(View.VISIBLE);
        ((BlredPhotoActivity) this.adapter.context).startSelection(this.position);
        // Returning true consumes the long press, so the row's click listener does not fire as
        // well.
        return true;
    }
}
