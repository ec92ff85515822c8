package com.ixvavik.rc.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.ixvavik.rc.R;
import com.ixvavik.rc.utils.ToastUtil;

/**
 * Lifecycle order: onCreateView inflates getLayoutId() and calls initView, then onViewCreated sets
 * the background, top background and toolbar before initData and initListener. The toolbar fields
 * are still null inside initView, so titles set there have no effect.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected View mRootView;
    protected TextView titleTextView;
    protected ImageView backButton;
    public static final int DEFAULT_CODE = 0;

    public abstract int getLayoutId();
    public abstract void initView(View view);
    public abstract void initData();
    public abstract void initListener();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        if (mRootView != null) {
            return (T) mRootView.findViewById(resId);
        }
        return null;
    }

    public int getBackgroundColor() {
        if (getContext() != null) {
            return getResources().getColor(R.color.rc_background, getContext().getTheme());
        }
        // Used when the fragment is not attached to a context.
        return 0xFFFFFFFF; // 默认白色
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context; // 获取上下文
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup background
        setupBackground(view);

        // Setup top background image if needed
        setupTopBackground(view);

        // Setup toolbar
        setupToolbar();

        // Initialize data and listeners
        initData();
        initListener();
    }

    /**
     * Set toolbar title with text
     */
    public void setToolbarTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Setup background color for the view
     */
    public void setupBackground(View view) {
        if (view != null) {
            view.setBackgroundColor(getBackgroundColor());
        }
    }

    /**
     * Setup title bar with custom toolbar IDs
     *
     * @param backButtonId ID of back button
     * @param titleTextViewId ID of title text view
     */
    public void setupCustomToolbar(int backButtonId, int titleTextViewId) {
        // Call this after onViewCreated, because setupToolbar there reassigns both fields from
        // R.id.iv_back and R.id.tv_title. A lookup that throws leaves that field as it was.
        try {
            ImageView backButton = findView(backButtonId);
            this.backButton = backButton;

            if (backButton != null) {
                // Action 0 goes through this fragment's onBackPressed, which does nothing once
                // detached.
                backButton.setOnClickListener(new FragmentBackClickListener(this, 0));
            }
        } catch (Exception e) {
        }

        try {
            // Safely try to find title text view
            TextView titleTextView = findView(titleTextViewId);
            this.titleTextView = titleTextView;
        } catch (Exception e) {
        }
    }

    /**
     * Set title text and back button visibility
     */
    public void setupTitleBar(String title, boolean showBackButton) {
        setToolbarTitle(title);
        showBackButton(showBackButton);
    }

    // Menambahkan background atas; ScrollView ditangani secara khusus
    public void setupTopBackground(View view) {
        // Override enableTopBackground to return false to skip this. Views that are not ViewGroups
        // are left unchanged.
        if (!enableTopBackground() || view == null) {
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            // Handle pengecualian untuk ScrollView secara khusus
            if (viewGroup instanceof ScrollView) {
                // A ScrollView accepts only one direct child, so its first child is wrapped in a
                // FrameLayout with the background added first and drawn beneath it. An empty
                // ScrollView is left unchanged.
                ScrollView scrollView = (ScrollView) viewGroup;

                // Dapatkan child pertama dari ScrollView
                if (scrollView.getChildCount() > 0) {
                    View child = scrollView.getChildAt(0);

                    // Simpan layout params asli
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

                    // Hapus child dari ScrollView sementara
                    scrollView.removeView(child);

                    // Buat container baru untuk menyimpan background dan child
                    FrameLayout container = new FrameLayout(getContext());
                    // The wrapper takes over the child's original layout params, so it sizes
                    // inside the ScrollView as the child did.
                    container.setLayoutParams(layoutParams);

                    // Inflate view background
                    View backgroundView = LayoutInflater.from(getContext())
                            .inflate(R.layout.layout_top_background, container, false);

                    // Tambahkan background ke container dulu
                    container.addView(backgroundView);

                    // Kemudian tambahkan child di atasnya
                    container.addView(child);

                    // Tambahkan container ke ScrollView
                    scrollView.addView(container);
                }
            } else {
                // Untuk ViewGroup lainnya, gunakan metode addView pada indeks 0
                View backgroundView = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_top_background, viewGroup, false);
                // Index 0 puts the background first in child order, so where children overlap it
                // draws beneath the others.
                viewGroup.addView(backgroundView, 0);
            }
        }
    }

    /**
     * Show or hide back button
     */
    public void showBackButton(boolean show) {
        if (backButton != null) {
            backButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set toolbar title with string resource
     */
    public void setToolbarTitle(@StringRes int titleResId) {
        if (titleTextView != null) {
            titleTextView.setText(titleResId);
        }
    }

    /**
     * Set title bar text and back button visibility
     */
    public void setupTitleBar(@StringRes int titleResId, boolean showBackButton) {
        // Set the title text
        setToolbarTitle(titleResId);

        // Show/hide back button
        showBackButton(showBackButton);
    }

    /**
     * Find and setup common toolbar elements
     */
    public void setupToolbar() {
        // Find common toolbar elements
        ImageView backButton = findView(R.id.iv_back);
        // Null when the layout has no R.id.iv_back. showBackButton and setToolbarTitle then do
        // nothing.
        this.backButton = backButton;

        if (backButton != null) {
            // Action 1 uses requireActivity, which throws IllegalStateException if the button is
            // clicked while the fragment is detached.
            backButton.setOnClickListener(new FragmentBackClickListener(this, 1));
        }

        // Find title text view
        TextView titleTextView = findView(R.id.tv_title);
        this.titleTextView = titleTextView;
    }

    /**
     * Optional override to disable top background
     */
    public boolean enableTopBackground() {
        return true;
    }

    public void showToast(String msg) {
        // Every message uses the error toast. mContext is null until onAttach.
        ToastUtil.showErrorToast(mContext, msg);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(mContext, cls), requestCode);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }
}
