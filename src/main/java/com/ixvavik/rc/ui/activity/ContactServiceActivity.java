/*
 * Shows a customer-service QR code obtained through QyQrCodeManager and lets the user save it to
 * the gallery. initData shows the progress bar, hides the image and asks the manager for the URL;
 * QrCodeLoadCallback returns the answer on the UI thread. loadQrCode draws a given URL with Glide,
 * or falls back to a default image. A tap refreshes the code and a long press saves the bitmap on
 * screen. Before Android 10 the save first asks for storage permission, and the answer returns
 * through onRequestPermissionsResult.
 */
package com.ixvavik.rc.ui.activity;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.manager.QyQrCodeManager;
import com.ixvavik.rc.utils.ToastUtil;

import java.io.OutputStream;

/**
 * 联系客服页面
 *
 */
public class ContactServiceActivity extends BaseActivity {
    /**
     * Request code of the storage permission that SaveQrCodeLongClickListener asks for.
     */
    static final int REQUEST_PERMISSION_SAVE = 1001;

    public ImageView backButton;
    public ImageView qrCodeView;
    public TextView mainTipView;
    public TextView subTipView;
    public ProgressBar progressBar;

    /**
     * Shared manager obtained in initView. initData and RefreshQrCodeClickListener both call it,
     * so initView must run before either of them.
     */
    public QyQrCodeManager qrCodeManager;

    @Override
    public final int getLayoutId() {
        return AppResources.layout.activity_contact_service;
    }

    @Override
    public final void initView() {
        TextView titleView = findView(AppResources.id.tv_title);
        if (titleView != null) {
            titleView.setText("联系客服");
        }
        
        backButton = findView(AppResources.id.iv_back);
        qrCodeView = findView(AppResources.id.iv_qrcode);
        mainTipView = findView(AppResources.id.tv_main_tip);
        subTipView = findView(AppResources.id.tv_sub_tip);
        progressBar = findView(AppResources.id.progress_bar); // 初始化

        qrCodeManager = QyQrCodeManager.getInstance(this);
    }

    @Override
    public final void initData() {
        // 显示加载动画，隐藏二维码
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the space for the QR code in the layout while it loads.
        if (qrCodeView != null) qrCodeView.setVisibility(View.INVISIBLE);

        // QrCodeLoadCallback posts the answer to the UI thread before any view is touched.
        qrCodeManager.getQrCodeUrl(new QrCodeLoadCallback(this));
    }

    @Override
    public final void initListener() {
        // Views are null-checked because the layout may lack them. Without the QR view, neither
        // saving nor refreshing is wired up.
        if (backButton != null) {
            backButton.setOnClickListener(new BackClickListener(this));
        }
        
        if (qrCodeView != null) {
            qrCodeView.setOnLongClickListener(new SaveQrCodeLongClickListener(this));
            qrCodeView.setOnClickListener(new RefreshQrCodeClickListener(this));
        }
    }

    /**
     * A non-empty URL goes to Glide, with the default icon as placeholder and error image and
     * corners rounded to card_corner_radius. The progress bar hides at once and does not wait for
     * Glide to finish. A null or empty URL shows the default icon and an error toast.
     */
    public static void loadQrCode(ContactServiceActivity activity, String url) {
        if (activity.qrCodeView != null && url != null && !url.isEmpty()) {
            // 加载成功 -> 隐藏加载动画，显示二维码
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(AppResources.mipmap.ic_qrcode)
                    .error(AppResources.mipmap.ic_qrcode)
                    .transform(new RoundedCorners(activity.getResources().getDimensionPixelSize(AppResources.dimen.card_corner_radius)));

            Glide.with(activity)
                    .load(url)
                    .apply(requestOptions)
                    .into(activity.qrCodeView);

            if (activity.progressBar != null) activity.progressBar.setVisibility(View.GONE);
            activity.qrCodeView.setVisibility(View.VISIBLE);
        } else {
            // URL 无效 -> 隐藏加载动画，显示默认图
            if (activity.progressBar != null) activity.progressBar.setVisibility(View.GONE);
            if (activity.qrCodeView != null) {
                activity.qrCodeView.setVisibility(View.VISIBLE);
                activity.qrCodeView.setImageResource(AppResources.mipmap.ic_qrcode);
            }
            ToastUtil.showErrorToast(activity, "二维码URL无效");
        }
    }

    public final void saveQrCode() {
        // Saves the bitmap the QR view shows at the moment of the long press; nothing is
        // downloaded again.
        BitmapDrawable drawable = (BitmapDrawable) qrCodeView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();

        // The timestamp keeps each saved file distinct; a time of 5000 ms gives 客服二维码_5000.png.
        String fileName = "客服二维码_" + System.currentTimeMillis() + ".png";

        boolean success = false;

        // From Android 10 the image is inserted through MediaStore into DCIM/AIRC_QRCODE and needs
        // no storage permission. Older versions use insertImage, and SaveQrCodeLongClickListener
        // requests WRITE_EXTERNAL_STORAGE before calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用 MediaStore
            try {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/AIRC_QRCODE");

                android.content.ContentResolver resolver = getContentResolver();
                android.net.Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // A null URI from insert leaves success false, which ends in the failure toast.
                if (uri != null) {
                    OutputStream outputStream = resolver.openOutputStream(uri);
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 旧版本兼容
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, fileName, "保存客服二维码");
            // insertImage returns the new image's URI string, or null on failure.
            success = (url != null);
        }

        if (success) {
            ToastUtil.showSuccessToast(this, "二维码已保存到相册");
        } else {
            ToastUtil.showErrorToast(this, "保存失败");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the save request is handled here. On a grant the save runs right away; otherwise a
        // toast says the permission is needed.
        if (requestCode == REQUEST_PERMISSION_SAVE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveQrCode();
            } else {
                ToastUtil.showErrorToast(this, "请允许存储权限以保存二维码");
            }
        }
    }
}
