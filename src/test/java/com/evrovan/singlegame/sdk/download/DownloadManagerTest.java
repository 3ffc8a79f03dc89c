/*
 * Tests the DownloadManager singleton against the test server. Each test adds GameBeans, waits
 * until the task reaches an expected status with no work running, then checks the file on disk,
 * the rows ApkDao has stored and the listener events. One listener can pause a task from inside a
 * progress callback, which is how the tests stop a download partway. Wifi state set through the
 * base class decides whether wifi-only tasks run or wait.
 */
package com.evrovan.singlegame.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrovan.singlegame.sdk.SdkTestCase;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.db.ApkDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManagerTest extends SdkTestCase {
    private DownloadManager manager;
    /**
     * The listener appends to this list while the test reads it, so a copy-on-write list is used
     * to keep reads and writes from clashing.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * Holds the bytes most recently served, so a later served() call replaces the bytes that the
     * assertions compare against.
     */
    private byte[] bytes;
    private DownloadManager.DownloadProgressListener listener;

    @Before
    public void getManager() {
        manager = DownloadManager.getInstance();
    }

    /**
     * 400000 bytes from a Random seeded with 7 are the same on every run and large enough for
     * progress callbacks to fire before the end.
     */
    private GameBean served(String appId) {
        bytes = new byte[400000];
        new Random(7).nextBytes(bytes);
        server.serve("/apk/" + appId, bytes);
        GameBean game = game(appId);
        game.downloadUrl = server.url("/apk/" + appId);
        return game;
    }

    private Callable<Boolean> status(final String appId, final int status) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Requires the manager to be idle as well, so the test does not read the file
                // while a transfer is still writing it.
                return manager.getTaskByAppId(appId).status == status && !manager.isWork();
            }
        };
    }

    private byte[] file(String appId) throws Exception {
        return Files.readAllBytes(new File(manager.getTaskByAppId(appId).path).toPath());
    }

    /**
     * Reads every stored task back from ApkDao as appId:status, in the order the query returns
     * them.
     */
    private static List<String> saved() {
        List<String> rows = new ArrayList<String>();
        for (DownloadTask task : ApkDao.getInstance().queryAllTask()) {
            rows.add(task.mGameBean.appId + ":" + task.status);
        }
        return rows;
    }

    @After
    public void stopListening() {
        manager.removeDownloadProgressListener(listener);
    }

    /**
     * The paused marker makes the pause fire only once, at the first callback where the watched
     * task's progress reaches 10.
     */
    private void listen(final String watched, final GameBean pauseAt10) {
        manager.addDownloadProgressListener(listener = new DownloadManager.DownloadProgressListener() {
            public void statusChanged(DownloadTask task, int status) {
                events.add(task.mGameBean.appId + ":" + status);
            }

            public void progress(List<DownloadTask> tasks) {
                events.add("progress");
                if (pauseAt10 != null && manager.getTaskByAppId(watched).progress >= 10 && !events.contains("paused")) {
                    events.add("paused");
                    manager.pause(pauseAt10);
                }
            }
        });
    }

    @Test
    public void addTaskDownloadsTheServedBytesAndTellsListeners() throws Exception {
        GameBean game = served("dm1");
        listen(null, null);
        manager.addTask(game, false);
        waitFor(status("dm1", 261));
        assertArrayEquals(bytes, file("dm1"));
        assertEquals(100f, manager.getTaskByAppId("dm1").progress, 0f);
        assertTrue(events.contains("progress"));
        assertTrue(events.contains("dm1:261"));
        assertTrue(saved().contains("dm1:261"));
        // getDownloadStatus with the appId gives 1 for this finished task.
        assertEquals(1, manager.getDownloadStatus("dm1"));
    }

    @Test
    public void pausedMidwayResumesToTheServedBytes() throws Exception {
        GameBean game = served("dm2");
        listen(game.appId, game);
        manager.addTask(game, false);
        // The listener pauses dm2 at 10 or more, so the file on disk is shorter than the served
        // bytes while still holding some of them.
        waitFor(status("dm2", 259));
        long partial = new File(manager.getTaskByAppId("dm2").path).length();
        assertTrue(partial > 0 && partial < bytes.length);
        assertTrue(saved().contains("dm2:259"));
        assertEquals(1, manager.getDownloadStatus());

        // Adding the same game again resumes it, and the end file must equal the served bytes in
        // full.
        manager.addTask(game, false);
        waitFor(status("dm2", 261));
        assertArrayEquals(bytes, file("dm2"));
    }

    @Test
    public void pausingAQueuedGameLeavesTheRunningDownloadGoing() throws Exception {
        GameBean queued = game("dm8");
        // The pause watches dm9's progress but acts on dm8, the wifi-only task queued first and
        // not running.
        listen("dm9", queued);
        wifi(false);
        manager.addTask(queued, true);
        manager.addTask(served("dm9"), false);
        waitFor(status("dm9", 261));
        assertArrayEquals(bytes, file("dm9"));
        assertEquals(259, manager.getTaskByAppId("dm8").status);
    }

    /**
     * The broken URL ends at 260; startWhenOpen retries only that task, while startAll also moves
     * the paused task from 259 to 258.
     */
    @Test
    public void failedTasksRetryOnOpenAndPausedOnesOnStartAll() throws Exception {
        GameBean broken = game("dm3");
        broken.downloadUrl = server.url("/apk/missing");
        manager.addTask(broken, false);
        waitFor(status("dm3", 260));
        wifi(false);
        GameBean waiting = game("dm4");
        manager.addTask(waiting, true);
        manager.pause(waiting);
        assertEquals(259, manager.getTaskByAppId("dm4").status);

        server.serve("/apk/missing", new byte[]{1, 2, 3});
        manager.startWhenOpen();
        waitFor(status("dm3", 261));
        assertEquals(259, manager.getTaskByAppId("dm4").status);

        manager.startAll();
        assertEquals(258, manager.getTaskByAppId("dm4").status);
    }

    @Test
    public void wifiOnlyTasksWaitForWifi() throws Exception {
        wifi(false);
        manager.addTask(game("dm5"), true);
        // Off wifi the wifi-only task is not handed out as the wait task, and its per-app status
        // is 2.
        assertNull(manager.getWaitTask());
        assertEquals(2, manager.getDownloadStatus("dm5"));
        wifi(true);
        // Turning wifi on makes the same task the wait task, at 257.
        assertSame(manager.getTaskByAppId("dm5"), manager.getWaitTask());
        assertEquals(257, manager.getTaskByAppId("dm5").status);
    }

    @Test
    public void removeDeletesTheRowAndTellsListeners() throws Exception {
        wifi(false);
        listen(null, null);
        manager.addTask(game("dm6"), true);
        manager.addTask(game("dm7"), true);
        manager.progress(manager.getTaskByAppId("dm6"));
        List<String> rows = saved();
        // After the progress call dm6's row is still stored before dm7's.
        assertTrue(rows.indexOf("dm6:258") < rows.indexOf("dm7:258"));

        // Removing a task reports status 0 to listeners, drops it from the manager and deletes its
        // row, leaving dm7's row in place.
        manager.remove(manager.getTaskByAppId("dm6"));
        assertTrue(events.contains("dm6:0"));
        assertNull(manager.getTaskByAppId("dm6"));
        assertTrue(!saved().contains("dm6:258") && saved().contains("dm7:258"));
    }
}
