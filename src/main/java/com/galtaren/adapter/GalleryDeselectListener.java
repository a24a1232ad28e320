/*
 * Handles a tap on a row's selection mark. It hides the mark, removes that row's position from the
 * shared selection list, and leaves selection mode once nothing remains selected.
 */
package com.galtaren.adapter;

import android.view.View;

import com.galtaren.activity.BlredPhotoActivity;

class GalleryDeselectListener implements View.OnClickListener {
    final GalleryAdapter adapter;
    private final GalleryViewHolder holder;
    private final int position;

    GalleryDeselectListener(GalleryAdapter adapter, GalleryViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.holder.selectButton.setVisibility(View.GONE);
        // The loop walks backwards so that a removal does not shift the indexes still to be
        // checked, and it removes every copy of the position.
        for (int i = BlredPhotoActivity.selectedPositions.size() - 1; i >= 0; i--) {
            if (this.position == (int) BlredPhotoActivity.selectedPositions.get(i)) {
                BlredPhotoActivity.selectedPositions.remove(i);
            }
        }
        this.adapter.notifyDataSetChanged();
        if (BlredPhotoActivity.selectedPositions.size() == 0) {
            ((BlredPhotoActivity) this.adapter.context).exitSelectionMode();
        }
    }
}
