/*
 * Shows consultant entries from the inherited mData list as rows, and opens a chat screen when one
 * is tapped. View type 0 is inflated and bound here. Every other view type is passed to
 * MediationFeedRecyclerViewAdapter, in both onCreateViewHolder and onBindViewHolder, so the two
 * methods must agree on what type 0 means.
 */
package com.ixvavik.rc.assistant.internal.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.ad.gromore.adapter.MediationFeedRecyclerViewAdapter;
import com.ixvavik.rc.assistant.internal.activity.ChatActivity;
import com.ixvavik.rc.assistant.internal.bean.ConsultantData;
import com.ixvavik.rc.assistant.internal.utils.AssistantResources;

/**
 * 顾问列表适配器，非内容类型交由MediationFeedRecyclerViewAdapter处理
 */
public class AssistantAdapter extends MediationFeedRecyclerViewAdapter<ConsultantData> {

    public OnItemClickListener itemClickListener;

    public AssistantAdapter() {
        super();
    }

    /*
     * 内容视图类型
     */
    private static final int VIEW_TYPE_CONTENT = 0;

    /**
     * 数据项点击监听接口
     */
    public interface OnItemClickListener {
    }

    @Override
    public final int getItemCount() {
        // mData comes from the superclass and may be unset. Reporting 0 keeps RecyclerView from
        // binding any row before data exists.
        if (mData == null) {
            return 0;
        }
        return super.getItemCount();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 只有在是内容类型时才调用子类的实现
        if (getItemViewType(position) == VIEW_TYPE_CONTENT) {
            // 检查ViewHolder是否匹配我们期望的类型
            if (!(holder instanceof ViewHolder)) {
                return;
            }
            onBindInternalViewHolder(holder, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * 绑定ViewHolder的数据
     *
     * @param holder ViewHolder实例
     * @param position 数据位置
     */
    private void onBindInternalViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ConsultantData data = mData.get(position);

        ViewHolder internalViewHolder = (ViewHolder) holder;

        // data.id is a drawable resource id, filled from consultant_heads in
        // AssistantManager.init.
        internalViewHolder.headView.setImageResource(data.id);
        internalViewHolder.typeView.setText(data.name);
        internalViewHolder.describeView.setText(data.describe);
        // 绑定条目点击事件：打开与该顾问的聊天页
        internalViewHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), ChatActivity.class);
            // putExtra compiles here only because ConsultantData is Parcelable or Serializable.
            // The receiving screen must read the same key, "data".
            intent.putExtra("data", data);
            v.getContext().startActivity(intent);
        });
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CONTENT) {
            // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
            // only so the layout params resolve.
            View view = LayoutInflater.from(parent.getContext()).inflate(AssistantResources.getLayoutId("adapter_assistant"), parent, false);
            return new ViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * ViewHolder类，封装列表项视图
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView headView;
        public final TextView typeView;
        public final TextView describeView;

        public ViewHolder(View itemView) {
            super(itemView);
            // These ids are resolved by name at runtime through AssistantResources, so the
            // adapter_assistant layout must contain all three views.
            this.headView = itemView.findViewById(AssistantResources.getViewId("assistant_head"));
            this.typeView = itemView.findViewById(AssistantResources.getViewId("assistant_type"));
            this.describeView = itemView.findViewById(AssistantResources.getViewId("assistant_describe"));
        }
    }
}
