/*
 * Keeps the queue of game APK download tasks, loading it from ApkDao when the singleton is first
 * created and writing status changes back through ApkDao. The task list and the download thread
 * are static, so every caller shares them; most mutating methods synchronize on the single
 * instance, and destory takes the same lock. addTask, startAll and startWhenOpen mark tasks as
 * waiting and call start to make sure a thread is running. getWaitTask claims the first eligible
 * task by marking it as downloading, while progress, paused, completed and failed record outcomes
 * and notify the registered listeners.
 */
package com.evrovan.singlegame.sdk.download;

import android.os.Handler;
import android.text.TextUtils;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.db.ApkDao;
import com.evrovan.singlegame.sdk.db.ThreadPoolManager;
import com.evrovan.singlegame.sdk.util.HttpUtils;
import com.evrovan.singlegame.sdk.util.Logger;
import com.evrovan.singlegame.sdk.util.Statistics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Can be null: the code guards against a null result from ApkDao, destory sets it to null, and
     * addTask creates an empty list when it is missing.
     */
    private static List<DownloadTask> tasks;
    private static DownloadThread thread;

    private List<DownloadProgressListener> listeners;

    private Handler handler;

    private DownloadManager() {
        init();
    }

    public static DownloadManager getInstance() {
        return DownloadManagerHolder.mInstance;
    }

    private static class DownloadManagerHolder {
        /**
         * Holder idiom: the instance, and with it the ApkDao load, is created on the first
         * getInstance call, and the JVM's class initialization makes that creation thread-safe.
         */
        private static final DownloadManager mInstance = new DownloadManager();
    }

    private static void init() {
        tasks = ApkDao.getInstance().queryAllTask();
    }

    public void start() {
        // new Handler() binds to the calling thread's Looper, so the first start must run on a
        // thread that has one.
        if (handler == null)
            handler = new Handler();
        boolean isCreate = false;
        // A Thread can only be started once, so a missing thread or one whose stop flag is set is
        // replaced by a new one.
        if (thread == null) {
            isCreate = true;
        } else if (thread.stop) {
            isCreate = true;
        }
        if (isCreate) {
            Logger.e("DownloadManager", "create DownloadThread");
            thread = new DownloadThread();
        }
        // Skipping start on a live thread makes repeated start calls harmless while a download is
        // running.
        if (!thread.isAlive()) {
            thread.start();
        }
    }

    public static void stop() {
        if (thread != null) {
            thread.stopThread();
            // Clearing the reference makes the next start build a fresh thread.
            thread = null;
        }
    }

    // status: 257 downloading, 258 waiting, 259 paused, 260 failed, 261 completed
    // downloadConfig: 1 wifi only, 0 any network
    public synchronized void addTask(GameBean gameBean, boolean isWifi) {
        boolean exist = false;
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (TextUtils.equals(gameBean.appId, task.mGameBean.appId)) {
                    // Only paused (259) or failed (260) tasks are reset to waiting and take the
                    // new network setting; for example, a 259 task added with isWifi false becomes
                    // 258 with config 0, while 257 and 258 tasks keep their settings.
                    if (task.status == 259 || task.status == 260) {
                        task.status = 258;
                        task.downloadConfig = isWifi ? 1 : 0;
                    }
                    // A completed task does not count as existing, so a new task is built,
                    // persisted and queued in its place.
                    if (task.status == 261) {
                        //安装包已下载完成
                    } else {
                        exist = true;
                    }
                    break;
                }
            }
        } else {
            tasks = new ArrayList<DownloadTask>();
        }

        if (!exist) {
            DownloadTask task = new DownloadTask(gameBean);
            task.downloadConfig = isWifi ? 1 : 0;
            ApkDao.getInstance().insertDownLoadTask(task);
            // Any entry equal to the new task is removed before the add, so the new task ends up
            // at the end of the queue.
            if (tasks.contains(task))
                tasks.remove(task);
            tasks.add(task);
            this.start();
        } else {
            this.start();
        }
        // Logged on every call, whether the task was new or already queued.
        Statistics.getInstance().statisticsAdsLog(gameBean, "download_start", "unknown");
    }

    public synchronized void paused(DownloadTask task) {
        task.status = 259;
        ApkDao.getInstance().insertDownLoadTask(task);
        statusChanged(task, 259);
    }

    public synchronized void pause(GameBean bean) {
        // Marks every waiting or downloading task with this appId as paused without persisting it,
        // then tells the thread to move on.
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task.mGameBean.appId.equals(bean.appId)) {
                    if (task.status == 258 || task.status == 257) {
                        task.status = 259;
                        statusChanged(task, 259);
                    }
                }
            }
        }
        if (thread != null)
            thread.next();
    }

    public synchronized void remove(DownloadTask task) {
        if (task != null) {
            // Stops at the first match; removeTask changes the list, and iterating further after
            // that change would throw ConcurrentModificationException. Listeners get status 0 for
            // the removal.
            for (DownloadTask downloadTask : tasks) {
                if (downloadTask.mGameBean.appId.equals(task.mGameBean.appId)) {
                    removeTask(downloadTask);
                    statusChanged(downloadTask, 0);
                    break;
                }
            }
        }
    }

    private void removeTask(DownloadTask task) {
        // A downloading task is paused first so the thread moves away from it; pause is
        // synchronized too, which is fine because the caller already holds the same lock.
        if (task.status == 257)
            pause(task.mGameBean);
        tasks.remove(task);
        ApkDao.getInstance().removeDownLoadTask(task);
    }

    public synchronized void progress(DownloadTask task) {
        // Every progress report is persisted, and listeners receive the current list of
        // waiting/downloading tasks.
        ApkDao.getInstance().insertDownLoadTask(task);
        if (listeners != null && listeners.size() > 0) {
            for (DownloadProgressListener listener : listeners) {
                listener.progress(getWaitTaskList());
            }
        }
    }

    public synchronized void completed(DownloadTask task) {
        task.status = 261;
        ApkDao.getInstance().insertDownLoadTask(task);
        statusChanged(task, 261);
        Statistics.getInstance().statisticsAdsLog(task.mGameBean, "download_success", "unknown");
    }

    public synchronized void failed(DownloadTask task) {
        // Only the in-memory status changes here; nothing is persisted and no listener is
        // notified.
        task.status = 260;
    }

    private void statusChanged(DownloadTask task, int status) {
        if (listeners != null && listeners.size() > 0) {
            for (DownloadProgressListener listener : listeners) {
                if (listener != null)
                    listener.statusChanged(task, status);
            }
        }
    }

    public synchronized List<DownloadTask> getTasks() {
        // Returns the shared live list itself, which destory can later clear and set to null.
        return tasks;
    }

    /**
     * Returns 1 if the APK file exists (checked first, even when the file is partial), 2 if a task
     * for the appId is queued, and 0 otherwise; this method is not synchronized.
     */
    public int getDownloadStatus(String appId) {
        String savePath = Constants.SAVE_APK + appId + ".apk";
        File file = new File(savePath);
        if (file.exists())
            return 1;
        else {
            if (tasks != null) {
                for (DownloadTask task : tasks) {
                    if (TextUtils.equals(appId, task.mGameBean.appId)) {
                        return 2;
                    }
                }
            }
        }
        return 0;
    }

    public synchronized DownloadTask getWaitTask() {
        DownloadTask task = null;
        if (tasks != null) {
            for (DownloadTask task1 : tasks) {
                // Takes tasks in list order: a config-1 task is skipped when not on Wi-Fi, while a
                // config-0 task at 258 is chosen and set to 257.
                if ((task1.downloadConfig == 0
                        || (task1.downloadConfig == 1 && HttpUtils.isWifi()))
                        && (task1.status == 258
                        || task1.status == 257)) {
                    task = task1;
                    task.status = 257;
                    break;
                }
            }
        }
        return task;
    }

    public synchronized List<DownloadTask> getWaitTaskList() {
        ArrayList<DownloadTask> list = new ArrayList<>();
        if (tasks != null) {
            for (DownloadTask task1 : tasks) {
                if (task1.status == 258
                        || task1.status == 257) {
                    // This getter also promotes every waiting task to 257 as a side effect.
                    task1.status = 257;
                    list.add(task1);
                }
            }
        }
        return list;
    }

    /**
     * 1 全部开始下载
     * 2 暂停下载任务
     */
    public synchronized int getDownloadStatus() {
        // The break makes 257 win: tasks at 259 then 257 return 2, tasks at 259 and 261 return 1,
        // and an empty or null list returns 0.
        int status = 0;
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task.status == 257) {
                    status = 2;
                    break;
                } else if (task.status == 259
                        || task.status == 260) {
                    status = 1;
                }
            }
        }
        return status;
    }

    public synchronized boolean startAll() {
        boolean isExist = false;
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task.status == 259 || task.status == 260) {
                    task.status = 258;
                }
            }
            // start runs whenever the list exists, even if no task changed state.
            start();
        }
        return isExist;
    }

    public synchronized boolean startWhenOpen() {
        boolean isExist = false;
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                // Unlike startAll, only failed tasks are requeued, so tasks the user paused stay
                // paused.
                if (task.status == 260) {
                    task.status = 258;
                }
            }
            start();
        }
        return isExist;
    }

    public boolean isWork() {
        boolean isWork = false;
        if (thread != null) {
            isWork = thread.isWork();
        }
        return isWork;
    }

    public static void destory() {
        // under the manager's lock, which the download thread holds while it walks the list
        synchronized (getInstance()) {
            // After this the list is null and is not reloaded from ApkDao; a later addTask starts
            // again from an empty list.
            stop();
            if (tasks != null) {
                tasks.clear();
                tasks = null;
            }
        }
    }

    private void deleteLocalFile(List<DownloadTask> tasks) {
        // The paths are copied on the calling thread and the files deleted on the pool thread, so
        // later changes to the task list do not affect which files are deleted.
        final List<String> array = new ArrayList<String>();
        for (DownloadTask task : tasks) {
            array.add(task.path);
        }
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                for (String path : array) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
    }

    public DownloadTask getTaskByAppId(String appId) {
        DownloadTask task = null;
        if (tasks != null) {
            for (DownloadTask task1 : tasks) {
                // appId must be non-null, since equals is called on it.
                if (appId.equals(task1.mGameBean.appId)) {
                    task = task1;
                    break;
                }
            }
        }
        return task;
    }

    public void addDownloadProgressListener(DownloadProgressListener listener) {
        // The list is created on first registration and accepts duplicates; these two methods are
        // not synchronized.
        if (listeners == null) {
            listeners = new ArrayList<DownloadProgressListener>();
        }
        listeners.add(listener);
    }

    public void removeDownloadProgressListener(DownloadProgressListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface DownloadProgressListener {
        void statusChanged(DownloadTask task, int status);

        void progress(List<DownloadTask> tasks);
    }
}
