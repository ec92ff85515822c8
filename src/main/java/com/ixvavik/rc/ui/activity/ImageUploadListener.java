package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.network.OSSServiceListener;

class ImageUploadListener implements OSSServiceListener {
    final ComplaintActivity activity;
    private final int index;
    // The image this upload is for: earlier failures and removals shift its index.
    final String path;

    ImageUploadListener(ComplaintActivity activity, int index) {
        this.activity = activity;
        this.index = index;
        this.path = activity.imagePaths.get(index);
    }

    @Override
    public void onUploadFinish(boolean success, String msg, String url) {
        // Hands the result to the UI thread along with the index the upload was started for.
        activity.runOnUiThread(new ImageUploadResultRunnable(this, success, index, url, msg));
    }

    @Override
    public void onProgress(float v) {
        // 进度回调
    }
}
