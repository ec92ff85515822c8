/*
 * Displays a static help page from its layout under a title bar with back enabled, and loads no
 * data or listeners of its own.
 */
package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.base.BaseActivity;

    public class HelpCenterActivity extends BaseActivity {

        @Override
        public final int getLayoutId() {
            return AppResources.layout.activity_help_center;
        }

        @Override
        public final void initView() {
            // 设置标题栏
            setupTitleBar("帮助中心", true);
        }

        @Override
        public final void initData() {

        }

        @Override
        public final void initListener() {

        }
    }
