/* Part of the stand-in server (see Server): sign-up and sign-in.
 * Verify code types as the app sends them: 1 quick login, 2 register, 3 reset password,
 * 4 WeChat binding. Login type 1 checks pwd against the password, type 2 takes pwd as a quick-login
 * code (type 1).
 * WeChat (bindings in WechatAccounts): login_by_wechat.json answers ec 600 (WECHAT_UNKNOWN) for a
 * unionId bound to no user; the app then asks for a phone: is_phone_available.json (1 = that
 * phone's user has a WeChat bound already, 2 = free), then bind_phone_account.json binds the WeChat
 * to the phone's existing user, bind_phone.json registers a new user with phone and WeChat.
 * ec 601 (a WeChat account without a phone; the app then binds a new phone with
 * wechat_bind_phone.json) is never answered: every user here has a phone, so wechat_bind_phone.json
 * refuses.
 * GET get_token hands out a token of no user (a guest's); auth/refresh_token.json swaps a user's or
 * a guest's token for a new one (an unknown token gets ec 402). */
package server;

import com.uf.beanlibrary.TokenModel;
import com.uf.beanlibrary.login.PhoneLogin;

final class AuthApi {

    static final int CODE_LOGIN = 1;
    static final int CODE_REGISTER = 2;
    static final int CODE_RESET = 3;
    static final int CODE_WECHAT = 4;

    static final int WECHAT_UNKNOWN = 600;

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

        server.post("auth/retrieve_password.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String phone = call.required("phone");
                String pwd = call.required("pwd");
                State.User user = state.userByPhone(phone);
                if (user == null) {
                    throw new Server.Fail(Server.REFUSED, "手机号码不存在");
                }
                if (!state.codeMatches(phone, CODE_RESET, call.param("verifyCode"))) {
                    throw new Server.Fail(Server.REFUSED, "验证码错误");
                }
                state.useCode(phone, CODE_RESET);
                user.pwd = pwd;
                return null;
            }
        });

        server.post("auth/login_by_wechat.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                WechatAccounts.Binding binding = state.area(WechatAccounts.class).ofUnionId(call.required("unionId"));
                State.User user = binding == null ? null : state.user(binding.userId);
                if (user == null) {
                    throw new Server.Fail(WECHAT_UNKNOWN, "微信账号未绑定手机号");
                }
                return login(state, user);
            }
        });

        // data 1 = the phone's user has a WeChat account bound already, 2 = the phone can be bound
        server.post("auth/is_phone_available.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.User user = state.userByPhone(call.required("phone"));
                return user != null && state.area(WechatAccounts.class).ofUser(user.userId) != null ? 1 : 2;
            }
        });

        // WeChat account not known yet, phone registered: binds the WeChat to that user
        server.post("auth/bind_phone_account.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String phone = call.required("phone");
                String unionId = call.required("unionId");
                WechatAccounts accounts = state.area(WechatAccounts.class);
                State.User user = state.userByPhone(phone);
                if (user == null) {
                    throw new Server.Fail(Server.REFUSED, "手机号码不存在");
                }
                checkWechatBinding(accounts, unionId, user);
                if (!state.codeMatches(phone, CODE_WECHAT, call.param("verifyCode"))) {
                    throw new Server.Fail(Server.REFUSED, "验证码错误");
                }
                state.useCode(phone, CODE_WECHAT);
                accounts.bind(unionId, user, orEmpty(call.param("unionNickname")), orEmpty(call.param("unionPic")));
                return login(state, user);
            }
        });

        // WeChat account not known yet, phone not registered: a new user with phone and WeChat
        server.post("auth/bind_phone.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String phone = call.required("phone");
                String unionId = call.required("unionId");
                String nickname = call.required("nickname");
                WechatAccounts accounts = state.area(WechatAccounts.class);
                if (state.userByPhone(phone) != null) {
                    throw new Server.Fail(Server.REFUSED, "手机号码已注册");
                }
                checkWechatBinding(accounts, unionId, null);
                if (!state.codeMatches(phone, CODE_WECHAT, call.param("verifyCode"))) {
                    throw new Server.Fail(Server.REFUSED, "验证码错误");
                }
                state.useCode(phone, CODE_WECHAT);
                State.User user = state.addUser(phone);
                user.nickname = nickname;
                user.pic = orEmpty(call.param("pic"));
                user.sex = call.intParam("sex", 0);
                user.birthMonth = orEmpty(call.param("birthMonth"));
                user.pid = orEmpty(call.param("pid"));
                user.cid = orEmpty(call.param("cid"));
                user.did = orEmpty(call.param("did"));
                accounts.bind(unionId, user, orEmpty(call.param("unionNickname")), orEmpty(call.param("unionPic")));
                return login(state, user);
            }
        });

        // a WeChat account without a phone gets a new phone: no such account exists here
        server.post("auth/wechat_bind_phone.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                call.required("phone");
                WechatAccounts.Binding binding = state.area(WechatAccounts.class).ofUnionId(call.required("unionId"));
                throw new Server.Fail(Server.REFUSED, binding != null ? "微信账号已绑定手机号" : "微信账号不存在");
            }
        });

        // a token for a caller that is not logged in
        server.get("get_token", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                return Beans.make(TokenModel.class, "token", state.area(WechatAccounts.class).newGuestToken());
            }
        });

        // a new token in place of the given one (a user's or a guest's)
        server.post("auth/refresh_token.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String token = call.param("token");
                State.User user = state.userForToken(token);
                String fresh;
                if (user != null) {
                    state.dropToken(token);
                    fresh = state.issueToken(user);
                } else if (state.area(WechatAccounts.class).dropGuestToken(token)) {
                    fresh = state.area(WechatAccounts.class).newGuestToken();
                } else {
                    throw new Server.Fail(Server.TOKEN_INVALID, "token无效，请重新登录");
                }
                return Beans.make(TokenModel.class, "token", fresh);
            }
        });
    }

    /** The WeChat account must be unbound, and the user (if any) must have no WeChat bound. */
    static void checkWechatBinding(WechatAccounts accounts, String unionId, State.User user) {
        if (accounts.ofUnionId(unionId) != null) {
            throw new Server.Fail(Server.REFUSED, "微信账号已绑定其他手机号");
        }
        if (user != null && accounts.ofUser(user.userId) != null) {
            throw new Server.Fail(Server.REFUSED, "手机号已绑定其他微信账号");
        }
    }

    /** Issues a new token for the user: the answer of register and login. */
    static PhoneLogin login(State state, State.User user) {
        return Beans.make(PhoneLogin.class, "token", state.issueToken(user), "userId", user.userId);
    }

    static String orEmpty(String value) {
        return value == null ? "" : value.trim();
    }
}
