/*
 * Downloads one image on AsyncTask's background thread and sets it on the given view back on the
 * main thread. An empty URL or any failure yields null, and onPostExecute then does nothing.
 */
package com.brireren.sdk.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brireren.sdk.utils.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按 url 下载图片并显示到 ImageView，下载失败时保持原图。
 */
public class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;

    public ImageLoaderTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used; any extra arguments are ignored.
        if (urls == null || urls.length == 0 || TextUtils.isEmpty(urls[0])) {
            return null;
        }
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Waits at most 5 s to connect and 10 s between reads, so a stalled host ends in the
            // catch instead of holding the task indefinitely.
            con.setConnectTimeout(5 * 1000);
            con.setReadTimeout(10 * 1000);
            InputStream is = con.getInputStream();
            // decodeStream returns null for data it cannot decode, and that null reaches
            // onPostExecute the same way a failure does.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            LogUtils.e("图片加载失败：" + urls[0] + " " + e.getMessage());
            return null;
        } finally {
            if (con != null) {
                // Runs on both the success path and the failure path.
                con.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread, so the view can be updated here.
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
