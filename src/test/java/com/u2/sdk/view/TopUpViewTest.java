/*
 * Tests the top-up pay view from the game's pay call to the result: a helper logs a player in,
 * places an order through game.pay and returns the dialog it shows, and each test then clicks the
 * view's controls and checks what follows. The Alipay test goes through the PayTask stub and a
 * started pay-result service that polls until the server marks the order paid, the WeChat test
 * checks the pay page activity, and the refusal test checks that nothing is started. The static
 * state on U2SDKService and PayTask is shared by all tests, so it is reset before each one.
 */
package com.u2.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.u2.sdk.GameTestBase;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.util.MResource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TopUpViewTest extends GameTestBase {

    @Before
    public void resetPay() {
        // These static fields outlive a test, so without this reset a result or order id from an
        // earlier test would satisfy the next test's checks.
        U2SDKService.PayResult = 0;
        U2SDKService.lastOrderId = null;
        // With false, payV2 answers "6001" (cancelled), so in the Alipay test PayResult can reach
        // 1 only through the status poll after markPaid.
        PayTask.answerPaid(false);
    }

    /** Logs a player in and has the game pay; the pay view it shows. */
    private Dialog payAs(String username, String price, String orderId) {
        loginAs(username);
        // Dropping the services started during login makes getNextStartedService return the one
        // the pay starts, or null when none is started.
        shadowOf(game.getApplication()).clearStartedServices();
        CyvifenOrderInfo order = new CyvifenOrderInfo();
        order.setRoleId("r1");
        order.setServerId("s1");
        order.setPrice(price);
        order.setProductName("月卡");
        order.setProductDesc("30天");
        order.setOrderID(orderId);
        game.pay.pay(order);
        Dialog view = ShadowDialog.getLatestDialog();
        assertTrue(view instanceof topUpView && view.isShowing());
        return view;
    }

    private void click(Dialog view, String id) {
        view.findViewById(MResource.getIdByName(game, "id", id)).performClick();
    }

    private String text(Dialog view, String id) {
        return ((TextView) view.findViewById(MResource.getIdByName(game, "id", id))).getText().toString();
    }

    @Test
    public void alipayOrderIsPlacedHandedToPayTaskAndPolledUntilPaid() {
        Dialog view = payAs("payer1", "6", "G-100");
        Robolectric.buildService(U2SDKService.class, new Intent().putExtra("login_success", "login_success"))
                .create().startCommand(0, 1);
        await(() -> U2SDKService.isReadSend);
        assertEquals("商品：月卡", text(view, "pay_product"));
        assertEquals("金额：6 元", text(view, "pay_price"));
        // The WeChat test clicks no radio button, so submitting without rb_zfb takes the WeChat
        // path.
        click(view, "rb_zfb");
        click(view, "pay_submit");
        await(() -> !view.isShowing());
        assertEquals("G-100", U2SDKService.lastOrderId);
        // lastOrderInfo holds the text handed to payV2, so these checks show the server's pay info
        // reached PayTask unchanged.
        assertTrue(PayTask.lastOrderInfo().contains("out_trade_no=G-100"));
        assertTrue(PayTask.lastOrderInfo().contains("total_amount=6"));

        Intent poll = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals("payResult", poll.getStringExtra("login_success"));
        // The pay poll's start leaves the heartbeat of the login running.
        assertTrue(U2SDKService.isReadSend);
        Robolectric.buildService(U2SDKService.class, poll).create().startCommand(0, 1);
        await(() -> U2SDKService.PaySure);
        // The order is still unpaid here, so raising PaySure came from the poll starting, not from
        // seeing the order paid.
        assertFalse(server.isPaid("G-100"));
        server.markPaid("G-100");
        await(() -> 1 == U2SDKService.PayResult);
        assertFalse(U2SDKService.PaySure);
    }

    @Test
    public void wechatOrderOpensItsPayPage() {
        Dialog view = payAs("payer2", "12.5", "G-200");
        click(view, "pay_submit");
        await(() -> !view.isShowing());
        assertEquals("G-200", U2SDKService.lastOrderId);
        Intent page = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("微信支付", page.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/pay/wx/G-200.html", page.getStringExtra("url"));
        assertEquals("payResult", shadowOf(game.getApplication()).getNextStartedService().getStringExtra("login_success"));
    }

    @Test
    public void refusedOrderShowsTheServerMessageAndKeepsTheViewOpen() {
        // A price of "0" is refused before any order is recorded, so no order id is stored, the
        // view stays open and no poll service starts.
        Dialog view = payAs("payer3", "0", "G-300");
        click(view, "pay_submit");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("金额不正确: 0", ShadowToast.getTextOfLatestToast());
        assertNull(U2SDKService.lastOrderId);
        assertTrue(view.isShowing());
        assertNull(shadowOf(game.getApplication()).getNextStartedService());
    }
}
