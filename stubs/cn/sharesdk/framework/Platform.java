// Stand-in for ShareSDK (cn.sharesdk, a service that can't be had here): one sign-in / share platform. showUser
// signs in a user of this platform (id "<name>-user") and reports it on the Android main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

/**
 * The stub signs in to no service: showUser makes up a random token and a fixed profile (id name +
 * "-user", empty icon, gender "m") and always reports onComplete, never onError or onCancel. The
 * real ShareSDK authorizes the user with the platform itself.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;


    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /**
     * removeCookie is ignored here; the real ShareSDK also clears the web sign-in cookies when it
     * is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: sign in through the web page rather than the platform's app. */
    public void SSOSetting(boolean disabled) {
        // In this stub the flag changes no sign-in flow; it only picks the "(web)" or "(sso)"
        // suffix of the log line in showUser.
        ssoDisabled = disabled;
    }

    /** Signs in (if needed) and reports the user's profile with ACTION_USER_INFOR. */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isAuthValid()) {
                    db.signIn(UUID.randomUUID().toString(), name + "-user", name + " user", "", "m");
                }
                Log.i("ShareSDK", name + " signed in as " + db.getUserId() + (ssoDisabled ? " (web)" : " (sso)"));
                HashMap<String, Object> res = new HashMap<>();
                res.put("id", db.getUserId());
                res.put("nickname", db.getUserName());
                res.put("icon", db.getUserIcon());
                res.put("gender", db.getUserGender());
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    /** What is shared to a platform. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public ShareParams() {
        }

        public ShareParams(HashMap<String, Object> params) {
            this.params.putAll(params);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}
