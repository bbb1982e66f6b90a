/* Part of the stand-in server (see Server): the signed-in user's own data. */
package server;

import com.uf.beanlibrary.my.UserProfileBean;

import java.util.Calendar;

final class UserApi {

    private UserApi() {
    }

    static void install(final Server server) {
        final State state = server.state();

        server.postWithToken("user/profile.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.User user = call.user;
                WechatAccounts.Binding wechat = state.area(WechatAccounts.class).ofUser(user.userId);
                return Beans.make(UserProfileBean.class,
                        "userId", user.userId,
                        "phone", user.phone,
                        "nickname", user.nickname,
                        "pic", user.pic,
                        "sex", user.sex,
                        "birthMonth", user.birthMonth,
                        "age", age(user.birthMonth),
                        "height", user.height == null ? 0 : user.height,
                        "weight", user.weight == null ? 0 : user.weight,
                        "pid", user.pid, "pname", state.areaName(user.pid),
                        "cid", user.cid, "cname", state.areaName(user.cid),
                        "did", user.did, "dname", state.areaName(user.did),
                        "certStatus", MyApi.certStatus(state, user),
                        "userName", MyApi.certName(state, user),
                        "teamCount", state.teamsOf(user).size(),
                        "balance", user.balance,
                        "isBindWechat", wechat == null ? 2 : 1,
                        "unionNickname", wechat == null ? null : wechat.nickname,
                        "unionPic", wechat == null ? null : wechat.pic);
            }
        });
    }

    /** Whole years since a "yyyy-MM" birth month, or null when none is known. */
    static Integer age(String birthMonth) {
        if (birthMonth == null || !birthMonth.matches("\\d{4}-\\d{1,2}")) {
            return null;
        }
        String[] parts = birthMonth.split("-");
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(parts[0]);
        if (now.get(Calendar.MONTH) + 1 < Integer.parseInt(parts[1])) {
            age--;
        }
        return age;
    }
}
