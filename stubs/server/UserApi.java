/* Part of the stand-in server (see Server): the signed-in user's own data. */
package server;

import com.uf.beanlibrary.my.UserProfileBean;

import java.util.Calendar;

final class UserApi {

    /** certStatus the profile reports until a certification area exists: 4 = not certified. */
    static final int NOT_CERTIFIED = 4;

    private UserApi() {
    }

    static void install(final Server server) {
        final State state = server.state();

        server.postWithToken("user/profile.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.User user = call.user;
                return Beans.make(UserProfileBean.class,
                        "userId", user.userId,
                        "phone", user.phone,
                        "nickname", user.nickname,
                        "pic", user.pic,
                        "sex", user.sex,
                        "birthMonth", user.birthMonth,
                        "age", age(user.birthMonth),
                        "height", user.height,
                        "weight", user.weight,
                        "pid", user.pid, "pname", state.areaName(user.pid),
                        "cid", user.cid, "cname", state.areaName(user.cid),
                        "did", user.did, "dname", state.areaName(user.did),
                        "certStatus", NOT_CERTIFIED,
                        "teamCount", state.teamsOf(user).size(),
                        "balance", user.balance,
                        "isBindWechat", 0);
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
