/*
 * Handles a tap on a gallery thumbnail. The action depends on whether the shared selection list in
 * BlredPhotoActivity is empty.
 */
package com.galtaren.adapter;

import android.content.Intent;
import android.view.View;

import com.galtaren.activity.BlredPhotoActivity;
import com.galtaren.activity.CreationViewerActivity;

class GalleryItemClickListener implements View.OnClickListener {
    final GalleryAdapter adapter;
    private final int position;
    private final GalleryViewHolder holder;

    GalleryItemClickListener(GalleryAdapter adapter, int position, GalleryViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Outside selection mode a click opens the image; inside it, the item gets selected
        if (BlredPhotoActivity.selectedPositions.size() == 0) {
            // The path, the row position as id and an isFromMain flag go to
            // CreationViewerActivity, and the gallery activity then finishes.
            Intent intent = new Intent(this.adapter.context, CreationViewerActivity.class);
            intent.putExtra("img_path", (String) this.adapter.allImagePaths.get(this.position));
            intent.putExtra("id", this.position);
            intent.putExtra("isFromMain", true);
            view.getContext().startActivity(intent);
            ((BlredPhotoActivity) this.adapter.context).finish();
            return;
        }
        // Shows the item's selection mark.
        this.holder.selectButton.setVisibility(View.VISIBLE);
        // The contains check stops a position from being listed twice when a row that is already
        // selected is tapped again; the mark is simply shown again.
        if (!BlredPhotoActivity.selectedPositions.contains(this.position)) {
            BlredPhotoActivity.selectedPositions.add(this.position);
        }
    }
}
