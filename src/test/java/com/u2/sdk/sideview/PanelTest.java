/*
 * Drives the float button and the side panel it opens after login. It covers dragging and edge
 * snapping, the news lists, recharge through the web page and Alipay, the WeChat H5 pay page, the
 * settings dialog, and logout from the panel. Views are found in the app's windows and decor view
 * by resource name through MResource. page() treats the last child of the panel root, found by
 * tv_name, as the page now shown. Panel work answers from callbacks, so most checks await a
 * condition instead of asserting at once.
 */
package com.u2.sdk.sideview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.u2.sdk.GameTestBase;
import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.floatwindow.FloatViewImpl;
import com.u2.sdk.fytapi.QyFanyiFloatView;
import com.u2.sdk.fytapi.QyFloatState;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.SaveUserInfoManager;
import com.u2.sdk.view.QyGmtBoxFloatView;
import com.u2.sdk.view.U2XImage;
import com.u2.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import third.fastkv.FastKV;

public class PanelTest extends GameTestBase {

    @Test
    public void floatSnapsToEdgesAndOpensThePanel() {
        loginAs("p1");
        View fl = inWindow("iv_float");
        ImageView iv = on(fl, "iv_float");
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // Released 10 px from the right edge, the float snaps to x equal to the screen width and
        // shows the right-edge image. Near the left edge it snaps to -25. In the middle it keeps
        // the plain image.
        drag(iv, width - 10);
        assertEquals(width, ((WindowManager.LayoutParams) fl.getLayoutParams()).x);
        assertEquals(res("drawable", "u2_fload_right"), shadowOf(iv.getDrawable()).getCreatedFromResId());
        drag(iv, 10);
        assertEquals(-25, ((WindowManager.LayoutParams) fl.getLayoutParams()).x);
        drag(iv, width / 2);
        assertEquals(res("drawable", "u2_fload"), shadowOf(iv.getDrawable()).getCreatedFromResId());
        // Dragging alone opens no panel.
        assertNull(inWindow("tv_name"));
        // A tap opens the panel once: the click that the same tap posts is dropped as the float
        // leaves the window.
        iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 500, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 500, 0));
        await(() -> inWindow("tv_name") != null && text(page(), "tv_name").equals("p1"));
        // While the panel is open the float is out of the window. Closing the panel puts the same
        // float view back.
        assertNull(inWindow("iv_float"));
        assertEquals("平台币：0", text(page(), "tv_ptb"));
        on(page(), "close").performClick();
        assertNull(inWindow("tv_name"));
        assertSame(fl, inWindow("iv_float"));
        openPanel();
        // A second removeFloat with nothing left must not throw. Afterwards neither panel nor
        // float is in a window.
        FloatViewImpl.removeFloat();
        FloatViewImpl.removeFloat();
        assertNull(inWindow("tv_name"));
        assertNull(inWindow("iv_float"));
    }

    @Test
    public void newsOpenInThePanelAndPlatformNewsInTheBrowser() {
        // One game news item and two platform items are served. The game item opens inside the
        // panel's WebView at /news/11.html.
        app.news.add(new PlatformServer.News(11, "开服公告", "一区今日开服"));
        app.platformNews.add(new PlatformServer.News(21, "平台周年庆", "充值返利"));
        app.platformNews.add(new PlatformServer.News(22, "新游预约", "预约送礼包"));
        loginAs("p2");
        openPanel();
        on(page(), "tv_news").performClick();
        ListView list = on(page(), "activity_list");
        list.performItemClick(null, 0, 0);
        assertEquals(server.baseUrl() + "/news/11.html", shadowOf((WebView) on(page(), "webview")).getLastLoadedUrl());
        on(page(), "back").performClick();
        on(page(), "tv_news").performClick();
        list = on(page(), "activity_list");
        // The pictures are fetched once (before the list, so that no two fetches write one cache
        // file), then the platform tab shows them from the disk cache at once.
        for (String thumb : new String[]{"/img/21.png", "/img/22.png"}) {
            U2XImage image = new U2XImage(game);
            image.setImageFromUrl(server.baseUrl() + thumb);
            await(() -> image.getDrawable() != null);
        }
        on(page(), "rad2").performClick();
        // Row 0 of the platform tab is built from the adapter. Its thumbnail is already there from
        // the disk cache, with only the one earlier request for 21.png.
        View row = list.getAdapter().getView(0, null, list);
        U2XImage thumb = (U2XImage) ((ViewGroup) row).getChildAt(0);
        assertNotNull(thumb.getDrawable());
        assertEquals(1, server.requestCount("/img/21.png"));
        // The thumbnail is drawn with its rounded corners cut off.
        boolean[] clipped = {false};
        thumb.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipPath(Path path) {
                clipped[0] = true;
                return super.clipPath(path);
            }
        });
        assertTrue(clipped[0]);
        // Given another address while its first picture is still on the way, the view keeps the
        // picture of the address it was given last.
        thumb.setImageFromUrl(server.baseUrl() + "/img/23.png");
        thumb.setImageFromUrl(server.baseUrl() + "/img/22.png");
        Drawable shown = thumb.getDrawable();
        await(() -> server.requestCount("/img/23.png") == 1);
        // Waits a further 500 ms after 23.png was requested, so a late reply would have landed.
        // The drawable must still be the one set for 22.png.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        assertSame(shown, thumb.getDrawable());
        list.performItemClick(row, 0, 0);
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Platform news open in the browser at p21 with px as the user, py as the current token
        // and pz as cps001.
        assertEquals(server.baseUrl() + "/news/p21.html?px=p2&py=" + U2CloudTool.token + "&pz=cps001", view.getDataString());
    }

    @Test
    public void rechargeOrdersTheChosenOrTypedAmount() {
        loginAs("p3");
        openPanel();
        // The third amount in the grid is paid on the web page. The order id is the URL's last
        // segment without its five-character .html. Marking it paid adds 500 to the balance.
        View charge = chargePage();
        ((ViewGroup) on(charge, "grid")).getChildAt(2).performClick();
        on(charge, "sumbit").performClick();
        await(() -> on(page(), "webview") != null);
        String url = shadowOf((WebView) on(page(), "webview")).getLastLoadedUrl();
        server.markPaid(url.substring(url.lastIndexOf('/') + 1, url.length() - 5));
        assertEquals(500, server.balanceOf("p3"), 0);
        on(page(), "back").performClick();
        // Typed 300 is ordered as 300, and an empty field is ordered as 100, as the total of 500 +
        // 300 + 100 shows.
        for (String typed : new String[]{"300", ""}) {
            String before = alipay(typed);
            // Compared by reference: this waits until PayTask holds a new order string, then cuts
            // out_trade_no from it to mark that order paid.
            await(() -> PayTask.lastOrderInfo() != before);
            server.markPaid(PayTask.lastOrderInfo().replaceAll(".*out_trade_no=([^&]*).*", "$1"));
        }
        assertEquals(500 + 300 + 100, server.balanceOf("p3"), 0);
        // An amount of 0 is refused with a toast.
        alipay("0");
        await(() -> "金额不正确: 0.0".equals(ShadowToast.getTextOfLatestToast()));
        on(page(), "back").performClick();
        // With the user name set to nobody, fetching pay ways fails both on opening the page and
        // on submit.
        U2SDKService.userinfo.username = "nobody";
        on(page(), "tv_charge").performClick();
        await(() -> "获取支付渠道失败".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so that the second await sees a new toast and not the first one.
        ShadowToast.reset();
        on(page(), "sumbit").performClick();
        await(() -> "获取支付渠道失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wechatH5PayHandsItsAppLinksToTheSystem() {
        app.wxPayWay = 3;
        loginAs("p6");
        openPanel();
        on(chargePage(), "sumbit").performClick();
        await(() -> on(page(), "webview") != null);
        WebView web = on(page(), "webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/pay/wx/"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/pay/wx/next.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsHideTheFloatAndSwitchTheHelperFloats() {
        app.openTranslation = 1;
        loginAs("p4");
        openPanel();
        // Set before the settings dialog opens.
        U2SDKService.isGmtBoxInit = true;
        on(page(), "tv_settings").performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        // Hiding the float asks for confirmation. Cancel leaves isOpenFloat true, while confirm
        // clears it and hides llFloat.
        click(settings, "ivFloat");
        click(ShadowDialog.getLatestDialog(), "tv_cancel");
        assertTrue(U2SDKService.isOpenFloat);
        click(settings, "ivFloat");
        click(ShadowDialog.getLatestDialog(), "tv_confirm");
        assertFalse(U2SDKService.isOpenFloat);
        assertEquals(View.GONE, settings.findViewById(res("id", "llFloat")).getVisibility());
        // The first GMT tap stores gmtbox_shot_hide as false, and the second shows the GMT box
        // float.
        click(settings, "ivGMT");
        assertFalse(new FastKV.Builder(game, "gmtbox").build().getBoolean("gmtbox_shot_hide", true));
        click(settings, "ivGMT");
        assertEquals(View.VISIBLE, onDecorView(QyGmtBoxFloatView.class).getVisibility());
        // Turning translation on and picking jp stores translateTo jp and translateState true.
        // Reopened, settings shows the open icon, and a tap then clears fyOPEN and hides the
        // translation float.
        click(settings, "ivFanyi");
        click(settings, "llFyJP");
        FastKV translate = new FastKV.Builder(game, "translate").build();
        assertEquals("jp", translate.getString("translateTo", ""));
        assertTrue(translate.getBoolean("translateState", false));
        settings.dismiss();
        on(page(), "tv_settings").performClick();
        settings = ShadowDialog.getLatestDialog();
        ImageView fanyi = settings.findViewById(res("id", "ivFanyi"));
        assertEquals(res("drawable", "u2_float_open"), shadowOf(fanyi.getDrawable()).getCreatedFromResId());
        click(settings, "ivFanyi");
        assertFalse(QyFloatState.fyOPEN);
        assertEquals(View.GONE, onDecorView(QyFanyiFloatView.class).getVisibility());
        // With the float hidden in settings, closing the panel leaves it GONE rather than removed.
        on(page(), "close").performClick();
        assertEquals(View.GONE, inWindow("iv_float").getVisibility());
    }

    @Test
    public void logoutFromThePanelEndsTheSessionAndTheNextLoginBuildsTheFloatsAgain() {
        app.openTranslation = 1;
        startGame();
        QyFloatState.savingTranslateOptions(game, "zh", "en", "English");
        loginAs("p5");
        assertNotNull(onDecorView(QyFanyiFloatView.class));
        openPanel();
        // Panel logout reports onLogout and removes the float, the panel and the translation
        // float. It also stores a logout record naming p5 and stops U2SDKService.
        on(page(), "tv_logout").performClick();
        assertTrue(game.results.contains("onLogout"));
        assertNull(inWindow("iv_float"));
        assertNull(inWindow("tv_name"));
        assertNull(onDecorView(QyFanyiFloatView.class));
        assertTrue(SaveUserInfoManager.getInstance(game).get("logout_time").contains("\"p5\""));
        assertEquals(U2SDKService.class.getName(), shadowOf(game.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The next login adds the float again, with exactly one translation float on the decor
        // view and no second copy.
        loginAs("p5b");
        assertNotNull(inWindow("iv_float"));
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        long floats = java.util.stream.IntStream.range(0, decor.getChildCount())
                .filter(i -> decor.getChildAt(i) instanceof QyFanyiFloatView).count();
        assertEquals(1, floats);
    }

    /** Opens the recharge page and waits for its pay ways. */
    private View chargePage() {
        on(page(), "tv_charge").performClick();
        // ptbPayWay on the static windowChargePtb instance turns non-null once the pay ways have
        // arrived.
        Object charge = ReflectionHelpers.getStaticField(WindowChargePtb.class, "windowChargePtb");
        await(() -> ReflectionHelpers.getField(charge, "ptbPayWay") != null);
        return page();
    }

    /** Pays by Alipay what is typed after "77"; gives the order info from before. */
    private String alipay(String typed) {
        View charge = chargePage();
        // Typing 77 first makes sure the final setText always changes the text, including when the
        // typed value is empty.
        on(charge, "lin_zfb").performClick();
        ((EditText) on(charge, "edit_ptb")).setText("77");
        ((EditText) on(charge, "edit_ptb")).setText(typed);
        // Taken before submit so that the caller can wait for a different string.
        String before = PayTask.lastOrderInfo();
        on(charge, "sumbit").performClick();
        return before;
    }

    private void openPanel() {
        ((View) on(inWindow("iv_float"), "iv_float")).performClick();
        // The panel counts as open once its name shows the logged-in user.
        await(() -> text(page(), "tv_name").equals(U2SDKService.userinfo.username));
    }

    private View page() {
        ViewGroup panel = (ViewGroup) inWindow("tv_name");
        // Of the panel's children, the last one is taken as the page shown.
        return panel.getChildAt(panel.getChildCount() - 1);
    }

    private <T extends View> T on(View root, String id) {
        return root.findViewById(res("id", id));
    }

    private String text(View root, String id) {
        return ((TextView) on(root, id)).getText().toString();
    }

    private int res(String type, String name) {
        return MResource.getIdByName(game, type, name);
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(res("id", id)).performClick();
    }

    /**
     * A down, a move and an up on the same y make a drag that ends at x.
     */
    private void drag(View v, float to) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 500, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 500, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 500, 0));
    }
}
