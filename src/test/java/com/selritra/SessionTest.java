/*
 * Checks that the login session, system info and typed settings survive a simulated restart
 * through the "user" preferences file, and that http.post reports results in the expected callback
 * order. restart wipes static state and reruns Apps.onCreate, so values read afterwards must come
 * from storage, not memory. Requests go to a stub server. The shared handler writes each callback
 * into log, and post returns the record of one request once onFinished has fired.
 */
package com.selritra;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.selritra.entity.UserData;
import com.selritra.http.http;
import com.selritra.preference.ConfigManager;
import com.selritra.preference.PreferenceName;
import com.selritra.stubserver.StubServer;
import com.selritra.utils.UserUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTest {

    /**
     * Callback record for one request, as "s:" plus the body, "e", "n" or "f". It is cleared at
     * the start of each post.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * The request type is ignored, so every call shares one record.
     */
    private final http.ResultHandler handler = new http.ResultHandler() {
        public void onSuccess(int type, String result) {
            log.add("s:" + result);
        }

        public void onError(int type, Throwable error) {
            log.add("e");
        }

        public void onNoNetwork(int type) {
            log.add("n");
        }

        public void onFinished(int type) {
            log.add("f");
        }
    };

    /**
     * Static state is cleared first, so onCreate rebuilds Apps.userConfig and the other statics
     * from disk.
     */
    private void restart() throws Exception {
        clearStatics();
        Apps.getApps().onCreate();
    }

    /**
     * The same file Apps.userConfig writes, used to read raw values without ConfigManager's
     * conversions.
     */
    private static SharedPreferences file() {
        return Apps.getApps().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private static void saveUser(String json) {
        UserUtils.saveInfo(new Gson().fromJson(json, UserData.UserBean.class));
    }

    /**
     * kv holds keys and values in turn and must have even length, or kv[i + 1] overruns. For
     * example, post("/x", "id", "1") sends {id=1}.
     */
    private List<String> post(String path, String... kv) {
        log.clear();
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        http.post(1, "https://app.example" + path, params, handler);
        // onFinished is the last callback, so waiting for "f" means the record is complete. A copy
        // is returned so the next clear does not empty it.
        waitFor(() -> log.contains("f"));
        return new ArrayList<>(log);
    }

    @Test
    public void sessionIsKeptInTheUserFile() throws Exception {
        saveUser("{\"telephone\":\"13700000021\",\"vip\":1}");
        UserUtils.saveSystem("{\"mine_tt4\":\"额度\"}");
        UserUtils.saveToken("tk");
        // After restart, the token sits under my_token in the user file, and the user and system
        // info are read back.
        restart();
        assertEquals("tk", file().getString("my_token", null));
        assertEquals("13700000021", UserUtils.getUserInfo().getTelephone());
        assertEquals("额度", UserUtils.getSystem().getMine_tt4());
        assertTrue(UserUtils.isLogin(null, false) && UserUtils.isVIP());
        // Removing the user info keeps the token, so login still holds but VIP is gone.
        UserUtils.removeCurrentUserInfo();
        assertTrue(UserUtils.isLogin(null, false));
        assertFalse(UserUtils.isVIP());
        // With a saved user carrying its own token, removing the stored token still leaves login
        // true.
        saveUser("{\"token\":\"u\",\"vip\":0}");
        UserUtils.removeCurrentToken();
        assertTrue(UserUtils.isLogin(null, false));
        assertFalse(UserUtils.isVIP());
        UserUtils.saveToken("tk");
        // removeAll drops the login and the user but not the system info, which also survives the
        // restart.
        UserUtils.removeAll();
        restart();
        assertFalse(UserUtils.isLogin(null, false));
        assertNull(UserUtils.getUserInfo());
        assertEquals("额度", UserUtils.getSystem().getMine_tt4());
    }

    @Test
    public void configManagerStoresEachType() throws Exception {
        ConfigManager c = Apps.userConfig;
        c.put("i", 5);
        c.put("b", true);
        c.put("f", 1.5f);
        // A double is stored as a float, so reading it raw yields 0.1f.
        c.put("d", 0.1d);
        c.put("l", 7L);
        c.put("n", null);
        restart();
        c = Apps.userConfig;
        assertEquals(5, c.getInt("i"));
        assertTrue(c.getBoolean("b"));
        assertEquals(1.5f, c.getFloat("f"), 0);
        assertEquals(0.1f, file().getFloat("d", 0), 0);
        assertEquals(7L, c.getLong("l"));
        // A stored null reads back as an empty string, while a key that is absent after deleteAll
        // reads null. Missing ints and booleans default to 0 and false.
        assertEquals("", c.getString("n"));
        assertEquals(0, c.getInt("x"));
        assertFalse(c.getBoolean("x"));
        c.deleteAll();
        assertNull(c.getString("i"));
        assertTrue(file().getAll().isEmpty());
        // A separate instance over the SYSTEMS file has no such key either.
        assertNull(ConfigManager.getInstance(Apps.getApps(), PreferenceName.SYSTEMS).getString("x"));
    }

    @Test
    public void httpReadsTheEnvelope() {
        ConnectivityManager cm = (ConnectivityManager) Apps.getApps().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, only the no-network and finished callbacks run, and nothing
        // reaches the server, as checked at the end.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList("n", "f"), post("/api/nonet"));
        shadowOf(cm).setActiveNetworkInfo(network);
        List<String> mall = post("/api/mall/index");
        // The mall body is the stub's category array, and the assertion message shows it on
        // failure.
        assertTrue(mall.get(0), mall.get(0).startsWith("s:[{\"name\":\"数码\",\"list\":[{\"title\""));
        assertEquals("f", mall.get(1));
        // Each success passes only the payload, such as the joint URL, or an empty string for
        // clicks.
        assertEquals(Arrays.asList("s:https://api.example/joint/1.html", "f"), post("/api/roduct/joint_login", "id", "1"));
        assertEquals(Arrays.asList("s:", "f"), post("/api/product/clicks", "id", "2"));
        // Empty feedback is refused as an error, and the server's message is shown as a toast.
        assertEquals(Arrays.asList("e", "f"), post("/api/feedback/adds", "content", ""));
        assertEquals("请输入反馈内容", toast());
        // An unknown endpoint and a path outside the API both end in the error callback.
        assertEquals(Arrays.asList("e", "f"), post("/api/none"));
        assertEquals(Arrays.asList("e", "f"), post("/img/a.png"));
        assertNull(StubServer.lastParams("/api/nonet"));
    }
}
