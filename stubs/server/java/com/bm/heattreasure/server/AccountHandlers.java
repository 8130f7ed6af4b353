// Part of the replacement for the app's backend, which is not in the project (see HeatServer).
package com.bm.heattreasure.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import static com.bm.heattreasure.server.Store.str;

/** Pay service: accounts (login, profile, check codes, register, passwords, phone, name, photo, feedback). */
final class AccountHandlers {

    /** getCheckCode types as the app sends them. */
    private static final String REGISTER = "0", FORGOT = "1", OLD_PHONE = "2", NEW_PHONE = "3";
    private static final long CODE_VALID_MS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountHandlers() {
    }

    static void register() {
        HeatServer.on("pay", "login", AccountHandlers::login);
        HeatServer.on("pay", "getUserInfoById", AccountHandlers::getUserInfoById);
        HeatServer.on("pay", "getCheckCode", AccountHandlers::getCheckCode);
        HeatServer.on("pay", "checkSMSCode", AccountHandlers::checkSMSCode);
        HeatServer.on("pay", "checkOldTel", AccountHandlers::checkOldTel);
        HeatServer.on("pay", "userRegistered", AccountHandlers::userRegistered);
        HeatServer.on("pay", "findPwd", AccountHandlers::findPwd);
        HeatServer.on("pay", "modifyPwd", AccountHandlers::modifyPwd);
        HeatServer.on("pay", "updateUserName", AccountHandlers::updateUserName);
        HeatServer.on("pay", "updateUserPhone", AccountHandlers::updateUserPhone);
        HeatServer.on("pay", "updateUserPhoto", AccountHandlers::updateUserPhoto);
        HeatServer.on("pay", "suggestSave", AccountHandlers::suggestSave);
    }

    /** The user as the app's UserInfoBean reads it: no password, absolute image URL, unread count. */
    static JsonObject userInfo(HeatServer.Call c, JsonObject user) {
        JsonObject info = Store.without(user, "password");
        info.addProperty("image", c.url(str(user, "image")));
        if (!str(user, "vid").isEmpty()) {
            // the names of the address kept through the ui version's updateUserInfo (cid, aid, vid)
            info.addProperty("cidname", str(c.store.find("cities", "region_id", str(user, "cid")), "region_name"));
            info.addProperty("aidname", str(c.store.find("regions", "region_id", str(user, "aid")), "region_name"));
            info.addProperty("vidname", str(c.store.find("villages", "id", str(user, "vid")), "name"));
        }
        String id = str(user, "user_id");
        info.addProperty("unreadMessageCount",
                c.store.where("messages", m -> str(m, "userId").equals(id) && !"1".equals(str(m, "isRead"))).size());
        return info;
    }

