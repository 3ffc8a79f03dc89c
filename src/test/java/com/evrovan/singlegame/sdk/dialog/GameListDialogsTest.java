/*
 * Tests the game list dialogs: more games, confirm download and the exit dialog. The test server
 * serves a game list for a recommend constant, the dialog loads it in the background, and the
 * tests wait for the adapter or for a report hit before touching rows. Each row's button label and
 * click action follow the DownloadManager task for that appId, whether an APK file exists, whether
 * the package is installed, and whether the game is a web game (type 3). Clicks either change the
 * task, start an install or launch intent, or open the web view activity with the game's URL.
 */
package com.evrovan.singlegame.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.SdkTestCase;
import com.evrovan.singlegame.sdk.activity.SogouWebViewActivity;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.download.DownloadManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** More games, confirm download and the exit dialog: jobs 3 to 5. */
public class GameListDialogsTest extends SdkTestCase {
    /**
     * Counts calls to exit() on the ExitDialog subclass built in exitDialog, so the tests can
     * check that exit ran without ending the test process.
     */
    private int exits;

    /**
     * The list is filled in the background after the dialog opens, so the adapter is read only
     * after waitFor sees it set.
     */
    private ListAdapter moreGames(GameBean... games) throws Exception {
        server.games(Constants.GAME_RECOMMEND_MORE, Arrays.asList(games));
        CommonDialog.showMoreGameDialog(activity);
        final ListView list = view(ShadowDialog.getLatestDialog(), "lv_more_game");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list.getAdapter();
    }

    /**
     * Passing a null convertView makes the adapter inflate a new row each time, so no state is
     * carried over from an earlier call.
     */
    private Button moreGameButton(ListAdapter adapter, int position) {
        return view(adapter.getView(position, null, null), "recomgame_btn");
    }

