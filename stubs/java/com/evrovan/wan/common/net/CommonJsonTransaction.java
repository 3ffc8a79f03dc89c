// Stand-in for the maker's common network library: a GET of BASE_URL + path with the params,
// off the UI thread. The answer is {"code": ..., "msg": ..., "data": ...}; code 0 hands data,
// parsed by Gson into the callback's type argument, to onSuccess, anything else or an IO error
// goes to onFailure. Callbacks run on the UI thread.
package com.evrovan.wan.common.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommonJsonTransaction<T> {
    /** The API server; SogouGamePlatform's start gives it a default. */
    public static String BASE_URL;

    private final String path;
    private final CommonHttpCallback<T> callback;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public CommonJsonTransaction(String path, CommonHttpCallback<T> callback) {
        this.path = path;
        this.callback = callback;
    }

    public CommonJsonTransaction<T> setParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public void get() {
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String msg;
                try {
                    StringBuilder url = new StringBuilder(BASE_URL).append(path);
                    char sep = '?';
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        url.append(sep).append(URLEncoder.encode(e.getKey(), "utf-8"))
                                .append('=').append(URLEncoder.encode(e.getValue(), "utf-8"));
                        sep = '&';
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                    JsonObject answer;
                    try {
                        answer = JsonParser.parseReader(new InputStreamReader(conn.getInputStream(), "utf-8")).getAsJsonObject();
                    } finally {
                        conn.disconnect();
                    }
                    code = answer.get("code").getAsInt();
                    msg = answer.has("msg") ? answer.get("msg").getAsString() : null;
                    if (code == 0) {
                        final T data = new Gson().fromJson(answer.get("data"), dataType());
                        final String okMsg = msg;
                        ui.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(0, okMsg, data);
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    msg = e.toString();
                }
                final int failCode = code;
                final String failMsg = msg;
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(failCode, failMsg);
                    }
                });
            }
        }).start();
    }

    private Type dataType() {
        for (Type t : callback.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == CommonHttpCallback.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
