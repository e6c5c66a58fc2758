// Stand-in for the app's server: login, SMS codes (made here for the cn.smssdk stand-in),
// password reset and logout. Sessions are kept by cookie (Req.login / Req.logout).
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoginApi implements Api {
    /** The key LoginPhoneActivity encrypts the password with. */
    static final String AES_KEY = "YOUR_AES_KEY_16B";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The last SMS code sent to each phone. */
    private final Map<String, String> codes = new HashMap<>();

    @Override
    public void register(StubServer s) {
        s.on("sms/send", req -> {
            String phone = need(req, "phone", "电话不能为空");
            String code = String.format("%04d", RANDOM.nextInt(10000));
            codes.put(phone, code);
            System.out.println("[stub-server] SMS code for " + phone + ": " + code);
            JsonObject data = new JsonObject();
            data.addProperty("phone", phone);
            data.addProperty("code", code);
            return data;
        });

        s.on("sms/verify", req -> {
            String phone = need(req, "phone", "电话不能为空");
            checkCode(phone, need(req, "code", "验证码不能为空"));
            return Reply.ok("验证成功", new JsonObject());
        });

        s.on("user/login", req -> {
            String type = req.p("type", "");
            JsonObject user;
            switch (type) {
                case "11":
                    user = byField("phone", need(req, "phone", "输入不能为空"));
                    if (user == null) {
                        throw new Fail(404, "手机号码未注册");
                    }
                    String password = decrypt(need(req, "password", "输入不能为空"));
                    if (!password.equals(Db.s(user, "password"))) {
                        throw new Fail(400, "密码错误");
                    }
                    break;
                case "12":
                    String uuid = need(req, "uuid", "授权信息不完整");
                    user = byField("uuid", uuid);
                    if (user == null) {
                        user = newUser(null, req.p("nickname", "用户" + uuid.substring(Math.max(0, uuid.length() - 4))));
                        user.addProperty("uuid", uuid);
                        user.addProperty("image", req.p("face", ""));
                        user.addProperty("gender", req.p("gender", "1"));
                    }
                    break;
                case "13":
                    String phone = need(req, "phone", "输入不能为空");
                    checkCode(phone, need(req, "code", "输入不能为空"));
                    codes.remove(phone);
                    user = byField("phone", phone);
                    if (user == null) {
                        user = newUser(phone, "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                    }
                    break;
                default:
                    throw new Fail(400, "不支持的登录方式");
            }
            String uid = Db.s(user, "id");
            req.login(uid);
            return Reply.ok("登录成功", CoreApi.profile(uid));
        });

        s.on("user/findByPhone", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("exist", byField("phone", req.p("phone", "")) == null ? "0" : "1");
            return data;
        });

        s.on("user/upPwd/phone/upPwd", req -> {
            String phone = need(req, "phone", "电话不能为空");
            String password = need(req, "password", "输入不能为空");
            JsonObject user = byField("phone", phone);
            if (user == null) {
                throw new Fail(404, "手机号码未注册");
            }
            checkCode(phone, need(req, "code", "验证码不能为空"));
            codes.remove(phone);
            user.addProperty("password", password);
            return Reply.ok("密码设置成功", new JsonObject());
        });

        s.on("user/logout", req -> {
            req.needUser();
            req.logout();
            return Reply.ok("退出登录成功", new JsonObject());
        });
    }

    private void checkCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null) {
            throw new Fail(400, "请先获取验证码");
        }
        if (!sent.equals(code.trim())) {
            throw new Fail(400, "验证码错误");
        }
    }

    private static String need(Req req, String name, String message) {
        String v = req.p(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, message);
        }
        return v.trim();
    }

    static JsonObject byField(String field, String value) {
        for (JsonObject user : Db.t("users")) {
            if (value.equals(Db.s(user, field))) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject newUser(String phone, String nickname) {
        String id = Db.newId("users");
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("phone", phone == null ? "" : phone);
        user.addProperty("password", "");
        user.addProperty("nickname", nickname);
        user.addProperty("image", "");
        user.addProperty("signature", "");
        user.addProperty("gender", "1");
        user.addProperty("birthday", "");
        user.addProperty("city", "");
        user.addProperty("credits", "0");
        user.addProperty("rank", "0");
        user.addProperty("inviteCode", "INV" + String.format("%03d", Integer.parseInt(id)));
        user.addProperty("create_time", Db.now());
        Db.t("users").add(user);
        return user;
    }

    /** Base64(AES/ECB/PKCS5Padding(password)) with the app's key, as common.AES.encrypt makes it. */
    static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(400, "密码错误");
        }
    }

}
