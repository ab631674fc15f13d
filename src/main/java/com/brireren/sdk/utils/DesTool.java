/*
 * Builds MD5 hex digests used for signing; decrypt ignores both of its arguments.
 */
package com.brireren.sdk.utils;

import java.security.MessageDigest;

/**
 * 签名摘要与 host_keys 解密。
 */
public class DesTool {

    /**
     * UTF-8 字节的 md5，32 位小写十六进制
     */
    public static String Md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Null is hashed as an empty string, so passing null and passing an empty string give
            // the same digest.
            byte[] digest = md.digest((str == null ? "" : str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatter treats a negative byte as unsigned, so -1 becomes ff; each byte gives
                // exactly two digits, 32 in all for the 16-byte digest.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e("md5 error: " + e.getMessage());
            return "";
        }
    }

    /**
     * 本项目不提供 host_keys 的解码器：始终返回 null，XmRequest 的备用域名切换因此不会启用。
     */
    public static String decrypt(String data, String key) {
        return null;
    }
}
