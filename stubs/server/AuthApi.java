/* Part of the stand-in server (see Server): sign-up and sign-in.
 * Verify code types as the app sends them: 1 quick login, 2 register, 3 reset password,
 * 4 WeChat binding. Login type 1 checks pwd against the password, type 2 takes pwd as a quick-login
 * code (type 1). */
package server;

import com.uf.beanlibrary.login.PhoneLogin;

final class AuthApi {

    static final int CODE_LOGIN = 1;
    static final int CODE_REGISTER = 2;
    static final int CODE_RESET = 3;

    private AuthApi() {
    }

    static void install(final Server server) {
        final State state = server.state();

        // data 1 = the phone is registered, 2 = it is free
        server.post("auth/is_phone_exist.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                return state.userByPhone(call.required("phone")) != null ? 1 : 2;
            }
        });

        server.post("auth/send_verify_code.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String phone = call.required("phone");
                int type = call.intParam("type", 0);
                boolean registered = state.userByPhone(phone) != null;
                if (type == CODE_REGISTER && registered) {
                    throw new Server.Fail(Server.REFUSED, "手机号码已注册");
                }
                if ((type == CODE_LOGIN || type == CODE_RESET) && !registered) {
                    throw new Server.Fail(Server.REFUSED, "手机号码不存在");
                }
                state.newCode(phone, type);
                return null;
            }
        });

        // data 1 = the code is right, 2 = it is not
        server.post("auth/verify_code.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String phone = call.required("phone");
                return state.codeMatches(phone, call.intParam("type", 0), call.param("verifyCode")) ? 1 : 2;
            }
        });

        server.post("auth/register.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String phone = call.required("phone");
                String pwd = call.required("pwd");
                if (state.userByPhone(phone) != null) {
                    throw new Server.Fail(Server.REFUSED, "手机号码已注册");
                }
                if (!state.codeMatches(phone, CODE_REGISTER, call.param("verifyCode"))) {
                    throw new Server.Fail(Server.REFUSED, "验证码错误");
                }
                state.useCode(phone, CODE_REGISTER);
                State.User user = state.addUser(phone);
                user.pwd = pwd;
                user.nickname = call.required("nickname");
                user.pic = orEmpty(call.param("pic"));
                user.sex = call.intParam("sex", 0);
                user.birthMonth = orEmpty(call.param("birthMonth"));
                user.pid = orEmpty(call.param("pid"));
                user.cid = orEmpty(call.param("cid"));
                user.did = orEmpty(call.param("did"));
                return login(state, user);
            }
        });

        server.post("auth/login.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String phone = call.required("phone");
                String pwd = call.required("pwd");
                State.User user = state.userByPhone(phone);
                if (user == null) {
                    throw new Server.Fail(Server.REFUSED, "手机号码不存在");
                }
                if (call.intParam("type", 1) == 2) {
                    if (!state.codeMatches(phone, CODE_LOGIN, pwd)) {
                        throw new Server.Fail(Server.REFUSED, "验证码错误");
                    }
                    state.useCode(phone, CODE_LOGIN);
                } else if (!pwd.equals(user.pwd)) {
                    throw new Server.Fail(Server.REFUSED, "密码错误");
                }
                return login(state, user);
            }
        });

        server.postWithToken("auth/logout.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                state.dropToken(call.token);
                return null;
            }
        });
    }

    /** Issues a new token for the user: the answer of register and login. */
    static PhoneLogin login(State state, State.User user) {
        return Beans.make(PhoneLogin.class, "token", state.issueToken(user), "userId", user.userId);
    }

    static String orEmpty(String value) {
        return value == null ? "" : value.trim();
    }
}
