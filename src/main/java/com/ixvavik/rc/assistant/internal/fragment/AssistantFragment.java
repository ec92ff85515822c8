/*
 * Builds the assistant's main list. onCreateView inflates the layout and sets up a vertical
 * RecyclerView with bottom spacing. It copies the entries held by ChatManager into a new list that
 * becomes the adapter's data and removes any entry that carries a feed ad. It then asks
 * AdStrategyManager whether the Feed_Android_Assistant slot may show ads, and if so passes that
 * same list and the adapter to a FeedAdManager that inserts ads. onDestroy releases that manager's
 * ads; the adapter only ever gets copies, never the ChatManager list itself.
 */
package com.ixvavik.rc.assistant.internal.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.FeedAdManager;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.assistant.internal.adapter.AssistantAdapter;
import com.ixvavik.rc.assistant.internal.bean.ConsultantData;
import com.ixvavik.rc.assistant.internal.manager.ChatManager;
import com.ixvavik.rc.assistant.internal.utils.AssistantResources;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * AI 百事通模块主页Fragment
 */
public class AssistantFragment extends Fragment {

    public final static int defaultValue = 0;

    public AssistantAdapter adapter;
    public FeedAdManager feedAdManager;
    public RecyclerView recyclerView;
    public ArrayList consultants = null;

    //--------------- Cycles -----------------

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(AssistantResources.getLayoutId("fragment_assistant"),
                container, false);

        ViewGroup root = view.findViewById(AssistantResources.getViewId("assistant_root"));

        recyclerView = view.findViewById(AssistantResources.getViewId("assistant_list"));

        adapter = new AssistantAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(),
                RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The offset below adds 16dp of spacing under each item only, rounded to the
                // nearest pixel: at density 2.75 it is 44 + 0.5 = 44.5, truncated to 44.
                super.getItemOffsets(outRect, view, parent, state);

                // 每项底部间距 16dp
                outRect.set(0, 0, 0, (int) (16 * getResources().getDisplayMetrics().density + 0.5F));
            }
        });

        consultants = new ArrayList<>(ChatManager.getInstance().messages);
        FragmentActivity activity = getActivity();
        if (consultants == null) {
            adapter.mData = new ArrayList<>();
        } else {
            adapter.mData = consultants;
        }
        adapter.setActivity(activity);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

        // A fresh copy replaces the one made above, and the adapter's data is now this list, so
        // the ad removal below edits exactly what the adapter shows.
        consultants = new ArrayList<>(ChatManager.getInstance().messages);
        if (adapter != null) {
            FragmentActivity currentActivity = getActivity();
            if (consultants == null) {
                adapter.mData = new ArrayList<>();
            } else {
                adapter.mData = consultants;
            }
            adapter.setActivity(currentActivity);
            adapter.notifyDataSetChanged();

            // 移除已插入的广告项
            if (consultants != null) {
                // Assumes every element of ChatManager.messages is a ConsultantData; otherwise the
                // unchecked iterator throws ClassCastException at next(). Removing items with a
                // non-null ad leaves only consultant entries before any new ads are inserted.
                Iterator<ConsultantData> iterator = consultants.iterator();
                while (iterator.hasNext()) {
                    ConsultantData consultantData = iterator.next();
                    if (consultantData.getTTFeedAd() != null) {
                        iterator.remove();
                    }
                }
            }

            //-----------广告加载
            AdStrategyManager strategyManager = AdStrategyManager.get(requireContext());
            // getVipEndTime is compared with the current time in whole seconds: an end time of
            // 1000 against a current value of 999 counts as VIP, and equal values do not.
            boolean isVip = UserManager.instance(getActivity()).getVipEndTime() > (System.currentTimeMillis() / 1000);
            if (strategyManager.isAdEnabled()) {
                boolean isShow = strategyManager.canShowFeed("Feed_Android_Assistant", isVip);
                if (isShow) {
                    String id = strategyManager.getFeedAdId("Feed_Android_Assistant");
                    // Placement settings passed to FeedAdManager, each read for this slot name:
                    // the first ad position, the interval between ads and the maximum number of
                    // ads.
                    int firstIndex = strategyManager.getFeedFirstIndex("Feed_Android_Assistant");
                    int itemCount = strategyManager.getFeedInterval("Feed_Android_Assistant");
                    int adLimitCount = strategyManager.getFeedAdCount("Feed_Android_Assistant");

                    // With no ad id, no manager is created, which is why onDestroy checks
                    // feedAdManager for null.
                    if (id != null && !id.isEmpty()) {
                        feedAdManager = new FeedAdManager();
                        feedAdManager.loadFeedAd(getActivity(), adapter, consultants, id, firstIndex, itemCount, adLimitCount, "Feed_Android_Assistant");
                    }
                }
            }

        }

        if (adapter != null) {
            // The listener installed here has an empty body, so taps on items trigger nothing from
            // this fragment.
            adapter.onItemClickListener = (v, itemData, position) -> {
            };
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Set only when onCreateView started an ad load.
        if (feedAdManager != null) {
            feedAdManager.destoryAd();
        }
    }
}
