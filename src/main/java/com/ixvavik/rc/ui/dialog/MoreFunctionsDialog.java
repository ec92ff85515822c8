/*
 * Dialog listing extra device functions in a three-column grid at the bottom of the screen.
 * showFunctions builds a new dialog, stores the list and the forwarder, and calls show(). onCreate
 * then inflates the layout, sets up the grid and its spacing, wires MoreFunctionButtonAdapter with
 * this dialog as its click listener, and makes the window full width. The list must be assigned
 * before show(), because the adapter is only created in onCreate.
 */
package com.ixvavik.rc.ui.dialog;

import app.ui.function.FunctionClickForwarder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.ui.view.FunctionButton.DeviceFunctionConfig;

import java.util.ArrayList;
import java.util.List;

public class MoreFunctionsDialog extends Dialog implements MoreFunctionButtonAdapter.OnButtonClickListener {

    public RecyclerView functionList;
    public List<DeviceFunctionConfig.FunctionButtonInfo> functions;

    public MoreFunctionButtonAdapter adapter;
    public static final int DEFAULT_MODE = 0;



    // 功能点击回调接口
    public interface OnMoreFunctionClickListener {
      }

    /**
     * showFunctions stores a FunctionClickForwarder here, so that type must implement
     * OnMoreFunctionClickListener.
     */
    public OnMoreFunctionClickListener clickListener;

    public MoreFunctionsDialog(Context context, int themeResId) {

        super(context, themeResId);
    }

    public static void showFunctions(
            Context context,
             ArrayList<DeviceFunctionConfig.FunctionButtonInfo> functions,
            FunctionClickForwarder listener) {

        MoreFunctionsDialog dialog = new MoreFunctionsDialog(context, AppResources.style.BottomSheetDialogStyle) ;
        dialog.functions = functions;

        // 如果adapter已经初始化，直接更新数据
        if (dialog.adapter != null) {
            dialog.adapter.items = functions;
            dialog.adapter.notifyDataSetChanged();
        }


        // functions must not be null, since its size is read for this log line.
        Log.d("MoreFunctionsDialog", "设置MORE功能按键，共 " + functions.size() + " 个");


        dialog.clickListener = listener;
        // show() triggers onCreate, which reads the functions and clickListener assigned above.
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getContext())
                .inflate(AppResources.layout.dialog_more_functions, null);
        setContentView(contentView);


        functionList = contentView.findViewById(AppResources.id.rv_more_functions);

        // 3列网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // Every item spans one column, so each row holds three items, which matches the
        // decoration's rule that positions 0 to 2 are the first row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1; // 每个项目占1列
            }
        });

        functionList.setLayoutManager(gridLayoutManager);

        // 添加适当的间距
        float density = getContext().getResources().getDisplayMetrics().density;
        functionList.addItemDecoration(new MoreFunctionGridDecoration(density));

        // With a null list no adapter is attached, and the grid stays empty.
        if (functions != null) {
            adapter = new MoreFunctionButtonAdapter();
            adapter.context = getContext();
            adapter.items = functions;
            // 按键点击经由本弹窗转发给 clickListener
            adapter.clickListener = this;

            functionList.setAdapter(adapter);
        }

        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrap-content height; BottomSheetAnimation is used
            // as the window's animation style.
            window.setGravity(Gravity.BOTTOM);
            // 设置底部弹出对话框的宽度为全屏
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            window.setWindowAnimations(AppResources.style.BottomSheetAnimation);
            window.setDimAmount(0.5f);
            // 背景变暗
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Outside taps cancel the dialog, and a click on the content root dismisses it too; taps
        // on items with their own click listener are handled by those items instead.
        setCanceledOnTouchOutside(true);

        // 设置点击对话框外部关闭对话框
        findViewById(android.R.id.content).setOnClickListener(v -> dismiss());
    }

}
