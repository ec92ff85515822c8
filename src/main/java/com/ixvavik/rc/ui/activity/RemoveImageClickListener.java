/*
 * Removes the image at a fixed position from the complaint form, and also drops its URL when
 * uploadedUrls reaches that index. It then rebuilds the row, which creates new listeners with
 * updated positions.
 */
package com.ixvavik.rc.ui.activity;

import android.view.View;

class RemoveImageClickListener implements View.OnClickListener {
    private final ComplaintActivity activity;
    private final int position;

    RemoveImageClickListener(ComplaintActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // 同时移除图片路径和对应的 URL
        activity.imagePaths.remove(position);
        if (activity.uploadedUrls.size() > position) {
            activity.uploadedUrls.remove(position);
        }
        activity.refreshImages();
    }
}
