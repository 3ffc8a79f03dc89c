/*
 * Tests the web view activity and its script bridge. Each test starts the activity through its
 * static launcher and rebuilds it from the captured intent. It then checks the loaded URL, the
 * title, the cookies and how links are handled, and calls the inner H5 bridge directly, as page
 * script would. Bridge results come back either as return strings or as javascript:updateDlStatus
 * URLs loaded into the web view, so the tests read the shadow web view's last loaded URL. Task
 * state is shared through the DownloadManager singleton and the SdkTestCase helpers.
 */
package com.evrovan.singlegame.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.SdkTestCase;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.download.DownloadManager;
import com.evrovan.singlegame.sdk.util.GameUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

public class SogouWebViewActivityTest extends SdkTestCase {

    /**
     * Launches through actionActivity so the extras are packed the same way real callers pack
     * them, then takes the intent recorded on the host activity and runs a full create, start and
     * resume cycle on a new activity built from it.
     */
    private SogouWebViewActivity open(String title, boolean fixedTitle) {
        SogouWebViewActivity.actionActivity(activity, "http://page.example/game", title, fixedTitle);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(SogouWebViewActivity.class, intent).setup().get();
    }

    /**
     * The web view is looked up by resource name at run time, so the cast fails if the layout
     * gives that id to another widget type.
     */
    private static WebView webView(SogouWebViewActivity page) {
        return (WebView) page.findViewById(BaseActivity.getResIdByName(page, "sogou_game_sdk_agree_webview"));
    }

    /**
     * One page load covers the title, the four cookies, same-site and cross-site link handling,
     * and the back button.
     */
    @Test
    public void opensThePageWithItsTitleAndCookiesAndBackFinishes() throws Exception {
        SogouWebViewActivity page = open("活动", true);
        assertEquals("http://page.example/game", shadowOf(webView(page)).getLastLoadedUrl());
        TextView title = (TextView) page.findViewById(BaseActivity.getResIdByName(page, "sogou_game_sdk_logo_text"));
        assertEquals("活动", title.getText().toString());

        String deviceId = GameUtil.getDeviceId(page);
        String uid = GameUtil.getSingleGameDeviceInfo(page).getUid();
        // Rebuilds the token the way the activity is expected to sign it: the three cookie pairs
        // joined with & in this order, then a fixed suffix, hashed with MD5.
        String signed = "SGSY_DEVICE_ID=" + deviceId + "&SGSY_DJSDK_GID=1001&SGSY_DJSDK_UID=" + uid + "secret";
        // The digest becomes a positive BigInteger and %032x pads it to 32 hex digits, so a digest
        // with a leading zero byte still yields a full-length token.
        String token = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("utf-8"))));
        String cookies = CookieManager.getInstance().getCookie(SogouWebViewActivity.COOKIE_DOMAIN);
        for (String cookie : new String[]{"SGSY_DEVICE_ID=" + deviceId, "SGSY_DJSDK_GID=1001", "SGSY_DJSDK_UID=" + uid, "SGSY_DJSDK_TOKEN=" + token}) {
            // Both sides get a trailing ; so that each pair matches only as a whole entry; without
            // it "SGSY_DJSDK_GID=1001" would also match a cookie "SGSY_DJSDK_GID=10012".
            assertTrue(cookies, (cookies + ";").contains(cookie + ";"));
        }
        // links on the page's site stay in the view with the bridge; other sites open outside it
        WebViewClient client = shadowOf(webView(page)).getWebViewClient();
        client.shouldOverrideUrlLoading(webView(page), "http://page.example/next");
        client.shouldOverrideUrlLoading(webView(page), "http://other.example/x");
        assertEquals("http://page.example/next", shadowOf(webView(page)).getLastLoadedUrl());
        // The cross-site link does not reach the web view; it leaves as a started activity whose
        // data is the link.
        assertEquals("http://other.example/x", shadowOf(page).getNextStartedActivity().getDataString());

        page.findViewById(BaseActivity.getResIdByName(page, "sogou_game_sdk_back_img_button")).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * The land qualifier makes Robolectric pick the landscape resources; with a null title and no
     * fixed title, the heading must come from the page.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeUsesTheLandscapeLayoutAndThePageTitle() {
        SogouWebViewActivity page = open(null, false);
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        // The root view has left padding only in the landscape layout, so this separates the two
        // layouts.
        assertTrue(content.getChildAt(0).getPaddingLeft() > 0);
        shadowOf(webView(page)).getWebChromeClient().onReceivedTitle(webView(page), "页面");
        // The title set from onReceivedTitle is seen only after the main looper runs its queued
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("页面", ((TextView) page.findViewById(BaseActivity.getResIdByName(page, "sogou_game_sdk_logo_text"))).getText().toString());
    }

    /**
     * Runs a real download through the bridge from the test server, then checks the status
     * strings, the install intent and the launch of the installed package.
     */
    @Test
    public void bridgeDownloadsReportsAndInstalls() throws Exception {
        final SogouWebViewActivity page = open("游戏", true);
        SogouWebViewActivity.H5 h5 = page.new H5();
        byte[] apk = "apk bytes".getBytes();
        server.serve("/apk/w1", apk);
        h5.download("w1", "game w1", "", "rpg", "1M", "com.example.w1", server.url("/apk/w1"));
        // Completion is pushed to the page, so the test polls for the javascript URL rather than
        // for the task.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "javascript:updateDlStatus('261','w1')".equals(shadowOf(webView(page)).getLastLoadedUrl());
            }
        });
        assertArrayEquals(apk, Files.readAllBytes(new File(Constants.SAVE_APK + "w1.apk").toPath()));
        assertEquals("100.0", h5.getDownloadProgress("w1"));
        // initDlStatus returns appId:code:progress for each comma-separated id, joined by ;, so
        // the unknown id "none" gives none:0:0 after w1's entry.
        assertEquals("w1:6:100.0;none:0:0", h5.initDlStatus("w1,none"));

        h5.installApk("w1");
        Intent installer = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Constants.SAVE_APK + "w1.apk", installer.getData().getPath());

        GameBean installed = game("w1");
        installed.packageName = "com.example.w1";
        install(installed);
        // Once the package is reported as installed, the code for the same finished task changes
        // from 6 to 7.
        assertEquals("w1:7:100.0", h5.initDlStatus("w1"));
        h5.openApp("w1");
        assertEquals("com.example.w1", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * With wifi off, a wifi-only task is added but does not run, so it stays at 258 until the
     * bridge pauses it.
     */
    @Test
    public void bridgePausesAndAnswersTheDevice() {
        SogouWebViewActivity page = open("游戏", true);
        SogouWebViewActivity.H5 h5 = page.new H5();
        wifi(false);
        DownloadManager.getInstance().addTask(game("w2"), true);
        assertEquals("w2:258:0.0", h5.initDlStatus("w2"));
        h5.pauseDl("w2");
        // The pause reaches the page through work posted to the main looper, so the looper is
        // idled before the last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:updateDlStatus('259','w2')", shadowOf(webView(page)).getLastLoadedUrl());

        h5.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals(GameUtil.getDeviceId(RuntimeEnvironment.getApplication()), h5.getDeviceId());
        assertEquals(h5.getUid(), GameUtil.getSingleGameDeviceInfo(RuntimeEnvironment.getApplication()).getUid());
    }
}
