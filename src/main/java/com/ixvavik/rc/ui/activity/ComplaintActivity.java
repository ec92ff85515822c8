/*
 * Builds the complaint form: text fields for the report and the contact, a row of up to three
 * picked images, and a submit button. Each picked image is copied into the cache directory,
 * appended to imagePaths and shown by refreshImages. That method also starts an OSS upload for
 * each image that has no URL yet. Upload results are stored in uploadedUrls at the image's index,
 * and empty strings hold the place of uploads still running. SubmitClickListener reads both lists
 * to decide whether the form can be sent, and removing an image drops its path and URL and
 * rebuilds the row.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.network.OSSShangHaiService;
import com.ixvavik.rc.utils.PermissionManager;
import com.ixvavik.rc.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;

public class ComplaintActivity extends BaseActivity {

    /**
     * Request code of the image picker that PickImagePermissionCallback starts;
     * onActivityResult takes picked images only under this code.
     */
    static final int REQUEST_CODE_PICK_IMAGE = 1001;
    /**
     * Type string passed to every OSS upload started from this form.
     */
    private static final String OSS_TYPE = "feedback";

    public EditText complaintInput;
    public EditText contactInput;
    public LinearLayout imageContainer;
    public TextView submitView;
    /**
     * Images the user picked, in display order. There are at most three, because both the add
     * button and the picker result check the size against 3.
     */
    public final ArrayList<String> imagePaths = new ArrayList<>();

    // 缓存已上传的 URL，与 imagePaths 按下标对应
    public final ArrayList<String> uploadedUrls = new ArrayList<>();

    // Paths whose upload has already been started, so a rebuild does not start them again.
    private final HashSet<String> startedUploadPaths = new HashSet<>();

    @Override
    public final int getLayoutId() {
        return AppResources.layout.activity_complaint;
    }

    @Override
    public final void initView() {
        // The title view may be missing from the layout, so its text is set only when the view is
        // found.
        TextView titleView = findView(AppResources.id.tv_title);
        if (titleView != null) {
            titleView.setText("投诉举报");
        }

        View toolbar = findViewById(AppResources.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundResource(getToolbarBackgroundRes());
        }

        complaintInput = findView(AppResources.id.et_complaint_content);
        contactInput = findView(AppResources.id.et_contact_info);
        imageContainer = findView(AppResources.id.ll_image_container);
        submitView = findView(AppResources.id.tv_submit);

        // Draws the first row, which with no images yet holds only the add button. It has to run
        // after imageContainer is bound.
        refreshImages();
    }

    @Override
    public final void initData() {
    }

    @Override
    public final void initListener() {
        // Only the submit button gets its listener here. The add and remove buttons get theirs
        // each time refreshImages rebuilds the row.
        submitView.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Rebuilds the whole image row from imagePaths, then starts uploads for images that still lack
     * a URL. Each call throws away the old views, so the position stored in each
     * RemoveImageClickListener matches the list as it stands at this rebuild.
     */
    public final void refreshImages() {
        imageContainer.removeAllViews();

        // 1. 添加已选图片
        for (int i = 0; i < imagePaths.size(); i++) {
            String path = imagePaths.get(i);

            CardView cardView = new CardView(this);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(AppResources.dimen.image_size),
                    getResources().getDimensionPixelSize(AppResources.dimen.image_size)
            );
            // These margins are raw pixels, while the close button sizes below are scaled by
            // density.
            cardParams.setMargins(8, 0, 8, 0);
            cardView.setLayoutParams(cardParams);
            cardView.setRadius(6f);
            cardView.setCardElevation(0f);

            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            imageView.setLayoutParams(imgParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Absolute file paths, such as the cache copies made in onActivityResult, are decoded
            // directly. Anything else is parsed as a content URI and read through the
            // ContentResolver.
            if (path.startsWith("/")) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                imageView.setImageBitmap(bitmap);
            } else {
                try {
                    Uri uri = Uri.parse(path);
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    imageView.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Close button sizes are in dp scaled by display density. At density 3.0 the icon is
            // 69 px inside a 96 px touch area, 12 px from the top and right edges.
            int closeSize = (int) (23 * getResources().getDisplayMetrics().density);
            int containerSize = (int) (32 * getResources().getDisplayMetrics().density);
            int margin = (int) (4 * getResources().getDisplayMetrics().density);

            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(containerSize, containerSize);
            containerParams.topMargin = margin;
            containerParams.rightMargin = margin;
            containerParams.gravity = Gravity.TOP | Gravity.END;

            FrameLayout closeContainer = new FrameLayout(this);
            closeContainer.setLayoutParams(containerParams);
            closeContainer.setClickable(true);
            closeContainer.setFocusable(true);

            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
            closeParams.gravity = Gravity.CENTER;

            ImageView closeView = new ImageView(this);
            closeView.setLayoutParams(closeParams);
            closeView.setImageResource(AppResources.mipmap.ic_close);
            closeView.setBackgroundResource(android.R.color.transparent);
            closeView.setScaleType(ImageView.ScaleType.CENTER);

            closeContainer.addView(closeView);

            // The listener removes index i, so the row must be rebuilt after every change to
            // imagePaths to keep these indices correct.
            closeContainer.setOnClickListener(new RemoveImageClickListener(this, i));

            FrameLayout frameLayout = new FrameLayout(this);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            frameLayout.setLayoutParams(frameParams);

            frameLayout.addView(imageView);
            frameLayout.addView(closeContainer);

            cardView.addView(frameLayout);
            imageContainer.addView(cardView);
        }

        // 2. 添加“加号”
        if (imagePaths.size() < 3) {
            ImageView addView = new ImageView(this);
            LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(AppResources.dimen.image_size),
                    getResources().getDimensionPixelSize(AppResources.dimen.image_size)
            );
            addParams.setMargins(8, 0, 8, 0);
            addView.setLayoutParams(addParams);
            addView.setImageResource(AppResources.drawable.ic_add_photo);
            addView.setBackgroundResource(AppResources.drawable.bg_add_photo);
            addView.setScaleType(ImageView.ScaleType.CENTER);

            addView.setOnClickListener(new AddImageClickListener(this));
            imageContainer.addView(addView);
        }

        // 3. 只上传尚无对应 URL 的图片
        for (int i = 0; i < imagePaths.size(); i++) {
            // 列表比图片路径短或该位置 URL 为空，说明这张图片还没有上传结果
            if ((uploadedUrls.size() <= i || TextUtils.isEmpty(uploadedUrls.get(i)))
                    && !startedUploadPaths.contains(imagePaths.get(i))) {
                // The path is marked before the upload starts, so a later rebuild, for example one
                // after a removal, does not upload the same file again.
                String path = imagePaths.get(i);
                startedUploadPaths.add(path);

                // The extension defaults to png; otherwise it is the text after the last dot of
                // the URI path. For /cache/123.jpg it becomes jpg.
                String fileExtension = "png";
                String fileName = Uri.parse(path).getPath();
                if (fileName != null && fileName.contains(".")) {
                    fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1);
                }

                // Combines the current time in milliseconds with the image index; a time of 5000
                // ms and index 1 give 5000_1.
                String prefix = System.currentTimeMillis() + "_" + i;

                // 占位，保证按下标取值时列表长度足够
                while(uploadedUrls.size() <= i) uploadedUrls.add("");

                // ImageUploadListener receives index i and reads the path at that index, so the
                // result can be matched to this image. It delivers the result on the UI thread.
                OSSShangHaiService.instance(this).upload(path, OSS_TYPE, prefix, fileExtension, null, new ImageUploadListener(this, i));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null && imagePaths.size() < 3) {

                String savedPath = null;
                try {
                    // The copy is always named with a .png suffix whatever the source format, so
                    // the upload extension later derived from this path is png.
                    File file = new File(getCacheDir(), System.currentTimeMillis() + ".png");
                    try (InputStream inputStream = getContentResolver().openInputStream(selectedImage);
                         OutputStream outputStream = new FileOutputStream(file)) {
                        byte[] buffer = new byte[4096];
                        int n;
                        // Copies the image in 4 KB chunks until read reports no more bytes.
                        // Try-with-resources closes both streams even when the copy fails.
                        while ((n = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, n);
                        }
                    }
                    savedPath = file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (savedPath != null) {
                    imagePaths.add(savedPath);
                    refreshImages();
                } else {
                    ToastUtil.showErrorToast(this, "图片处理失败");
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes every permission result, whatever its request code, on to PermissionManager
        // together with this activity.
        PermissionManager.handlePermissionResult(this, requestCode, grantResults);
    }
}
