/*
 * Reads SDK configuration text from the running app's own package. getMetaConfig opens the
 * installed APK as a zip and finds the first entry under META-INF whose name starts with the given
 * name, then Base64-decodes its contents into UTF-8 text. getConfigContent reads a file from the
 * app's assets as raw text. Both log and return null when the source is missing or reading fails,
 * so callers must handle null.
 */
package com.brireren.sdk.config;

import android.util.Base64;

import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MetaConfig {
    public static String getMetaConfig(String metaName) {
        String data = null;
        ZipFile zipFile = null;
        InputStream is = null;
        try {
            String metaFilePath = "META-INF/" + metaName;
            // sourceDir is the path of the installed APK, which is opened here as an ordinary zip
            // archive.
            String apkPath = AppUtils.getContext().getApplicationInfo().sourceDir;
            zipFile = new ZipFile(apkPath);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // This is a prefix match: a name "a" also matches "META-INF/abc", and the first
                // such entry in zip order is used.
                if (entry.getName().startsWith(metaFilePath)) {
                    is = zipFile.getInputStream(entry);
                    break;
                }
            }
            // no matching entry in the apk: nothing to read
            if (is == null) {
                return null;
            }
            byte[] buffers = new byte[1024];
            StringBuilder sb = new StringBuilder();
            while (true) {
                int size = is.read(buffers);
                if (size == -1) {
                    break;
                }
                sb.append(new String(buffers, 0, size));
            }
            is.close();
            // The collected text is treated as Base64; a decode failure throws, is caught below,
            // and leaves data null.
            byte[] decodeBytes = Base64.decode(sb.toString().getBytes(), Base64.DEFAULT);
            data = new String(decodeBytes, "UTF8");
        } catch (Exception e) {
            LogUtils.e("MetaConfig date error: " + e.getMessage());
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
                LogUtils.e("MetaConfig date IOError: " + ex.getMessage());
            }
        }
        return data;
    }


    /**
     * MetaManager uses this to load its JSON config files from assets.
     */
    public static String getConfigContent(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = AppUtils.getContext().getAssets().open(fileName);
            byte[] buffers = new byte[1024];
            // Bytes are gathered first and decoded once, so a character split across reads stays whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while (true) {
                int size = inputStream.read(buffers);
                if (size == -1) {
                    break;
                }
                bytes.write(buffers, 0, size);
            }
            inputStream.close();
            // The bytes are decoded with the platform default charset; an empty asset yields an
            // empty string, not null.
            return bytes.toString();
        } catch (Throwable e) {
            LogUtils.e(e.getMessage());
            LogUtils.e(fileName + " file dismiss or not exit！");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


}
