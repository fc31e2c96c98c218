// Stand-in for the Bmob SDK's BmobUser (the served SDK needs its native library and Bmob's cloud):
// third-party sign-in against users kept on this device in SharedPreferences.
package cn.bmob.v3;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobUser {

    private static final String PREFS = "bmob_users";
    private static final String CURRENT = "current_user";
    private static final String ID_SYMBOLS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    // Key of this user's stored record; set by getCurrentUser.
    private String userKey;
    private String email;

    public BmobUser() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * A fresh instance of clazz filled from the signed-in user, or null when nobody is signed in.
     */
    public static synchronized <T> T getCurrentUser(Class<T> clazz) {
        SharedPreferences prefs = prefs();
        String key = prefs.getString(CURRENT, null);
        JSONObject json = key == null ? null : load(prefs, key);
        if (json == null) {
            return null;
        }
        T user;
        try {
            user = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
        if (user instanceof BmobUser) {
            BmobUser bmobUser = (BmobUser) user;
            bmobUser.userKey = key;
            bmobUser.email = json.isNull("email") ? null : json.optString("email");
        }
        return user;
    }

    /**
     * Signs in with the platform's account, creating the user the first time, makes it the
     * current user and answers done(user as JSON, null) on the main looper.
     */
    public static synchronized void loginWithAuthData(BmobThirdUserAuth auth, final LogInListener<JSONObject> listener) {
        if (auth == null || isEmpty(auth.snsType) || isEmpty(auth.userId)) {
            post(listener, null, new BmobException("authData needs snsType and userId"));
            return;
        }
        SharedPreferences prefs = prefs();
        String key = "user_" + auth.snsType + "_" + auth.userId;
        try {
            JSONObject user = load(prefs, key);
            if (user == null) {
                user = new JSONObject();
                user.put("objectId", randomId());
                user.put("username", UUID.randomUUID().toString().replace("-", ""));
            }
            JSONObject platform = new JSONObject();
            platform.put("openid", auth.userId);
            platform.put("access_token", auth.accessToken);
            platform.put("expires_in", auth.expiresIn);
            JSONObject authData = new JSONObject();
            authData.put(auth.snsType, platform);
            user.put("authData", authData);
            prefs.edit().putString(key, user.toString()).putString(CURRENT, key).commit();
            post(listener, new JSONObject(user.toString()), null);
        } catch (JSONException e) {
            post(listener, null, new BmobException(e.getMessage()));
        }
    }

    /**
     * Stores this user's email into its stored record and answers done(null) on the main looper.
     */
    public void update(final UpdateListener listener) {
        BmobException error = null;
        synchronized (BmobUser.class) {
            SharedPreferences prefs = prefs();
            JSONObject user = userKey == null ? null : load(prefs, userKey);
            if (user == null) {
                error = new BmobException("user not found");
            } else {
                user.remove("email");
                try {
                    if (email != null) {
                        user.put("email", email);
                    }
                    prefs.edit().putString(userKey, user.toString()).commit();
                } catch (JSONException e) {
                    error = new BmobException(e.getMessage());
                }
            }
        }
        if (listener != null) {
            final BmobException result = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.done(result);
                }
            });
        }
    }

    private static void post(final LogInListener<JSONObject> listener, final JSONObject user, final BmobException error) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(user, error);
            }
        });
    }

    private static SharedPreferences prefs() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            throw new IllegalStateException("no application");
        }
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONObject load(SharedPreferences prefs, String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String randomId() {
        char[] chars = new char[10];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = ID_SYMBOLS.charAt(RANDOM.nextInt(ID_SYMBOLS.length()));
        }
        return new String(chars);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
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
