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
        // The slot is found again by path, since a removal shifts later entries down; an image
        // removed meanwhile has none.
        int slot = a.imagePaths.indexOf(owner.path);
        if (success) {
            if (slot >= 0) {
                a.uploadedUrls.set(slot, imageUrl);
            }
        } else {
            // Each list is trimmed only if the slot is in range, so lists of different lengths do
            // not throw.
            if (slot >= 0) {
                a.imagePaths.remove(slot);
            }
            if (slot >= 0 && slot < a.uploadedUrls.size()) {
                a.uploadedUrls.remove(slot);
            }
            a.refreshImages();
            ToastUtil.showErrorToast(a, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25: " + errorMessage);
        }
    }
}
