/*
 * Tests the prize and ad dialogs: the empty prize result, the gift prize, the in-screen ad and the
 * network prompt. The dialogs are built directly from beans filled in by the tests and shown on
 * the host activity. The tests then check the text, the spans and the images, and the click
 * actions. Downloads go to the DownloadManager singleton; its tasks, along with the started
 * intents, toasts and report hits, show what each click did. On the ad dialog, wifi state decides
 * whether a download starts at once or only after the network prompt is answered.
 */
package com.evrovan.singlegame.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.SdkTestCase;
import com.evrovan.singlegame.sdk.activity.SogouWebViewActivity;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.bean.InscreenBean;
import com.evrovan.singlegame.sdk.bean.LotteryItemBean;
import com.evrovan.singlegame.sdk.bean.LotteryProductBean;
import com.evrovan.singlegame.sdk.download.DownloadManager;
import com.evrovan.singlegame.sdk.download.DownloadTask;
import com.evrovan.singlegame.sdk.util.GameUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Prize empty, prize gift, spot ads and the network prompt: jobs 6 to 8. */
public class PrizeAndAdsDialogsTest extends SdkTestCase {

    /**
     * The result text can be set after show; the recommended games are loaded in the background
     * from the served list.
     */
    @Test
    public void prizeEmptyShowsServedGamesAndOpensConfirmDownload() throws Exception {
        server.games(Constants.GAME_RECOMMEND_LIST, Arrays.asList(game("r1"), game("r2")));
        final PrizeEmptyDialog dialog = new PrizeEmptyDialog(activity);
        dialog.show();
        dialog.setResultText("未中奖");
        assertEquals("未中奖", ((TextView) view(dialog, "tv_lottery_result_empty")).getText().toString());
        final LinearLayout rows = view(dialog, "ll_recom_game");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() == 2;
            }
        });
        // The row's download line holds only the count, with no size, unlike the more games rows.
        assertEquals("42次下载", ((TextView) view(rows.getChildAt(1), "tv_download")).getText().toString());
        // A row click opens a confirm download dialog for that row's game and leaves this dialog
        // showing.
        rows.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDownloadDialog);
        assertEquals("game r2", ((TextView) view(ShadowDialog.getLatestDialog(), "tv_name")).getText().toString());

        // The recommend button closes this dialog and opens the more games list; the back image
        // and cancel button only dismiss it.
        view(dialog, "btn_recom").performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(view(ShadowDialog.getLatestDialog(), "lv_more_game"));
        dialog.show();
        view(dialog, "back_img_button").performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        view(dialog, "btn_cancel").performClick();
        assertTrue(shadowOf(dialog).hasBeenDismissed() && !dialog.isShowing());
    }

    /**
     * Builds a gift with a product name and a code value, passes h1 through unchanged, and shows
     * the dialog at once.
     */
    private PrizeGiftDialog prizeGift(GameBean recommended) {
        LotteryProductBean product = new LotteryProductBean();
        product.productName = "金币礼包";
        LotteryItemBean item = new LotteryItemBean();
        item.itemValue = "CODE-123";
        PrizeGiftDialog dialog = new PrizeGiftDialog(activity, product, item, "h1", recommended);
        dialog.show();
        return dialog;
    }

    @Test
    public void prizeGiftShowsThePrizeCopiesItAndOffersTheGame() throws Exception {
        PrizeGiftDialog dialog = prizeGift(game("g1"));
        Spanned name = (Spanned) ((TextView) view(dialog, "tv_name")).getText();
        assertEquals("恭喜您获得：金币礼包", name.toString());
        // Two colour spans: black over the first six characters, which are exactly the 恭喜您获得：
        // prefix, and orange from there to the end, which covers the product name.
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(Color.rgb(0, 0, 0), spans[0].getForegroundColor());
        assertEquals(6, name.getSpanEnd(spans[0]));
        assertEquals(Color.rgb(255, 108, 0), spans[1].getForegroundColor());
        assertEquals(name.length(), name.getSpanEnd(spans[1]));
        assertEquals("CODE-123", ((TextView) view(dialog, "tv_value")).getText().toString());

        // Copy puts the item value on the clipboard as the first item of the primary clip and
        // confirms it with a toast.
        view(dialog, "dialog_btn_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // A recommended game whose package differs from the host shows the game row and hides the
        // yes note.
        assertEquals(View.VISIBLE, view(dialog, "ll_gift_game").getVisibility());
        assertEquals(View.GONE, view(dialog, "tv_prize_note_yes").getVisibility());
        assertEquals("game g1", ((TextView) view(dialog, "tv_name_recom")).getText().toString());
        Button button = view(dialog, "recomgame_btn");
        assertEquals("下载", button.getText().toString());
        button.performClick();
        assertNotNull(DownloadManager.getInstance().getTaskByAppId("g1"));
        waitForHit("action=download_start", "position=PrizeGiftDialog", "appid=g1");
    }

    @Test
    public void prizeGiftForThisGameShowsTheYesNote() throws Exception {
        // Giving the recommended game the host's own package name turns the dialog into the yes
        // note with no game row.
        GameBean same = game("g2");
        same.packageName = activity.getPackageName();
        PrizeGiftDialog dialog = prizeGift(same);
        assertEquals(View.VISIBLE, view(dialog, "tv_prize_note_yes").getVisibility());
        assertEquals(View.GONE, view(dialog, "ll_gift_game").getVisibility());

        GameBean finished = game("g3");
        apkFile(finished);
        // A recommended game whose APK file is present is offered as 打开.
        assertEquals("打开", ((Button) view(prizeGift(finished), "recomgame_btn")).getText().toString());
    }

    /**
     * The image URL may be null; the dialog then keeps its default icon.
     */
    private SpotAdsDialog spotAds(GameBean game, String image) {
        InscreenBean inscreen = new InscreenBean();
        inscreen.gameInfo = game;
        inscreen.image = image;
        SpotAdsDialog dialog = new SpotAdsDialog(activity, inscreen);
        dialog.show();
        return dialog;
    }

    @Test
    public void spotAdsShowsThePosterAndDownloadsOnWifi() throws Exception {
        server.serve("/poster.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        // On wifi, a poster click downloads at once with no prompt.
        wifi(true);
        final GameBean game = game("s1");
        SpotAdsDialog dialog = spotAds(game, server.url("/poster.png"));
        final ImageView poster = view(dialog, "iv_poster");
        // The default icon is shown until the served image has loaded.
        assertEquals(GameUtil.getDrawbleIdByName(activity, "sogou_game_sdk_ads_default_icon"),
                shadowOf(poster.getDrawable()).getCreatedFromResId());
        // The info line is the name, three spaces, then the count and the size separated by two
        // spaces.
        assertEquals("game s1   42次下载  10M", ((TextView) view(dialog, "tv_info")).getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The load is done when the drawable is a bitmap one pixel wide, the width of the
                // served image.
                return poster.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 1;
            }
        });

        poster.performClick();
        assertEquals("已开始下载游戏", ShadowToast.getTextOfLatestToast());
        // A download started on wifi records downloadConfig 1; after accepting the prompt off wifi
        // it is 0.
        assertEquals(1, DownloadManager.getInstance().getTaskByAppId("s1").downloadConfig);
        assertFalse(dialog.isShowing());
        waitForHit("action=click", "position=SpotAdsDialog", "appid=s1");

        dialog = spotAds(game("s2"), null);
        view(dialog, "btn_close").performClick();
        assertFalse(dialog.isShowing());
        // built without a game, it still opens
        dialog = new SpotAdsDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    /**
     * Off wifi, the poster opens the network prompt first: no leaves the game without a task, and
     * yes starts it.
     */
    @Test
    public void spotAdsOffWifiAsksFirst() {
        wifi(false);
        view(spotAds(game("s3"), null), "iv_poster").performClick();
        NetWorkPromptDialog prompt = (NetWorkPromptDialog) ShadowDialog.getLatestDialog();
        view(prompt, "btn_no").performClick();
        assertFalse(prompt.isShowing());
        assertNull(DownloadManager.getInstance().getTaskByAppId("s3"));

        view(spotAds(game("s3"), null), "iv_poster").performClick();
        prompt = (NetWorkPromptDialog) ShadowDialog.getLatestDialog();
        view(prompt, "btn_yes").performClick();
        assertEquals(0, DownloadManager.getInstance().getTaskByAppId("s3").downloadConfig);
        assertEquals("已开始下载游戏", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The poster click follows the game state: a web game opens the web view, an installed game
     * launches its package, and a finished file starts the installer.
     */
    @Test
    public void spotAdsOpensWebGamesLaunchesAndInstalls() throws Exception {
        GameBean web = game("s4");
        web.type = 3;
        web.url = "http://page.example/s4";
        view(spotAds(web, null), "iv_poster").performClick();
        assertEquals(SogouWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        GameBean installed = game("s5");
        install(installed);
        view(spotAds(installed, null), "iv_poster").performClick();
        assertEquals("com.example.s5", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        GameBean finished = game("s6");
        apkFile(finished);
        view(spotAds(finished, null), "iv_poster").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        GameBean unfinished = game("s7");
        apkFile(unfinished);
        DownloadTask task = task(unfinished, 259);
        view(spotAds(unfinished, null), "iv_poster").performClick();
        // A file with an unfinished paused task starts nothing, and the click leaves its status at
        // 259.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(259, task.status);
    }
}
