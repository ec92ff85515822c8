/*
 * Signs a phone user in, opens VipCenterActivity and runs its purchase paths against AccountApi.
 * These are WeChat through the coupon dialog shown on back, Alipay for a product tapped in the
 * list, and a refusal for an existing VIP. Each path is checked by the pay button's price text,
 * the orders the server records for the user, and the toasts; WeChat's result is fed in by
 * launching WXPayEntryActivity with a built PayResp. setUp replaces the JVM-wide ProxySelector so
 * only loopback hosts connect directly, and tearDown restores it.
 */
package com.ixvavik.rc.UserSystem.ui.activity;

import static com.ixvavik.rc.UserSystem.AccountSteps.app;
import static com.ixvavik.rc.UserSystem.AccountSteps.await;
import static com.ixvavik.rc.UserSystem.AccountSteps.awaitToast;
import static com.ixvavik.rc.UserSystem.AccountSteps.shownText;
import static com.ixvavik.rc.UserSystem.AccountSteps.tapText;
import static com.ixvavik.rc.UserSystem.AccountSteps.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.AccountSteps;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.dialog.VipCouponDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velvabex.ddykq.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import standin.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {

    /**
     * Kept so tearDown can put back the JVM-wide default selector; without that, the override
     * would stay in place for later tests in the same JVM.
     */
    private final ProxySelector system = ProxySelector.getDefault();
    private VipCenterActivity vip;
    private int userId;

    @Before
    public void setUp() {
        AccountSteps.reset();
        // the payment SDKs may phone home: only loopback connections leave
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Loopback hosts connect directly; any other host is routed through an HTTP proxy
                // on loopback port 1.
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(system);
        AccountSteps.signOut();
    }

    private void openWithProducts() {
        vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        // the server's three products, drawn in the list
        await(() -> shownText(vip.getWindow().getDecorView(), "月度会员") != null
                && shownText(vip.getWindow().getDecorView(), "年度会员") != null
                && shownText(vip.getWindow().getDecorView(), "终身会员") != null);
    }

    private String payButton() {
        return ((TextView) vip.findViewById(AppResources.id.btn_pay)).getText().toString();
    }

    /** Products, then on the first back the coupon dialog; paying there by WeChat records an order that WeChat's answer leaves unpaid. */
    @Test
    public void couponDialogPaysByWeChatAndEndsUnpaid() {
        userId = AccountSteps.phoneLogin("13700009901");
        openWithProducts();
        // The pay button carries the selected product's price, ¥98.00 before any coupon.
        assertEquals("去开通 ¥98.00", payButton());

        // The first back press opens the coupon dialog instead of leaving, as the isFinishing
        // check below confirms.
        vip.onBackPressed();
        VipCouponDialog dialog = (VipCouponDialog) ShadowDialog.getLatestDialog();
        // Once the coupon value 10 loads, the button shows the price less it: 98.00 - 10 = 88.00.
        await(() -> "10".equals(dialog.couponPrice.getText().toString()) && "去开通 ¥88.00".equals(payButton()));
        assertFalse(vip.isFinishing());
        // The dialog pays only with its agreement ticked.
        dialog.agreementCheckBox.setChecked(true);
        dialog.useButton.performClick();

        // Ordering runs asynchronously, so the single order is awaited at the server.
        await(() -> AccountApi.ordersOf(userId).size() == 1);
        JsonObject order = AccountApi.ordersOf(userId).get(0);
        assertEquals("WX_APP", order.get("paycode").getAsString());
        // The order holds the discounted 88.00, and its pay code WX_APP marks WeChat.
        assertEquals("88.00", order.get("fee").getAsString());

        PayResp resp = new PayResp();
        // ERR_COMM is the SDK's general error code, so the answer reports a failed payment.
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        // The prepay id is the order's trade number with a "wx" prefix, tying the answer to this
        // order.
        resp.prepayId = "wx" + order.get("outtradeno").getAsString();
        Robolectric.buildActivity(WXPayEntryActivity.class, AccountSteps.weChatAnswer(WXPayEntryActivity.class, resp)).setup();
        awaitToast("支付失败");
        assertFalse(UserManager.instance(app()).isVip(app()));
        // After the failed answer, the order still waits for payment and the user is not VIP.
        assertEquals("WAIT_BUYER_PAY", AccountApi.ordersOf(userId).get(0).get("status").getAsString());
    }

    /** Alipay, for the product tapped in the list: the order is recorded, Alipay's answer (no payment here) ends it unpaid with its code. */
    @Test
    public void alipayEndsUnpaidWithItsCode() {
        userId = AccountSteps.phoneLogin("13700009902");
        openWithProducts();
        tapText(vip.getWindow().getDecorView(), "月度会员");
        // Tapping the monthly product moves the button to its price, ¥12.00.
        assertEquals("去开通 ¥12.00", payButton());
        // Chooses Alipay before paying; the agreement must be ticked too.
        vip.findViewById(AppResources.id.ll_alipay).performClick();
        vip.findViewById(AppResources.id.cb_agreement).performClick();
        vip.findViewById(AppResources.id.btn_pay).performClick();

        // Only the toast's prefix is matched, since the error code follows it.
        await(() -> toasts().stream().anyMatch(t -> t.startsWith("支付失败，错误码：")));
        List<JsonObject> orders = AccountApi.ordersOf(userId);
        assertEquals(1, orders.size());
        assertEquals("ALI_APP", orders.get(0).get("paycode").getAsString());
        assertEquals("12.00", orders.get(0).get("fee").getAsString());
        assertFalse(UserManager.instance(app()).isVip(app()));
    }

    /** A VIP (made paid by this test at the server) is refused a second purchase and no order is made. */
    @Test
    public void refusesToSellToAVip() {
        userId = AccountSteps.phoneLogin("13700009903");
        // Makes the user VIP at the server until 30 days from now, in Unix seconds, before the
        // screen opens.
        AccountApi.setVipEndTime(userId, System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
        openWithProducts();
        vip.findViewById(AppResources.id.cb_agreement).performClick();
        vip.findViewById(AppResources.id.btn_pay).performClick();

        awaitToast("您已经是VIP用户,无需重复购买");
        // The refusal comes before any order reaches the server.
        assertTrue(AccountApi.ordersOf(userId).isEmpty());
    }
}
