/*
 * Runs the app's self-update in the background. It asks the agent web service for the latest
 * version, asks the user to confirm through a progress report, downloads the package, checks that
 * it is signed like the running app and hands it to the system installer. The task thread holds
 * lock for the whole run and parks on wakeCondition after the confirmation report; the UI must
 * call signal() before the download can start. Each stage is published through the shared bundle:
 * a CurTask under "PERCENT", a TaskResult under "RESULT" and stage data under "INFO".
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.Version;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.BaseTask;
import unnamed.FileUtil;
import unnamed.HttpUtil;
import unnamed.LocalDatabaseHelper;
import unnamed.NetworkUtil;
import unnamed.TaskListener;
import unnamed.TaskManager;

public class UpdateVersionTask extends BaseTask {
    /**
     * Guards wakeCondition; await() releases it while parked, which lets signal() acquire it from
     * another thread.
     */
    private Lock lock = new ReentrantLock();
    private Condition wakeCondition = this.lock.newCondition();

    public UpdateVersionTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> taskParams) {
        super(context, taskManager, taskListener, taskParams);
    }

    /**
     * Returns true only when the downloaded archive parses, carries at least one signature,
     * declares this app's package name and has the same signature array, in the same order, as the
     * installed app. If any check fails, or the installed-package lookup throws
     * NameNotFoundException, the result is false, and the caller then deletes the file and reports
     * DOWNLOAD_ERROR.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Wakes the background thread parked after the update question; signalling a condition
     * requires holding its lock.
     */
    public void signal() {
        this.lock.lock();
        try {
            this.wakeCondition.signal();
            return;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final Bundle _doInBackground(Map<String, Object> paramMap) {
        if (NetworkUtil.isConnect(this.context)) {
            lock.lock();
            try {
                Version serverVersion = HomecaApplication.instance.getAgentFactory().getAgentWebService().getVersionInfo();
                if (serverVersion == null) {
                    bundle.putSerializable("RESULT", TaskResult.UNKNOWERROR);
                } else {
                    // The trimmed version string is parsed as an integer; a non-numeric value
                    // throws NumberFormatException, which the catch below turns into UNKNOWERROR.
                    int newVersion = Integer.parseInt(serverVersion.getVersionNo().trim());
                    HomecaApplication.instance.setDownloadUrl(serverVersion.getUrl() + serverVersion.getFileName());
                    // Only a strictly higher version starts the update; an equal or lower one
                    // leaves the try block without putting any RESULT into the bundle.
                    if (newVersion > LocalDatabaseHelper.version) {
                        bundle.putSerializable("INFO", serverVersion);
                        bundle.putSerializable("PERCENT", CurTask.GetVersion);
                        bundle.putSerializable("RESULT", TaskResult.PROCESS_QUESTION);
                        publishProgress(bundle);

                        // wait until the user confirms the upgrade via signal()
                        wakeCondition.await();
                        // From here INFO holds a long percentage starting at 0 instead of the
                        // Version object, so listeners must read it according to the PERCENT
                        // stage.
                        bundle.putSerializable("PERCENT", CurTask.DownLoad);
                        bundle.putSerializable("RESULT", TaskResult.PROCESS);
                        bundle.putLong("INFO", 0);
                        publishProgress(bundle);
                        // Any leftover file with the same name is removed so the download writes a
                        // fresh copy.
                        if (FileUtil.isFileExist(FileUtil.downloadDir
                                + serverVersion.getFileName())) {
                            FileUtil.deleteFile(FileUtil.downloadDir
                                    + serverVersion.getFileName());
                        }
                        // A one-element array lets the anonymous callback update the last
                        // published percentage.
                        final long[] last = {0};
                        if (HttpUtil
                                .httpGetFile(serverVersion.getUrl()
                                                + serverVersion.getFileName(),
                                        FileUtil.downloadDir
                                                + serverVersion.getFileName(),
                                        new HttpUtil.FileProgressCallback() {

                                            @Override
                                            public final int progress(long total,
                                                                long current) {
                                                // Integer percentage, e.g. 512 of 2048 bytes gives
                                                // 25; a report is published only when this value
                                                // rises, so each whole percent is sent at most once.
                                                long now = current * 100 / total;
                                                if (now > last[0]) {
                                                    last[0] = now;
                                                    bundle.putLong(
                                                            "INFO",last[0]);
                                                    publishProgress(bundle);
                                                }
                                                return 0;
                                            }
                                        }, null, null).getResponseCode() == 200) {
                            // Only an HTTP 200 response counts as a finished download; any other
                            // code reports DOWNLOAD_ERROR.
                            bundle.putSerializable("PERCENT", CurTask.Update);
                            bundle.putSerializable("RESULT", TaskResult.PROCESS);
                            publishProgress(bundle);
                            File apkFile = new File(FileUtil.downloadDir + serverVersion.getFileName());
                            if (isSignedLikeThisApp(apkFile)) {
                                Intent installIntent = new Intent();
                                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                installIntent.setAction(Intent.ACTION_VIEW);
                                installIntent.setDataAndType(Uri.fromFile(apkFile),
                                        "application/vnd.android.package-archive");
                                context.startActivity(installIntent);
                                bundle.putSerializable("RESULT", TaskResult.CANCELLED);
                                // System.exit does not return, so the CANCELLED result put just
                                // before it is never returned on this path.
                                System.exit(0);
                            } else {
                                apkFile.delete();
                                bundle.putSerializable("RESULT",
                                        TaskResult.DOWNLOAD_ERROR);
                            }
                        } else {
                            bundle.putSerializable("RESULT",
                                    TaskResult.DOWNLOAD_ERROR);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // await() throws InterruptedException when the thread is interrupted while parked,
                // and the task then reports INTERRUPTED.
                e.printStackTrace();
                bundle.putSerializable("RESULT", TaskResult.INTERRUPTED);
            } catch (Exception e) {
                // Any other failure, such as a bad version number or an exception from the
                // download, reports UNKNOWERROR.
                e.printStackTrace();
                bundle.putSerializable("RESULT", TaskResult.UNKNOWERROR);
            } finally {
                lock.unlock();
            }
        } else {
            bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
        }
        return bundle;
    }

    /**
     * Stage marker stored under "PERCENT": GetVersion with the update question, DownLoad during
     * the transfer, and Update while verifying and installing.
     */
    public static enum CurTask {
        GetVersion, DownLoad, Update;
    }

}
