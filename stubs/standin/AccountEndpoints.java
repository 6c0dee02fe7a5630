/*
 * 替身：开发方的用户服务（设备匿名注册、短信验证码与手机号登录、微信登录、用户信息、渠道与协议地址、"是否免费"配置、邀请码）。
 * 短信不真的发出：替身把验证码打印出来，登录时核对。用户与会员到期时间存在内存里（ShopEndpoints 付款后写入）。
 * 每个用户有自己的邀请码；绑定要已知的 token 与邀请码，按码可查到绑定了它的用户。
 */
package standin;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEndpoints {

    /** 替身里的一个用户 */
    static class User {
        String userId;
        String nickName;
        String vipExpired = time(System.currentTimeMillis()); //从未付费：到期时间即注册时，已过期
        String vipLevelName = "";
        String inviteCode;
        String inviteBy = "";
    }

    /** token -> 用户 */
    static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    /** 按键值对拼一个 JSON 对象；obj 用于嵌套对象 */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static String json(Object... keyValues) {
        return new Gson().toJson(obj(keyValues));
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String login(String token, String nickName) {
        users.computeIfAbsent(token, t -> {
            User user = new User();
            user.userId = "u" + (users.size() + 1);
            user.nickName = nickName;
            user.inviteCode = "Y" + (1000 + users.size() + 1);
            return user;
        });
        return token;
    }

    /** 该 token 的用户的邀请码 */
    public static String inviteCode(String token) {
        return users.get(token).inviteCode;
    }

    /** 最近一次发给该手机号的验证码（替身也把它打印出来） */
    public static String sentCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void install(StandInServer s) {
        s.route("/user/DeviceRegist", p -> {
            String token = login("anon-" + p.get("deviceId"), "游客");
            return json("Code", 200, "Msg", "成功", "Token", token, "Userid", users.get(token).userId);
        });
        s.route("/user/GetVCode", p -> {
            String code = String.valueOf(1000 + new Random().nextInt(9000));
            smsCodes.put(p.get("Mobile"), code);
            System.out.println("[stand-in] 短信验证码 " + p.get("Mobile") + ": " + code);
            return json("Code", 200, "Msg", "验证码已发送");
        });
        s.route("/user/MobileRegistOrLoginSuiji", p -> {
            String code = smsCodes.get(p.get("Mobile"));
            if (code == null || !code.equals(p.get("Vcode"))) {
                return json("Code", 400, "Msg", "验证码错误");
            }
            smsCodes.remove(p.get("Mobile"));
            String token = login("tel-" + p.get("Mobile"), "用户" + p.get("Mobile").substring(7));
            return json("Code", 200, "Msg", "登录成功", "Detail", obj("Token", token));
        });
        s.route("/User/WXLogin", p -> {
            if (p.get("Code") == null || p.get("Code").isEmpty()) {
                return json("Code", 400, "Msg", "微信授权失败");
            }
            String token = login("wx-" + p.get("Code"), "微信用户");
            return json("Code", 200, "Msg", "登录成功", "Detail", obj("Token", token));
        });
        s.route("/user/GetUserInfo", p -> {
            User user = users.get(String.valueOf(p.get("token")));
            if (user == null) {
                return json("Code", 401, "Msg", "token无效");
            }
            return json("Code", 200, "Detail", obj("UserId", user.userId, "NickName", user.nickName,
                    "Token", p.get("token"), "Icon", "", "Sex", "0",
                    "TokenExpired", time(System.currentTimeMillis() + 30L * 24 * 3600 * 1000),
                    "VIPExpired", user.vipExpired, "VIPLevelName", user.vipLevelName));
        });
        s.route("/user/GetChannelParam", p -> json("Code", 200, "Detail", obj("Loginparam", "登录后会员权益多设备同步")));
        s.route("/user/GetChannalByPkg", p -> json("Code", 200, "Detail", obj(
                "ServiceTerms", "http://privacy.example/vip.html",
                "PrivacyPolicyUrl", "http://privacy.example/privacy.html",
                "UserAgreementUrl", "http://privacy.example/user.html")));
        s.route("/api/WifiTask/getAppUserIsFreeEncry", p -> json("code", 200, "Msg", "成功",
                "data", obj("isOpen", false, "isLogin", false, "isShowicon", false)));
        s.route("/invite/BindInvite", p -> {
            User user = users.get(String.valueOf(p.get("token")));
            if (user == null) {
                return json("Code", 401, "Msg", "token无效");
            }
            if (users.values().stream().noneMatch(u -> u.inviteCode.equals(p.get("inviteCode")))) {
                return json("Code", 400, "Msg", "邀请码无效");
            }
            user.inviteBy = p.get("inviteCode");
            return json("Code", 200, "Msg", "绑定成功");
        });
        s.route("/invite/GetFriendByCode", p -> json("Code", 200, "Msg", "成功", "Detail", users.values().stream()
                .filter(u -> u.inviteBy.equals(p.get("inviteCode")))
                .map(u -> obj("UserId", u.userId, "NickName", u.nickName, "InviteCode", u.inviteCode, "InviteBy", u.inviteBy))
                .toArray()));
    }
}
