/*
 * Sends POST requests through xUtils and unwraps the JSON envelope into ResultHandler callbacks.
 * post first checks connectivity, then adds each parameter as body text and a token header. When a
 * reply comes back, it passes data as text on code 200, or shows msg as a toast and reports an
 * error. Every path ends in onFinished: directly when offline, otherwise through the xUtils
 * callback. getEntityByJson and getListByJson turn the success text into objects with Gson.
 */
package com.selritra.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selritra.Apps;
import com.selritra.utils.NetworkUtil;
import com.selritra.utils.StringUtils;
import com.selritra.utils.ToastUtils;
import com.selritra.utils.UserUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * POST requests whose reply is the envelope {code, msg, data}. All callbacks run on the main
 * thread, and onFinished always comes last.
 */
public class http {

    public interface ResultHandler {
        /**
         * code 200：data 的文本（字符串原样，对象或列表为其 JSON，无数据为 ""）
         */
        void onSuccess(int requestType, String result);

        void onError(int requestType, Throwable error);

        void onNoNetwork(int requestType);

        void onFinished(int requestType);
    }

    /**
     * requestType is only handed back to the handler, so one handler can tell several requests
     * apart.
     */
    public static void post(int requestType, String url, Map<String, ?> params, ResultHandler handler) {
        // Without a connection no request is sent.
        if (!NetworkUtil.isNetworkConnected(Apps.getApps())) {
            handler.onNoNetwork(requestType);
            handler.onFinished(requestType);
            return;
        }
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // String.valueOf turns a null value into the text "null" rather than skipping the
                // key.
                requestParams.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The saved token wins; the one in the saved user info is used only when it is null. An
        // empty saved token is not replaced, so no header is sent.
        String token = UserUtils.getToken();
        if (token == null && UserUtils.getUserInfo() != null) {
            token = UserUtils.getUserInfo().getToken();
        }
        if (StringUtils.isNotEmptyString(token)) {
            requestParams.addHeader("token", token);
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonObject json;
                try {
                    // Throws for text that is not JSON, and for JSON that is not an object, such
                    // as a bare array.
                    json = JsonParser.parseString(result).getAsJsonObject();
                } catch (Exception e) {
                    // An unreadable reply counts as a failed request.
                    Log.e("http", url + " " + result, e);
                    handler.onError(requestType, e);
                    return;
                }
                JsonElement code = json.get("code");
                // A code sent as the string "200" also passes, because getAsInt parses it.
                if (code != null && code.isJsonPrimitive() && code.getAsInt() == 200) {
                    JsonElement data = json.get("data");
                    String text;
                    // Example: data 5 gives "5", data "ok" gives ok without quotes, data {"a":1}
                    // gives {"a":1}, and absent or null data gives "".
                    if (data == null || data.isJsonNull()) {
                        text = "";
                    } else if (data.isJsonPrimitive()) {
                        text = data.getAsString();
                    } else {
                        text = data.toString();
                    }
                    handler.onSuccess(requestType, text);
                } else {
                    JsonElement msg = json.get("msg");
                    // The toast is shown even when msg is empty, then the same text becomes the
                    // exception message so onError can read it.
                    String text = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
                    ToastUtils.showErrorToast(text);
                    handler.onError(requestType, new Exception(text));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures are logged with the url and passed on unchanged, with no
                // toast, unlike the code error branch.
                Log.e("http", url, ex);
                handler.onError(requestType, ex);
            }

            // Cancellation reaches the handler neither as onSuccess nor as onError.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                handler.onFinished(requestType);
            }
        });
    }

    /**
     * Meant for the text onSuccess delivers, which is JSON only when data was an object or a list.
     */
    public static <T> T getEntityByJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    /**
     * Pass a TypeToken type, since a plain List class would lose the element type.
     */
    public static <T> List<T> getListByJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
