/* Part of the stand-in server (see Server): which WeChat account (unionId) is bound to which user,
 * with the WeChat nickname and picture given at binding, and the tokens handed out by GET
 * get_token to callers not logged in. Held by state.area(WechatAccounts.class); AuthApi binds at
 * WeChat sign-up and answers WeChat login from it. */
package server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class WechatAccounts {

    static final class Binding {
        final String unionId;
        final String userId;
        final String nickname;
        final String pic;

        Binding(String unionId, String userId, String nickname, String pic) {
            this.unionId = unionId;
            this.userId = userId;
            this.nickname = nickname;
            this.pic = pic;
        }
    }

    private final Map<String, Binding> byUnionId = new HashMap<>();
    private final Map<String, Binding> byUserId = new HashMap<>();
    private final Set<String> guestTokens = new HashSet<>();

    /** The binding of a WeChat account, or null. */
    Binding ofUnionId(String unionId) {
        return unionId == null ? null : byUnionId.get(unionId);
    }

    /** The WeChat binding of a user, or null. */
    Binding ofUser(String userId) {
        return userId == null ? null : byUserId.get(userId);
    }

    void bind(String unionId, State.User user, String nickname, String pic) {
        Binding binding = new Binding(unionId, user.userId, nickname, pic);
        byUnionId.put(unionId, binding);
        byUserId.put(user.userId, binding);
    }

    /** Drops the user's WeChat binding; false when there was none. */
    boolean unbind(String userId) {
        Binding binding = byUserId.remove(userId);
        if (binding == null) {
            return false;
        }
        byUnionId.remove(binding.unionId);
        return true;
    }

    /** A new token that belongs to no user (GET get_token). */
    String newGuestToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        guestTokens.add(token);
        return token;
    }

    /** Forgets a guest token; false when it was none. */
    boolean dropGuestToken(String token) {
        return token != null && guestTokens.remove(token);
    }
}