    static JsonObject user(HeatServer.Call c) {
        return c.store.find("users", "user_id", c.p("user_id"));
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static HeatServer.Reply login(HeatServer.Call c) {
        JsonObject user = c.store.find("users", "login_name", c.p("telephone"));
        if (user == null || !str(user, "password").equals(c.p("password"))) {
            return c.fail("手机号或密码错误");
        }
        return c.ok(userInfo(c, user), "登录成功");
    }

    private static HeatServer.Reply getUserInfoById(HeatServer.Call c) {
        JsonObject user = user(c);
        return user == null ? c.fail("用户不存在") : c.ok(userInfo(c, user));
    }

    static HeatServer.Reply getCheckCode(HeatServer.Call c) {
        String phone = c.p("telephone");
        String type = c.p("type");
        if (!isPhone(phone)) {
            return c.fail("手机号码格式不正确");
        }
        boolean registered = c.store.find("users", "login_name", phone) != null;
        if ((REGISTER.equals(type) || NEW_PHONE.equals(type)) && registered) {
            return c.fail("该手机号已注册");
        }
        if ((FORGOT.equals(type) || OLD_PHONE.equals(type)) && !registered) {
            return c.fail("该手机号未注册");
        }
        if (!REGISTER.equals(type) && !FORGOT.equals(type) && !OLD_PHONE.equals(type) && !NEW_PHONE.equals(type)) {
            return c.fail("验证码类型错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String key = type + ":" + phone;
        c.session.sentCodes.put(key, code);
        c.session.verified.remove(key);
        c.session.lastSentKey = key;
        c.session.sentAt.put(key, System.currentTimeMillis());
        c.store.codeSent(phone, code);
        System.err.println("[HeatServer SMS] to " + phone + ": check code " + code + " (type " + type + ")");
        return c.ok(null, "验证码已发送，请注意查收");
    }

    /** True when checkNum is the code this session was sent for key, still valid. */
    private static boolean codeMatches(HeatServer.Call c, String key, String checkNum) {
        return !checkNum.isEmpty() && checkNum.equals(c.session.sentCodes.get(key))
                && System.currentTimeMillis() - c.session.sentAt.get(key) < CODE_VALID_MS;
    }

    /** A step is allowed when checkSMSCode confirmed key in this session, or checkNum is its code (ui version). */
    private static boolean confirmed(HeatServer.Call c, String key) {
        return c.session.verified.contains(key) || codeMatches(c, key, c.p("checkNum"));
    }

    private static HeatServer.Reply checkSMSCode(HeatServer.Call c) {
        String key = c.session.lastSentKey;
        if (key == null) {
            return c.fail("请先获取验证码");
        }
        if (!codeMatches(c, key, c.p("checkNum"))) {
            return c.fail("验证码错误或已过期");
        }
        c.session.verified.add(key);
        return c.ok(null, "验证成功");
    }

    /** ui version: confirms the code sent to the old phone (type 2). */
    private static HeatServer.Reply checkOldTel(HeatServer.Call c) {
        String key = OLD_PHONE + ":" + c.p("telephone");
        if (!codeMatches(c, key, c.p("checkNum"))) {
            return c.fail("验证码错误或已过期");
        }
        c.session.verified.add(key);
        return c.ok(null, "验证成功");
    }

    static HeatServer.Reply userRegistered(HeatServer.Call c) {
        String phone = c.p("telephone");
        String key = REGISTER + ":" + phone;
        if (!isPhone(phone)) {
            return c.fail("手机号码格式不正确");
        }
        if (c.store.find("users", "login_name", phone) != null) {
            return c.fail("该手机号已注册");
        }
        if (!confirmed(c, key)) {
            return c.fail("请先验证手机号");
        }
        if (c.p("password").length() < 6) {
            return c.fail("密码至少6位");
        }
        if (c.p("name").isEmpty()) {
            return c.fail("请填写姓名");
        }
        JsonObject user = new JsonObject();
        String id = String.valueOf(c.store.nextId("users", "user_id"));
        user.addProperty("user_id", id);
        user.addProperty("login_name", phone);
        user.addProperty("password", c.p("password"));
        user.addProperty("name", c.p("name"));
        user.addProperty("image", "");
        user.addProperty("cash_count", 0);
        user.addProperty("create_date", now());
        byte[] photo = photoBytes(c);
        if (photo != null && isImage(photo)) {
            user.addProperty("image", savePhoto(c, id, photo));
        }
        c.store.table("users").add(user);
        c.session.verified.remove(key);
        c.session.sentCodes.remove(key);
        return c.ok(userInfo(c, user), "注册成功");
    }

    private static HeatServer.Reply findPwd(HeatServer.Call c) {
        String phone = c.p("telephone");
        String key = FORGOT + ":" + phone;
        JsonObject user = c.store.find("users", "login_name", phone);
        if (user == null) {
            return c.fail("该手机号未注册");
        }
        if (!confirmed(c, key)) {
            return c.fail("请先验证手机号");
        }
        if (c.p("newPwd").length() < 6) {
            return c.fail("密码至少6位");
        }
        user.addProperty("password", c.p("newPwd"));
        c.session.verified.remove(key);
        c.session.sentCodes.remove(key);
        return c.ok(null, "密码已重置");
    }

    private static HeatServer.Reply modifyPwd(HeatServer.Call c) {
        JsonObject user = user(c);
        if (user == null || !str(user, "login_name").equals(c.p("telephone"))) {
            return c.fail("用户不存在");
        }
        if (!str(user, "password").equals(c.p("oldPwd"))) {
            return c.fail("原密码错误");
        }
        if (c.p("newPwd").length() < 6) {
            return c.fail("新密码至少6位");
        }
        user.addProperty("password", c.p("newPwd"));
        return c.ok(null, "密码修改成功");
    }

    private static HeatServer.Reply updateUserName(HeatServer.Call c) {
        JsonObject user = user(c);
        String name = c.p("user_name");
        if (user == null) {
            return c.fail("用户不存在");
        }
        if (name.isEmpty() || name.length() > 32) {
            return c.fail("姓名长度应为1-32个字符");
        }
        user.addProperty("name", name);
        return c.ok(null, "修改成功");
    }

    private static HeatServer.Reply updateUserPhone(HeatServer.Call c) {
        JsonObject user = user(c);
        String phone = c.p("telephone");
        if (user == null) {
            return c.fail("用户不存在");
        }
        if (!isPhone(phone)) {
            return c.fail("手机号码格式不正确");
        }
        if (c.store.find("users", "login_name", phone) != null) {
            return c.fail("该手机号已注册");
        }
        if (!c.session.verified.contains(OLD_PHONE + ":" + str(user, "login_name"))) {
            return c.fail("请先验证原手机号");
        }
        if (!codeMatches(c, NEW_PHONE + ":" + phone, c.p("checkNum"))) {
            return c.fail("验证码错误或已过期");
        }
        user.addProperty("login_name", phone);
        c.session.verified.clear();
        c.session.sentCodes.clear();
        return c.ok(null, "手机号修改成功");
    }

    private static HeatServer.Reply updateUserPhoto(HeatServer.Call c) {
        JsonObject user = user(c);
        if (user == null) {
            return c.fail("用户不存在");
        }
        byte[] photo = photoBytes(c);
        if (photo == null) {
            return c.fail("图片格式不正确");
        }
        if (photo.length == 0) {
            return c.fail("请选择头像");
        }
        if (!isImage(photo)) {
            return c.fail("图片格式不正确");
        }
        user.addProperty("image", savePhoto(c, str(user, "user_id"), photo));
        return c.ok(null, "头像修改成功");
    }

    /** The "file" photo: an uploaded part, or base64 text (the app may append ".png"/".jpg"); null if not base64. */
    static byte[] photoBytes(HeatServer.Call c) {
        if (c.files.containsKey("file")) {
            return c.files.get("file");
        }
        String text = c.p("file").replaceAll("\\.(png|jpg|jpeg)$", "");
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** PNG or JPEG, by their first bytes. */
    static boolean isImage(byte[] b) {
        return b.length > 4 && ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
                || (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8);
    }

    /** Stores the photo under /files/ and returns its path. */
    static String savePhoto(HeatServer.Call c, String userId, byte[] photo) {
        String name = "user" + userId + "_" + System.currentTimeMillis() + ((photo[0] & 0xff) == 0xff ? ".jpg" : ".png");
        c.store.putFile(name, photo);
        return "/files/" + name;
    }

    private static HeatServer.Reply suggestSave(HeatServer.Call c) {
        String suggest = c.p("suggest");
        String contact = c.p("contactWay");
        if (suggest.length() < 10 || suggest.length() > 200) {
            return c.fail("反馈内容应为10-200个字");
        }
        if (!contact.matches("\\+?[\\d\\- ]{5,20}") && !contact.contains("@")) {
            return c.fail("请填写正确的手机号或邮箱");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", c.store.nextId("suggestions", "id"));
        row.addProperty("user_id", c.p("user_id"));
        row.addProperty("suggest", suggest);
        row.addProperty("contactWay", contact);
        row.addProperty("create_date", now());
        c.store.table("suggestions").add(row);
        return c.ok(null, "感谢您的反馈");
    }
}
