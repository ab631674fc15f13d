/*
 * Sends HTTP requests on a background thread pool and reports start, success, error and end to an
 * HttpCallback on the main thread. post signs its parameters, tapCountAmount sends them unsigned,
 * and get sends no body; all three hand off to start. start swaps the caller's host for either a
 * recently switched host or the configured one. If a request fails with anything other than a JSON
 * error, setUrl rotates the stored host through a decrypted list of three. A reply counts as
 * success only when its JSON errno is 1, and its data field is passed on.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.thread.ThreadPoolProxyFactory;
import com.brireren.sdk.utils.DesTool;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class XmRequest {

    private static XmRequest instance;
    /**
     * Bound to the main looper, so callbacks posted from pool threads run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private XmRequest() {
    }

    public static XmRequest getInstance() {
        if (instance == null) {
            synchronized (XmRequest.class) {
                if (instance == null)
                    instance = new XmRequest();
            }
        }
        return instance;
    }

    /**
     * If the callback is null, every notification is silently dropped. A null param map produces
     * an empty request body.
     */
    public void post(Activity context, String url, Map<String, Object> param, HttpCallback callBack) {
        if (TextUtils.isEmpty(url)) {
            onError(callBack, "请求地址为空");
            return;
        }

        // getSign returns a new sorted map with an added "sign" entry, or null when param is null.
        Map<String, Object> newParam = getSign(param);
        String json = newParam != null ? JsonUtils.mapToJsonString(newParam) : "";
        start(context, url, json, "POST", callBack);
    }

    /**
     * Unlike post, this requires a callback and only logs and returns when it is null.
     */
    public void get(Activity context, String url, HttpCallback callBack) {
        if (callBack == null) {
            LogUtils.i("请求支付回调为空！");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            onError(callBack, "请求地址为空");
            return;
        }
        start(context, url, "", "GET", callBack);
    }

    /**
     * Same flow as post, but the parameters skip getSign, so no "sign" field is added.
     */
    public void tapCountAmount(Activity context, String url, Map<String, Object> param, HttpCallback callBack) {
        if (TextUtils.isEmpty(url)) {
            onError(callBack, "请求地址为空");
            return;
        }
        String json = param != null ? JsonUtils.mapToJsonString(param) : "";
        start(context, url, json, "POST", callBack);
    }


    /**
     * Builds the sign by joining the values in ascending key order, appending the app key, and
     * taking DesTool.Md5 of the result. For example, {b=2, a=1} hashes "12" plus the app key. Null
     * values join as "null", and a null key makes compareTo throw. An existing "sign" key is
     * included in the hash and then overwritten.
     */
    private static Map<String, Object> getSign(Map<String, Object> map) {
        if (map == null) {
            return map;
        }
        TreeMap<String, Object> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return (obj1).compareTo(obj2);
            }
        });
        treeMap.putAll(map);

        String sign = "";
        Iterator<Map.Entry<String, Object>> iterator = treeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            sign += String.valueOf(entry.getValue());
        }
        sign += Constants.getAppKey();
        treeMap.put("sign", DesTool.Md5(sign));

        return treeMap;
    }

    private String check(String url) {
        String path = url.substring(url.indexOf("/", 10));
        String currentUrl = (String) SpUtil.get("current_url", "");
        long changeTime = 0L;
        try {
            // If the stored value is not a Long, the cast fails and changeTime stays 0, which
            // forces the configured host.
            changeTime = (Long) SpUtil.get("change_time", 0L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 10800 s is three hours. A switch made 7200 s ago still uses current_url. A changeTime of
        // 0 gives a huge interval, so the configured host is used.
        long interval = System.currentTimeMillis() - changeTime;
        //切换后的地址在3小时内有效
        if (!TextUtils.isEmpty(currentUrl) && interval / 1000L <= 10800L) {
            return currentUrl + path;
        }
        // In both branches the caller's own host is discarded and only its path is kept.
        return MetaManager.instance().getHost() + path;
    }

    /**
     * onStart is posted before the empty-url check, so that path delivers start then error but
     * returns without onEnd.
     */
    private void start(Context context, final String url, final String data, String type, final HttpCallback callBack) {
        onStart(callBack);
        if (TextUtils.isEmpty(url)) {
            onError(callBack, "url is null");
            return;
        }
        // check reads preferences on the calling thread, before the task is queued.
        String mUrl = check(url);
        final Runnable task = new Runnable() {

            // Each start call creates its own Runnable, so this buffer is never shared between
            // requests.
            StringBuilder jsonString = new StringBuilder("");

            @Override
            public void run() {
                try {
                    URL u = new URL(mUrl);
                    HttpURLConnection con = (HttpURLConnection) u.openConnection();
                    con.setRequestMethod(type);
                    con.setRequestProperty("Charset", "UTF-8");
                    // Only a 5,000 ms connect timeout is set here.
                    con.setConnectTimeout(5 * 1000);
                    con.setUseCaches(false);
                    //添加cookie
                    con.setRequestProperty("Cookie", CookieUtil.getCookie(context, mUrl));
                    if (type.equals("POST")) {
                        con.setDoOutput(true);
                        OutputStream outputStream = con.getOutputStream();
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        outputStream.write(data.getBytes());
                        outputStream.flush();
                        outputStream.close();
                    }
                    // getInputStream throws IOException for error HTTP statuses, which lands in
                    // the generic catch below.
                    InputStreamReader is = new InputStreamReader(con.getInputStream(), "UTF-8");
                    BufferedReader reader = new BufferedReader(is, 8 * 1024);
                    String lineString = "";
                    while ((lineString = reader.readLine()) != null) {
                        // Lines are joined with no separators, which is enough for JSON but drops
                        // newlines inside the reply.
                        jsonString.append(lineString);
                    }
                    reader.close();

                    //保存返回的cookie
                    CookieUtil.setCookie(context, con);

                    // Cookies are saved before parsing, so they are stored even when the reply
                    // later counts as an error.
                    String result = jsonString.toString();
                    LogUtils.e(result);
                    if (TextUtils.isEmpty(result)) {
                        onError(callBack, "data is null");
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws JSONException if errno is missing, and that catch reports
                        // "data error".
                        int ecode = jsonObject.getInt("errno");
                        if (ecode == 1) {
                            String value = jsonObject.getString("data");
                            if (TextUtils.isEmpty(value)) {
                                onError(callBack, "data error：json value of data is null");
                                // This early return skips the onEnd at the bottom, so it posts
                                // onEnd itself.
                                onEnd(callBack);
                                return;
                            }
                            // getString returns nested JSON as text, so the tokenizer tells an
                            // array apart from an object or scalar. An empty array "[]" becomes
                            // "{}", while "[1]" or "{...}" is passed through unchanged.
                            JSONTokener t = new JSONTokener(value);
                            Object obj = t.nextValue();
                            String json = value;
                            if (obj instanceof JSONArray) {
                                JSONArray jsonArray = (JSONArray) obj;
                                if (jsonArray.length() == 0) {
                                    json = "{}";
                                }
                            }
                            onSuccess(callBack, json);

                        } else if (ecode == 2) {
                            onError(callBack, "token invaild");

                        } else {
                            // Any other errno uses the reply's msg. A missing msg throws
                            // JSONException before onError runs.
                            onError(callBack, jsonObject.getString("msg"));
                        }
                    }

                } catch (JSONException e) {
                    onError(callBack, "data error：" + e.getMessage());
                } catch (Exception e) {
                    // Only non-JSON failures, such as connect or I/O errors, rotate the stored
                    // host. A malformed reply keeps the current one.
                    setUrl(mUrl);
                    onError(callBack, "网络访问异常");
                }
                // Reached after both success and error paths, so onEnd follows onSuccess or
                // onError.
                onEnd(callBack);
            }
        };
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(task);
    }

    /**
     * Cuts the failed URL down to scheme plus host and rotates hosts 0→1→2→0. For example, failing
     * on entry 1 stores entry 2. It needs at least three entries. A host that matches none of the
     * first three leaves the stored host unchanged.
     */
    private void setUrl(String url) {
        url = url.substring(0, url.indexOf("/", 10));
        String hosts = MetaManager.instance().getStrHostKeys();
        hosts = DesTool.decrypt(hosts, RequestHelper.U_KEY);
        if (!TextUtils.isEmpty(hosts)) {
            List<String> hostList = Arrays.asList(hosts.split(","));
            if (hostList.size() < 3) {
                return;
            }
            if (url.equals(hostList.get(0))) {
                saveCurrentUrl(hostList.get(1));
            } else if (url.equals(hostList.get(1))) {
                saveCurrentUrl(hostList.get(2));
            } else if (url.equals(hostList.get(2))) {
                saveCurrentUrl(hostList.get(0));
            }
        }
    }

    /**
     * The saved timestamp starts the three-hour window that check uses. e_time is reset to 0 here.
     */
    private void saveCurrentUrl(String url) {
        SpUtil.put("current_url", url);
        SpUtil.put("change_time", System.currentTimeMillis());
        SpUtil.put("e_time", 0);
    }

    private void onStart(final HttpCallback callBack) {
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpStart();
                }
            });
        }
    }

    /**
     * All notifications go through the same main-looper handler, and onStart is posted before the
     * task is queued, so they arrive in start, result, end order.
     */
    private void onSuccess(final HttpCallback callBack, final String data) {
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpSuccess(data);
                }
            });
        }
    }

    private void onError(final HttpCallback callBack, final String msg) {
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpError(msg);
                }
            });
        }
    }

    private void onEnd(final HttpCallback callBack) {
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpEnd();
                }
            });
        }
    }

}
