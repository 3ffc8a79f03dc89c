/*
 * A base for Robolectric tests. Before each test it starts a StandInServer, initializes the
 * platform with game "demo", id 1001 and key "secret", points both server settings at that server
 * and builds an activity; after each test it tears down DownloadManager and stops the server.
 * Helpers build games, tasks, fake installs and network state, and wait on the main looper for
 * asynchronous results such as statistics hits.
 */
package com.evrovan.singlegame.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.activity.BaseActivity;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.download.DownloadManager;
import com.evrovan.singlegame.sdk.download.DownloadTask;
import com.evrovan.singlegame.stub.StandInServer;
import com.evrovan.wan.common.net.CommonJsonTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the platform as a game does, with its servers pointed at a stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected StandInServer server;
    protected Activity activity;

    @Before
    public void startPlatform() throws Exception {
        server = new StandInServer();
        SogouGamePlatform.getInstance().init(RuntimeEnvironment.getApplication(), new GameConfig("demo", 1001, "secret"));
        // Set after init because init keeps any non-null value, and these statics may still hold
        // the previous test's server address.
        CommonJsonTransaction.BASE_URL = server.url("");
        Constants.PV_STATISTICS_SERVER = server.url(StandInServer.PV_PATH);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopPlatform() {
        DownloadManager.destory();
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs anything posted to the main thread before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep lets background threads, such as the statistics pool, make progress
            // between checks.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static GameBean game(String appId) {
        GameBean game = new GameBean();
        game.appId = appId;
        game.name = "game " + appId;
        game.packageName = "com.example." + appId;
        game.size = "10M";
        game.downloadTimes = "42";
        return game;
    }

    /** Writes the game's APK file as a finished or partial download leaves it. */
    protected static void apkFile(GameBean game) throws Exception {
        File file = new File(Constants.SAVE_APK + game.appId + ".apk");
        file.getParentFile().mkdirs();
        // Creates or truncates the file to zero bytes, so only its existence matters.
        new FileOutputStream(file).close();
    }

    /** A task for the game with the given status, left waiting for a Wi-Fi that is not there. */
    protected static DownloadTask task(GameBean game, int status) {
        wifi(false);
        DownloadManager.getInstance().addTask(game, true);
        DownloadTask task = DownloadManager.getInstance().getTaskByAppId(game.appId);
        // The status is written directly on the manager's own task object, so the manager sees the
        // change without any call.
        task.status = status;
        return task;
    }

    /** The view of the given name, "sogou_game_sdk_" left off. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Object in, String name) {
        int id = BaseActivity.getResIdByName(activity, "sogou_game_sdk_" + name);
        // Dialogs and views are searched the same way; any other object fails the cast.
        return (T) (in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id));
    }

    /** Installs the game's package with a launcher activity. */
    protected static void install(GameBean game) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = game.packageName;
        pm.installPackage(info);
        ComponentName main = new ComponentName(game.packageName, game.packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter is what lets getLaunchIntentForPackage, used by
        // GameUtil.openApp, find an activity for the package.
        pm.addIntentFilterForActivity(main, filter);
    }

    protected static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network's type changes; mobile stands for no Wi-Fi, which
        // HttpUtils.isWifi reads as false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The number of statistics hits whose query holds every given text. */
    protected int hits(String... texts) {
        int n = 0;
        for (String hit : server.hits) {
            boolean all = true;
            for (String text : texts) {
                // These are plain substring checks, so a text such as "appid" matches wherever it
                // appears in the hit's query.
                all &= hit.contains(text);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    /** Waits for a statistics hit that holds every given text. */
    protected void waitForHit(final String... texts) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A single matching hit is enough to end the wait.
                return hits(texts) > 0;
            }
        });
    }
}
