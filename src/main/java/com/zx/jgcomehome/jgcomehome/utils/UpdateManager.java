/*
 * Runs an app update in four steps. checkUpdateInfo asks the user; showDownloadDialog opens a
 * progress dialog and starts a worker thread; downloadApk streams the package into a cache file
 * and posts progress to the main thread; installApk passes the file to the system installer. The
 * cancel button on the main thread and the download loop on the worker share the isCancel flag.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
*   版本升级: 询问后下载新的安装包, 下载完成后交给系统安装
* */
public class UpdateManager {

    private Context context;
    private String version;//新版本号
    private String url;//安装包下载地址
    private File apkFile;
    private AlertDialog downloadDialog;
    private ProgressBar progressBar;
    /**
     * volatile so the worker thread sees a cancel set on the main thread.
     */
    private volatile boolean isCancel = false;//取消下载
    /**
     * Bound to the main looper, so posted progress updates and dialog calls run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, String version, String url) {
        this.context = context;
        this.version = version;
        this.url = url;
    }

    //提示有新版本
    public void checkUpdateInfo() {
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("发现新版本" + version + ",是否立即更新?")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    //显示下载进度并开始下载
    private void showDownloadDialog() {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int padding = SizeUtils.dp2px(context, 20);
        progressBar.setPadding(padding, padding, padding, padding);
        downloadDialog = new AlertDialog.Builder(context)
                .setTitle("正在下载新版本")
                .setView(progressBar)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCancel = true;
                    }
                })
                .show();
        // The external cache can be null when shared storage is unavailable, in which case the
        // internal cache is used.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The file name includes the version: version 1.0.1 gives jgcomehome_1.0.1.apk.
        apkFile = new File(dir, "jgcomehome_" + version + ".apk");
        // Network I/O must run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadApk();
            }
        }).start();
    }

    //后台线程中下载安装包
    private void downloadApk() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length, and progress then stays at 0.
            int length = connection.getContentLength();
            InputStream is = connection.getInputStream();
            FileOutputStream fos = new FileOutputStream(apkFile);
            byte[] buf = new byte[8192];
            int count = 0;
            int lastProgress = 0;
            int numRead;
            // Cancel is checked before each read, so at most one more buffer is written after the
            // tap.
            while (!isCancel && (numRead = is.read(buf)) != -1) {
                fos.write(buf, 0, numRead);
                count += numRead;
                // The long multiply avoids int overflow. For example, 1,000,000 of 2,000,000 bytes
                // gives 50, whereas count*100 in int would overflow once past about 21 MB.
                final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                // Posts only when the percentage changes, which is at most about 100 posts rather
                // than one per 8 KB buffer.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                }
            }
            fos.close();
            is.close();
            connection.disconnect();
            // Runs both at end of stream and after a cancel; the installer starts only for a
            // download that was not cancelled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                    if (!isCancel) {
                        installApk();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure closes the dialog and shows a toast, both on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                    Toast.makeText(context, "下载失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //交给系统安装器安装
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
