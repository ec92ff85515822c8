/*
 * Binds FunctionButtonInfo entries into RecyclerView rows, each an inflated item_function_button
 * whose LinearLayout root holds an icon and a label. onBindViewHolder shows the mipmap icon named
 * by iconName with the label beneath it. When there is no icon name or the resource is missing, it
 * replaces the row's children with one 62dp square TextView. Because holders are recycled, each
 * holder keeps its original children and background so an icon binding can undo an earlier text
 * binding. Clicks report the button's key and the adapter's Context to the listener given at
 * construction.
 */
package com.ixvavik.rc.ui.view.FunctionButton;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;

import java.util.List;

public class FunctionButtonAdapter extends RecyclerView.Adapter<FunctionButtonAdapter.ButtonViewHolder> {

    /**
     * Kept by reference, so changes the caller makes to its list appear only after the caller
     * notifies the adapter.
     */
    private List<DeviceFunctionConfig.FunctionButtonInfo> buttonList;
    /**
     * Used for inflation, resource lookups and density, and passed back in every click callback.
     */
    private Context context;
    /**
     * May be null; clicks then do nothing.
     */
    private OnFunctionButtonClickListener clickListener; // 点击监听器

    public FunctionButtonAdapter(Context context, List<DeviceFunctionConfig.FunctionButtonInfo> buttonList,
                                 OnFunctionButtonClickListener clickListener) {
        this.context = context;
        this.buttonList = buttonList;
        this.clickListener = clickListener;
    }

    /**
     * 功能按键点击监听器
     */
    public interface OnFunctionButtonClickListener {
        /**
         * 功能按键被点击时回调
         *
         * @param functionKey 功能键名（如 POWER、UP、DOWN 等）
         * @param context     Context
         */
        void onFunctionButtonClick(String functionKey, Context context);
    }

    @NonNull
    @Override
    public ButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the root parent-type layout params, so
        // binding normally resizes existing params rather than creating new ones.
        View view = LayoutInflater.from(context).inflate(AppResources.layout.item_function_button, parent, false);
        return new ButtonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ButtonViewHolder holder, int position) {
        DeviceFunctionConfig.FunctionButtonInfo button = buttonList.get(position);

        // Set on the inflated label even though the text branch below detaches it; the text branch
        // shows a new TextView with the same label instead.
        holder.labelView.setText(button.label);

        // 只在有有效图标名称时尝试加载图标
        boolean hasIcon = button.iconName != null && !button.iconName.isEmpty();
        if (hasIcon) {
            // getIdentifier returns 0 when no mipmap of that name exists in this package, which
            // sends the row down the text branch.
            int resId = context.getResources().getIdentifier(
                    button.iconName,
                    "mipmap",
                    context.getPackageName()
            );
            if (resId != 0) {
                // 图标存在，恢复原有的图标和文字视图
                if (holder.defaultChildren.length > 0 && holder.defaultChildren[0].getParent() == null) {
                    holder.buttonLayout.removeAllViews();
                    for (View child : holder.defaultChildren) {
                        holder.buttonLayout.addView(child);
                    }
                    holder.itemView.setBackground(holder.defaultBackground);
                }
                // 图标存在，设置图标
                holder.iconView.setImageResource(resId);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(null); // 清除之前的点击监听
                // The lambda captures this position's button, and each bind replaces the listener,
                // so a recycled row reports the key it was last bound with.
                holder.itemView.setOnClickListener((v) -> {
                    OnFunctionButtonClickListener listener = clickListener;
                    if (listener != null) {
                        listener.onFunctionButtonClick(button.key, context);
                    }
                });
            } else {
                // Falls into the text branch below, just as if iconName were missing.
                hasIcon = false;
            }
        }

        // 如果没有图标或资源加载失败，显示文字
        if (!hasIcon) {
            // 创建一个文本视图来显示标签
            holder.buttonLayout.removeAllViews();
            // The new TextView replaces the inflated icon and label, which stay in defaultChildren
            // for a later icon binding.
            TextView textView = new TextView(context);
            textView.setText(button.label);
            textView.setTextColor(android.graphics.Color.parseColor("#EAEAEA")); // 浅灰色
            // setTextSize(float) takes sp, while the padding values below are raw pixels.
            textView.setTextSize(12);
            textView.setGravity(android.view.Gravity.CENTER);
            textView.setBackground(context.getDrawable(AppResources.drawable.bg_function_button_no_icon));
            textView.setLineSpacing(0, 0.8f);
            textView.setPadding(4, 4, 4, 4);
            textView.setIncludeFontPadding(false); // 不包含字体内边距，使文字尽可能贴近顶部
            
            // TextView 尺寸为 62dp × 62dp
            float density = context.getResources().getDisplayMetrics().density;
            // Example: at density 2.0 the TextView is 124 x 124 px and the row below becomes 124 x
            // 168 px.
            int textViewHeight = (int) (62 * density);
            int textViewWidth = (int) (62 * density);
            
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                    textViewWidth, textViewHeight);
            textView.setLayoutParams(textLayoutParams);

            holder.buttonLayout.addView(textView);
            // Text rows get a transparent row background; icon rows keep or get back
            // defaultBackground.
            holder.itemView.setBackground(context.getDrawable(android.R.color.transparent));

            // 容器尺寸为 62dp × 84dp，内容居中
            holder.buttonLayout.setGravity(android.view.Gravity.CENTER);
            float density2 = context.getResources().getDisplayMetrics().density;
            int containerWidth = (int) (62 * density2);
            int containerHeight = (int) (84 * density2);
            // Existing params are edited in place and set back, so fields other than width and
            // height are kept.
            ViewGroup.LayoutParams containerParams = holder.itemView.getLayoutParams();
            if (containerParams == null) {
                containerParams = new ViewGroup.LayoutParams(containerWidth, containerHeight);
            } else {
                containerParams.width = containerWidth;
                containerParams.height = containerHeight;
            }
            holder.itemView.setLayoutParams(containerParams);

            // Same callback as the icon branch; it reads clickListener when the row is clicked.
            holder.itemView.setOnClickListener((v) -> {
                OnFunctionButtonClickListener listener = clickListener;
                if (listener != null) {
                    listener.onFunctionButtonClick(button.key, context);
                }
            });
        } else {
            // 有图标时，设置 ItemView 的尺寸为 62dp × 84dp
            float density = context.getResources().getDisplayMetrics().density;
            int width = (int) (62 * density);
            int height = (int) (84 * density);
            
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, height);
            } else {
                params.width = width;
                params.height = height;
            }
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return buttonList != null ? buttonList.size() : 0;
    }

    public static class ButtonViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row root itself; the cast requires item_function_button's root to be a LinearLayout.
         */
        final LinearLayout buttonLayout;
        ImageView iconView;
        public final TextView labelView;
        /**
         * Snapshot of the inflated children, taken once per holder, used to rebuild the icon
         * layout after the text fallback removed them.
         */
        final View[] defaultChildren;
        /**
         * Original row background, restored together with defaultChildren.
         */
        final android.graphics.drawable.Drawable defaultBackground;

        public ButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            buttonLayout = (LinearLayout) itemView;
            iconView = itemView.findViewById(AppResources.id.iv_button_icon);
            labelView = itemView.findViewById(AppResources.id.tv_button_text);
            defaultBackground = itemView.getBackground();
            defaultChildren = new View[buttonLayout.getChildCount()];
            for (int i = 0; i < defaultChildren.length; i++) {
                defaultChildren[i] = buttonLayout.getChildAt(i);
            }
        }
    }
}
