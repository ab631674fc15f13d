/*
 * Downloads one file from a URL into a Download folder on external storage and reports the outcome
 * to an optional listener. AsyncTask runs onPreExecute, onProgressUpdate and onPostExecute on the
 * main thread and doInBackground on a worker thread, so every listener call arrives on the main
 * thread. The background step stores the target path in apkPath and any exception message in
 * errorMsg, and onPostExecute reads those fields to choose between onFinish and onError.
 */
package com.brireren.sdk.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {

    /**
     * Progress is passed as a whole percent from 0 to 100, and onFinish receives the saved file's
     * path.
     */
    public interface DownloadListener {
        // 开始下载
        public void onStart();

        // 下载中
        public void onDownload(int progress);

        // 下载完成
        public void onFinish(String path);

        // 下载失败
        public void onError(String errorMsg);
    }

    private DownloadListener downloadListener;

    private String downloadFolderName = Environment.getExternalStorageDirectory() + File.separator + "Download";

    String apkPath;

    private String errorMsg;

    /**
     * Each call builds a fresh task, because an AsyncTask instance can be executed only once and a
     * new download needs a new instance.
     */
    public static DownloadAsyncTask getInstance(Context context) {
        return new DownloadAsyncTask(context);
    }

    private DownloadAsyncTask(Context context) {

    }

    /**
     * Set the listener before calling execute, or the onStart call in onPreExecute is missed.
     */
    public void setOnDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Only the first argument is used as the URL, and a null return tells onPostExecute that the
     * download failed.
     */
    @Override
    protected String doInBackground(String... sUrl) {
        try {
            //初始化url
            URL url = new URL(sUrl[0]);

            //获得连接
            URLConnection conn = url.openConnection();

            // 文件名
            String fileName = conn.getURL().getPath();
            fileName = fileName.substring(fileName.lastIndexOf(File.separator));

            // 获取所下载文件的大小
            long fileSize = conn.getContentLength();

            // 得到的输入流
            InputStream is = conn.getInputStream();

            File downloadFolder = new File(downloadFolderName);
            if (!downloadFolder.exists()) {
                downloadFolder.mkdir();
            }
            apkPath = downloadFolderName + "/" + fileName;
            System.out.println(apkPath);

            File apkFile = new File(apkPath);

            // Any earlier file at the same path is removed before the new bytes are written.
            if (apkFile.exists()) {
                apkFile.delete();
            }

            //存放下载文件的缓存
            byte[] buf = new byte[1024];

            int len = 0;

            //当前所读取的大小
            long downloadedSize = 0;

            //输出流
            OutputStream output = new FileOutputStream(apkPath);

            while ((len = is.read(buf)) != -1) {
                output.write(buf, 0, len);

                // 累计已写入的大小
                downloadedSize = downloadedSize + len;

                // 当前下载百分比，服务器未给出大小时无从计算
                if (fileSize > 0) {
                    // Progress is reported only when the server gives a length, because
                    // getContentLength returns -1 when it does not. The product is computed as a
                    // long, so large files cannot overflow before the division; for example,
                    // 512000 of 2048000 bytes gives 25.
                    publishProgress((int) (downloadedSize * 100 / fileSize));
                }
            }

            output.close();
            is.close();
            return apkPath;

        } catch (Exception e) {
            e.printStackTrace();
            // 在 onPostExecute 中于主线程回调
            errorMsg = e.getMessage();
        }

        return null;

    }

    // 当下载进度改变时执行此方法
    @Override
    protected void onProgressUpdate(Integer... progress) {

        super.onProgressUpdate(progress);

        if (downloadListener != null) {
            downloadListener.onDownload(progress[0]);
        }

    }


    // 当下载完毕执行此方法
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (downloadListener != null) {
            // result is null only when doInBackground caught an exception, and errorMsg then holds
            // that exception's message, which may itself be null.
            if (result == null) {
                downloadListener.onError(errorMsg);
            } else {
                downloadListener.onFinish(apkPath);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (downloadListener != null) {
            downloadListener.onStart();
        }
    }


}
