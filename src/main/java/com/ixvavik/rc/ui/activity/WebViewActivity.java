/*
 * In-app browser page that loads a URL passed through an Intent and shows a title in the title
 * bar. start checks its arguments and packs the URL, title and dark-mode flag into extras.
 * initView sets up the WebView and the title, initData loads the URL, and back presses walk the
 * page history before leaving. In dark mode it asks the WebView to force dark rendering on Android
 * 10 and later. It also injects a dark stylesheet after every page finishes loading.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.ViewPropertyHelper;
import com.ixvavik.rc.R;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.utils.ToastUtil;

public class WebViewActivity extends BaseActivity {
    /**
     * These extra keys are written by start and read in initView and initData, so both sides must
     * use the same keys.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_DARK_MODE = "extra_dark_mode";

    /**
     * 启动WebView Activity
     *
     * @param context 上下文
     * @param url 要加载的URL地址
     * @param title 页面标题
     */
    public static void start(Context context, String url, String title) {
        // A null context returns silently, with no toast, because showing a toast needs a context.
        if (context == null) {
            return;
        }

        // TextUtils.isEmpty treats null and zero-length alike, so both get the error toast and no
        // page opens.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showErrorToast(context, "链接地址无效");
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // start always sets this flag to true, and initView also defaults it to true when the
        // extra is absent.
        intent.putExtra(EXTRA_DARK_MODE, true); // 默认启用暗黑模式
        context.startActivity(intent);
    }

    private WebView webView;
    private boolean darkMode = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public boolean enableToolbar() {
        return true;
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_view);

        // 设置WebView默认支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // 设置暗黑模式
        darkMode = getIntent().getBooleanExtra(EXTRA_DARK_MODE, true);
        // Force dark is applied only on Android 10 (API 29) and above; older versions rely on the
        // injected CSS alone.
        if (darkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewPropertyHelper.enableForceDark(webView.getSettings());
        }

        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 暗黑模式下注入CSS
                if (darkMode) {
                    // The CSS is placed inside a single-quoted JavaScript string below. It must
                    // stay free of single quotes and line breaks, or the script will not parse.
                    String css = "* {" +
                            "   background-color: #1a1a1a !important;" +
                            "   color: #e0e0e0 !important;" +
                            "   border-color: #404040 !important;" +
                            " } " +
                            "a, a * {" +
                            "   color: #64b5f6 !important;" +
                            " } " +
                            "img, video {" +
                            "   opacity: 0.8 !important;" +
                            "   filter: brightness(0.8) !important;" +
                            " } " +
                            "input, textarea, select {" +
                            "   background-color: #2d2d2d !important;" +
                            "   color: #e0e0e0 !important;" +
                            "   border: 1px solid #404040 !important;" +
                            " } " +
                            "button {" +
                            "   background-color: #404040 !important;" +
                            "   color: #e0e0e0 !important;" +
                            "   border: 1px solid #606060 !important;" +
                            " } " +
                            "pre, code {" +
                            "   background-color: #2d2d2d !important;" +
                            "   color: #f0f0f0 !important;" +
                            " } " +
                            "table, th, td {" +
                            "   background-color: #1a1a1a !important;" +
                            "   border-color: #404040 !important;" +
                            " } ";
                    
                    String js = "javascript:(function() {" +
                            "var style = document.createElement('style');" +
                            "style.innerHTML = '" + css + "';" +
                            "document.head.appendChild(style);" +
                            "})()";
                    // Runs on every finished page load, including pages reached through links, so
                    // each new document gets its own style element added to its head.
                    webView.evaluateJavascript(js, null);
                }
            }
        });

        // 获取标题，如果有标题则显示
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A null or empty title falls back to the default heading.
        if (title != null && !title.isEmpty()) {
            setupTitleBar(title, true);
        } else {
            setupTitleBar("网页浏览", true);
        }
    }

    @Override
    public void initData() {
        // 获取要加载的URL
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL extra the WebView stays blank and no error is shown.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history and leaves the page only when no
        // earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy. webView is null only if initView never
        // ran.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
