/*
 * Drives the translation float. After a login with translation on, the float sits on the
 * activity's decor view. Tapping it hides it, writes a screenshot to a cache PNG, sends it, and
 * shows the reply in a CommonDialog or as a toast. Helpers read private fields of QyFanyiFloatView
 * by reflection, and tapFloat advances the main looper so the float can come back.
 */
package com.u2.sdk.fytapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.u2.sdk.GameTestBase;
import com.u2.sdk.floatwindow.FloatViewImpl;
import com.u2.sdk.util.MResource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TranslateTest extends GameTestBase {
    private QyFanyiFloatView fyFloat;

    /** Translation on at init and in the player's settings, then logged in: the float is shown. */
    private void loginWithTranslation(String lang, String title) throws Exception {
        app.openTranslation = 1;
        startGame();
        QyFloatState.savingTranslateOptions(game, "zh", lang, title);
        loginAs("reader1");
        fyFloat = onDecorView(QyFanyiFloatView.class);
        assertEquals(View.VISIBLE, fyFloat.getVisibility());
    }

    /**
     * Reads a private field by name, so renaming the field breaks these tests.
     */
    private Object field(String name) throws Exception {
        Field f = QyFanyiFloatView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(fyFloat);
    }

    /** The player taps the float: the listener FloatViewImpl set runs startTranslate. */
    private void tapFloat() throws Exception {
        ((View.OnClickListener) field("mClickListener")).onClick(fyFloat);
        // The float hides for the shot and must be back within 200 ms of main-looper time.
        assertEquals(View.GONE, fyFloat.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, fyFloat.getVisibility());
    }

    @Test
    public void tappingTheFloatShowsTheTranslatedScreen() throws Exception {
        loginWithTranslation("jp", "日本語");
        int jpIcon = MResource.getIdByName(game, "drawable", "u2sdk_float_translate_jp");
        // Choosing jp picks the jp icon for the float's normal image.
        assertEquals(jpIcon, shadowOf((BitmapDrawable) field("mBDNormal")).getCreatedFromResId());
        assertEquals(View.VISIBLE, new QyFanyiFloatView(game, null, true).getVisibility());
        // A picture a little taller than wide is cut to a square from its middle.
        fyFloat.setBitmap(Bitmap.createBitmap(84, 90, Bitmap.Config.ARGB_8888));
        // From 84 by 90 the stored picture keeps the smaller side, so its height is 84.
        assertEquals(84, ((Bitmap) field("mBitmap")).getHeight());

        tapFloat();
        // tapFloat has already written the shot, so the cache file is not empty.
        File shot = new File(game.getCacheDir(), "qy_translate_shot.png");
        assertTrue(shot.length() > 0);
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's first child holds the picture view at index 0 and the close control at
        // index 1.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        GamePictureImageView picture = (GamePictureImageView) container.getChildAt(0);
        // The stand-in sends back the screenshot: a picture of the game's screen.
        View decor = game.getWindow().getDecorView();
        BitmapDrawable shown = (BitmapDrawable) picture.getDrawable();
        // The shown picture matches the decor view's size.
        assertEquals(decor.getWidth(), shown.getBitmap().getWidth());
        assertEquals(decor.getHeight(), shown.getBitmap().getHeight());

        // A picture of another shape is fitted to the view's width and centred.
        picture.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // A 100 by 50 picture in a w by h view is scaled by w/100 to be w/2 high. Its top
        // therefore sits at (h - w/2)/2 and its bottom at (h + w/2)/2.
        RectF placed = new RectF(0, 0, 100, 50);
        picture.getImageMatrix().mapRect(placed);
        int w = picture.getWidth();
        int h = picture.getHeight();
        assertEquals(new RectF(0, (h - w / 2f) / 2, w, (h + w / 2f) / 2), placed);

        container.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aServerErrorOrAFailedShotShowsItsMessage() throws Exception {
        // The server refuses fr, so its message appears as a toast and no CommonDialog opens.
        loginWithTranslation("fr", "Français");
        tapFloat();
        await(() -> "翻译失败: 不支持该语言".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);

        // The cache file's place is taken by a folder, so the PNG cannot be written.
        File shot = new File(game.getCacheDir(), "qy_translate_shot.png");
        assertTrue(shot.delete() && shot.mkdirs());
        // The same tap now fails at the screenshot step and shows its own toast instead.
        tapFloat();
        await(() -> "截屏失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
