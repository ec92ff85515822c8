package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.utils.ToastUtil;

/**
 * Applies the result of one image upload to {@link ComplaintActivity}:
 * on success stores the uploaded URL, on failure removes the image and
 * shows an error toast.
 */
public final class ImageUploadResultRunnable implements Runnable {

    public final ImageUploadListener owner;
    public final boolean success;
    public final int index;
    public final String imageUrl;
    public final String errorMessage;

    public ImageUploadResultRunnable(
            ImageUploadListener owner,
            boolean success,
            int index,
            String imageUrl,
            String errorMessage) {
        this.owner = owner;
        this.success = success;
        this.index = index;
        this.imageUrl = imageUrl;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        ComplaintActivity a = owner.activity;
        if (success) {
            // On success index must be inside uploadedUrls; set does not grow the list.
            a.uploadedUrls.set(index, imageUrl);
        } else {
            // Each list is trimmed only if index is in range, so lists of different lengths do not
            // throw. Removal shifts later entries down: removing 1 of 3 moves entry 2 to 1.
            if (index < a.imagePaths.size()) {
                a.imagePaths.remove(index);
            }
            if (index < a.uploadedUrls.size()) {
                a.uploadedUrls.remove(index);
            }
            a.refreshImages();
            ToastUtil.showErrorToast(a, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25: " + errorMessage);
        }
    }
}
