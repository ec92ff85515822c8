/*
 * Shows the logged-in user's consumption records in a list. initView sets up the list with its
 * adapter and empty view, and requests bills only when the user is logged in. The request callback
 * does not touch views. It sends code 1000 after storing a non-empty result in items, or code 2000
 * with a non-empty error text. The handler then refreshes the adapter or shows a shared toast.
 * onDestroy drops any message still pending.
 */
package com.ixvavik.rc.UserSystem.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.network.bean.NewBills;
import com.ixvavik.rc.UserSystem.network.request.BizGetBillsApi;
import com.ixvavik.rc.UserSystem.ui.adapter.BillsAdapter;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.utils.StringUtil;
import com.galtatec.baseutils.utils.ToastUtil;
import com.galtatec.baseutils.widget.ListViewForScrollView;

import java.util.List;

public class BillsActivity  extends BaseActivity{
    ListViewForScrollView mBillLv;
    LinearLayout mEmptyLl;
    /**
     * Latest non-empty bills result; it must be assigned before message 1000 is sent, because the
     * handler reads it from here.
     */
    List<NewBills> items;
    BillsAdapter billAdapter;

    //开票类型，默认为1
    int invoiceType=1;
    String headingType = "2";//抬头类型，默认为2

    String enterpriseName;//企业名称/单位名称
    String enterpriseAddress;//企业地址/单位地址
    String enterpriseTax;//纳税识别号/社会统一信用代码或证书号码
    String enterpriseBank;//开户银行
    String enterpriseBankNum;//开户账号
    String enterpriseNum;//总机
    String enterpriseMailbox;//单位接收电子发票部分 电子邮箱
    String enterprisePhone;//单位接收电子发票部分 手机
    String personName;//个人接收电子发票部分 姓名
    String personCard;//个人接收电子发票部分 身份证号
    String personMailbox;//个人接收电子发票部分 电子邮箱
    String mobile;//个人接收电子发票部分 手机
    String invoiceInformation;//发票信息

    @Override
    public int getLayoutId() {
        return AppResources.layout.activity_bills;
    }

    @Override
    public void initView() {
        setupToolbar();
        setToolbarTitle("消费记录");
        mBillLv = (ListViewForScrollView) findViewById(AppResources.id.m_bill_lv);
        mEmptyLl = (LinearLayout) findViewById(AppResources.id.m_empty_ll);
        billAdapter = new BillsAdapter(this);
        mBillLv.setAdapter(billAdapter);
        // The empty layout stays visible whenever the adapter has no items, including when no
        // request is made or it fails.
        mBillLv.setEmptyView(mEmptyLl);
        // Logged-out users get no request, so the list stays on the empty view.
        if(UserManager.instance(this).isLoggedIn()){
            requestBills();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {

    }


    private void requestBills(){
        BizGetBillsApi.getBills(this, new BizGetBillsApi.Callback(){
            @Override
            public void onFailed(int state, String error_msg) {
                // A failure with an empty or null message shows nothing to the user.
                if(!StringUtil.isEmpty(error_msg)){
                    Message msg = new Message();
                    msg.obj=error_msg;
                    msg.what=2000;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onSuccess(List<NewBills> items) {
                // A null or empty list sends no message, so the previous content, initially the
                // empty view, remains.
                if(items!=null && items.size()!=0){
                    BillsActivity.this.items = items;
                    handler.sendEmptyMessage(1000);
                }
            }
        });
    }

    /**
     * Handles both request outcomes: 1000 means items is ready, and 2000 carries the error String
     * in msg.obj.
     */
    Handler handler =new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive while the activity is finishing are ignored, so no adapter
            // update or toast happens then.
            if(isFinishing())return false;
            if(msg.what==1000){
                billAdapter.setItems(items);
                billAdapter.notifyDataSetChanged();
            }else if(msg.what==2000){
                String msg_str= (String) msg.obj;
                if(Looper.myLooper()==Looper.getMainLooper()){
                    // One Toast stored in ToastUtil.toast is reused: its text is replaced instead
                    // of creating a new one, so a second error overwrites the first on screen.
                    Toast current=ToastUtil.toast;
                    if(current==null){
                        ToastUtil.toast=Toast.makeText(BillsActivity.this,msg_str,Toast.LENGTH_SHORT);
                    }else{
                        current.setText(msg_str);
                        ToastUtil.toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    ToastUtil.toast.show();
                }else{
                    // Off the main looper, a looper is prepared for the current thread before
                    // showing the toast, and loop() then blocks that thread running it.
                    Looper.prepare();
                    Toast current=ToastUtil.toast;
                    if(current==null){
                        ToastUtil.toast=Toast.makeText(BillsActivity.this,msg_str,Toast.LENGTH_SHORT);
                    }else{
                        current.setText(msg_str);
                        ToastUtil.toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    ToastUtil.toast.show();
                    Looper.loop();
                }
            }

            // Returning false lets the Handler's own handleMessage also run for each message.
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending 1000 or 2000 message and callback for this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置发票类型
     *
     * @param iType 发票类型，为1时选中t1，否则选中t0
     * @param t0
     * @param t1
     */
    private void setInvoiceType(int iType, TextView t0,TextView t1) {
        // For example, iType 1 selects t1 and clears t0, while 0, 2 or any other value selects t0
        // and clears t1.
        if(1 == iType){
            t0.setSelected(false);
            t1.setSelected(true);
        }else{
            t0.setSelected(true);
            t1.setSelected(false);
        }
    }
}
