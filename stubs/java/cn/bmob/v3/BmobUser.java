// Stand-in for the Bmob SDK's BmobUser (the served SDK needs its native library and Bmob's cloud):
// third-party sign-in against users kept on this device in SharedPreferences.
package cn.bmob.v3;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobUser {

    private static final String CURRENT = "current_user";

    // Key of this user's stored record; set by getCurrentUser.
    private String userKey;
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * A fresh instance of clazz filled from the signed-in user, or null when nobody is signed in.
     */
    public static <T extends BmobUser> T getCurrentUser(Class<T> clazz) {
        String key = prefs().getString(CURRENT, null);
        if (key == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(prefs().getString(key, "{}"));
            T user = clazz.getDeclaredConstructor().newInstance();
            ((BmobUser) user).userKey = key;
            user.setEmail(json.optString("email", null));
            return user;
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs in with the platform's account, creating the user (with no email) the first time,
     * makes it the current user and answers done(user as JSON, null) on the main looper.
     */
    public static void loginWithAuthData(BmobThirdUserAuth auth, LogInListener<JSONObject> listener) {
        String key = "user_" + auth.snsType + "_" + auth.userId;
        try {
            JSONObject user = new JSONObject(prefs().getString(key,
                    "{\"objectId\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}"));
            JSONObject platform = new JSONObject();
            platform.put("openid", auth.userId);
            platform.put("access_token", auth.accessToken);
            platform.put("expires_in", auth.expiresIn);
            user.put("authData", new JSONObject().put(auth.snsType, platform));
            prefs().edit().putString(key, user.toString()).putString(CURRENT, key).apply();
            new Handler(Looper.getMainLooper()).post(() -> listener.done(user, null));
        } catch (JSONException e) {
            new Handler(Looper.getMainLooper()).post(() -> listener.done(null, new BmobException(e.getMessage())));
        }
    }

    /**
     * Stores this user's email into its stored record and answers done(null) on the main looper.
     */
    public void update(UpdateListener listener) {
        BmobException error = null;
        try {
            JSONObject user = new JSONObject(prefs().getString(userKey, "{}"));
            user.put("email", email);
            prefs().edit().putString(userKey, user.toString()).apply();
        } catch (JSONException e) {
            error = new BmobException(e.getMessage());
        }
        BmobException result = error;
        new Handler(Looper.getMainLooper()).post(() -> listener.done(result));
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("bmob_users", Context.MODE_PRIVATE);
    }

    public static class BmobThirdUserAuth {
        private final String snsType;
        private final String accessToken;
        private final String expiresIn;
        private final String userId;

        public BmobThirdUserAuth(String snsType, String accessToken, String expiresIn, String userId) {
            this.snsType = snsType;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
            this.userId = userId;
        }
    }
}