    @Test
    public void moreGamesLabelsFollowTheTaskState() throws Exception {
        GameBean[] games = {game("m1"), game("m2"), game("m3"), game("m4"), game("m5"), game("m6")};
        // Status codes line up with games by index; 0 means no task is made.
        int[] status = {0, 257, 259, 260, 261, 0};
        // The loop starts at 1, so m1 has neither an APK file nor a task and is the only row still
        // offered for download.
        for (int i = 1; i < games.length; i++) {
            apkFile(games[i]);
            if (status[i] != 0) {
                task(games[i], status[i]);
            }
        }
        GameBean web = game("m7");
        web.type = 3;
        ListAdapter adapter = moreGames(games[0], games[1], games[2], games[3], games[4], games[5], web);
        assertEquals(7, adapter.getCount());
        // Index by index: no file and no task gives 下载, 257 gives 暂停, 259 and 260 both give 继续,
        // 261 gives 打开, a file without a task gives 打开, and the web game gives 打开.
        String[] labels = {"下载", "暂停", "继续", "继续", "打开", "打开", "打开"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], moreGameButton(adapter, i).getText().toString());
        }
        View webRow = adapter.getView(6, null, null);
        assertEquals(View.INVISIBLE, view(webRow, "recomgame_app_size_tv").getVisibility());
        // The size line joins the download count and the size with two spaces, as the game helper
        // fills them.
        assertEquals("42次下载  10M", ((TextView) view(adapter.getView(0, null, null), "recomgame_app_size_tv")).getText().toString());
        // Showing the list sends one report per row, so the first game's show hit is awaited.
        waitForHit("action=show", "position=MoreGame", "appid=m1");
    }

    @Test
    public void moreGamesClicksActByTheTaskState() throws Exception {
        GameBean fresh = game("c1");
        GameBean running = game("c2");
        GameBean done = game("c3");
        GameBean installed = game("c4");
        GameBean web = game("c5");
        web.type = 3;
        web.url = "http://page.example/c5";
        apkFile(running);
        apkFile(done);
        task(running, 258);
        task(done, 261);
        install(installed);
        ListAdapter adapter = moreGames(fresh, running, done, installed, web);

        // A click on the running (258) row pauses it, which moves the task to 259.
        moreGameButton(adapter, 1).performClick();
        assertEquals(259, DownloadManager.getInstance().getTaskByAppId("c2").status);
        moreGameButton(adapter, 0).performClick();
        assertNotNull(DownloadManager.getInstance().getTaskByAppId("c1"));
        // A finished task with its file gives an install intent; the installed game gives a launch
        // intent for its package; the web game opens the web view with its url in the surl extra.
        moreGameButton(adapter, 2).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        moreGameButton(adapter, 3).performClick();
        assertEquals("com.example.c4", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        moreGameButton(adapter, 4).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SogouWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://page.example/c5", page.getStringExtra("surl"));
        // Only the install click is checked for a report, with the MoreGame position and the
        // game's appid.
        waitForHit("action=install", "position=MoreGame", "appid=c3");
    }

    @Test
    public void moreGamesShowTheWheelOfARunningDownload() throws Exception {
        GameBean game = game("p1");
        apkFile(game);
        task(game, 258).progress = 50;
        ListAdapter adapter = moreGames(game, game("p2"));
        // A status of 258 and a progress of 50 alone do not show the wheel; it appears only after
        // a progress push from the manager.
        assertEquals(View.GONE, view(adapter.getView(0, null, null), "progresswheel").getVisibility());
        DownloadManager.getInstance().progress(DownloadManager.getInstance().getTaskByAppId("p1"));
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, view(row, "progresswheel").getVisibility());
        assertEquals("暂停", ((Button) view(row, "recomgame_btn")).getText().toString());

        // the row reused for another game shows that game only
        assertEquals(row, adapter.getView(1, row, null));
        assertEquals(View.GONE, view(row, "progresswheel").getVisibility());
        assertEquals("下载", ((Button) view(row, "recomgame_btn")).getText().toString());
        assertEquals("game p2", ((TextView) view(row, "recomgame_app_name_tv")).getText().toString());

        // once the dialog is closed the list no longer follows the downloads
        view(ShadowDialog.getLatestDialog(), "head_iv_close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager.getInstance().progress(task(game("p2"), 258));
        // Even a freshly inflated row for p2 keeps the wheel hidden, because the push arrives
        // after the dialog has closed.
        assertEquals(View.GONE, view(adapter.getView(1, null, null), "progresswheel").getVisibility());
    }

    /**
     * No game list is served here, so the load fails and the dialog reports it by toast while
     * staying open.
     */
    @Test
    public void moreGamesFailureShowsAToast() throws Exception {
        CommonDialog.showMoreGameDialog(activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "游戏列表加载失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        view(ShadowDialog.getLatestDialog(), "head_iv_close").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Dialog confirm(GameBean game) {
        CommonDialog.showConfirmDownloadDialog(activity, game);
        return ShadowDialog.getLatestDialog();
    }

    private String confirmLabel(Dialog dialog) {
        return ((Button) view(dialog, "dialog_confirm_down_btn_download")).getText().toString();
    }

    /**
     * The confirm label follows the same file and task state as the list rows; only the download
     * path closes the dialog itself.
     */
    @Test
    public void confirmDownloadLabelsDownloadsAndInstalls() throws Exception {
        GameBean game = game("d1");
        Dialog dialog = confirm(game);
        assertEquals("立即下载", confirmLabel(dialog));
        assertEquals("game d1", ((TextView) view(dialog, "tv_name")).getText().toString());
        // A game with no slogan shows this placeholder text.
        assertEquals("暂无简介", ((TextView) view(dialog, "tv_slogan")).getText().toString());
        view(dialog, "dialog_confirm_down_btn_download").performClick();
        assertEquals("下载中...", ShadowToast.getTextOfLatestToast());
        assertNotNull(DownloadManager.getInstance().getTaskByAppId("d1"));
        assertFalse(dialog.isShowing());

        GameBean partial = game("d2");
        apkFile(partial);
        task(partial, 259);
        // A paused task with a partial file is offered as a resume.
        assertEquals("继续下载", confirmLabel(confirm(partial)));

        GameBean finished = game("d3");
        apkFile(finished);
        dialog = confirm(finished);
        // A file without a task counts as finished; the install click leaves the dialog open until
        // it is closed.
        assertEquals("立即安装", confirmLabel(dialog));
        view(dialog, "dialog_confirm_down_btn_download").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        view(dialog, "head_iv_close").performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Overrides exit() to count calls instead, and waits for the show report, which the dialog
     * sends once its list is built.
     */
    private ExitDialog exitDialog(GameBean... games) throws Exception {
        server.games(Constants.GAME_RECOMMEND_LIST, Arrays.asList(games));
        ExitDialog dialog = new ExitDialog(activity) {
            @Override
            public void exit() {
                exits++;
            }
        };
        dialog.show();
        waitForHit("action=show", "position=ExitDialog");
        return dialog;
    }

    @Test
    public void exitDialogListsGamesNotInstalledAndExitsOnYes() throws Exception {
        GameBean installed = game("e1");
        install(installed);
        GameBean web = game("e5");
        web.type = 3;
        web.url = "http://page.example/e5";
        ExitDialog dialog = exitDialog(installed, game("e2"), web);
        LinearLayout rows = view(dialog, "ll_recom_game");
        // The installed game is left out, so only e2 and the web game get rows, in the order they
        // were served.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        assertEquals("http://page.example/e5", shadowOf(activity).getNextStartedActivity().getStringExtra("surl"));
        assertEquals("game e2", ((TextView) view(rows.getChildAt(0), "tv_name")).getText().toString());
        // The heading uses the host app's label, here demo.
        assertEquals("玩过demo的人还玩了", ((TextView) view(dialog, "logo_text")).getText().toString());
        assertEquals(View.GONE, view(dialog, "exit_tv_empty").getVisibility());

        rows.getChildAt(0).performClick();
        assertNotNull(DownloadManager.getInstance().getTaskByAppId("e2"));
        waitForHit("action=click", "position=ExitDialog", "appid=e2");

        // Yes calls exit once, dismisses the dialog and sends an ads report.
        view(dialog, "ads_yes").performClick();
        assertEquals(1, exits);
        assertFalse(dialog.isShowing());
        waitForHit("type=ads", "action=ads_yes_exit");
    }

    @Test
    public void exitDialogWithOnlyInstalledGamesShowsTheEmptyText() throws Exception {
        GameBean installed = game("e3");
        install(installed);
        ExitDialog dialog = exitDialog(installed);
        // With every served game installed, no rows are built and the empty text is shown instead.
        assertEquals(View.VISIBLE, view(dialog, "exit_tv_empty").getVisibility());
        assertEquals(0, ((LinearLayout) view(dialog, "ll_recom_game")).getChildCount());
    }

    @Test
    public void exitDialogNoBackAndOutsideTouch() throws Exception {
        ExitDialog dialog = exitDialog(game("e4"));
        // No dismisses the exit dialog and opens the more games dialog in its place.
        view(dialog, "ads_no").performClick();
        assertFalse(dialog.isShowing());
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertNotNull(view(ShadowDialog.getLatestDialog(), "lv_more_game"));

        dialog.show();
        // Back and cancel each send their own report, reopening the dialog in between, and neither
        // path calls exit or starts a download.
        dialog.onBackPressed();
        waitForHit("action=ads_back_return");
        dialog.show();
        dialog.cancel();
        waitForHit("action=ads_cancel_return");
        assertFalse(dialog.isShowing());
        assertEquals(0, exits);
        assertNull(DownloadManager.getInstance().getTaskByAppId("e4"));
        assertTrue(hits("action=ads_cancel_return") == 1 && hits("action=ads_back_return") == 1);
    }
}
