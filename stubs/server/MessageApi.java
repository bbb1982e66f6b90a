/* Part of the stand-in server (see Server): the message tab: message types, message lists. The
 * messages themselves are in Messages (state.area(Messages.class)), sent by other areas. */
package server;

import com.uf.beanlibrary.message.MessageDetailListBean;
import com.uf.beanlibrary.message.MessageListBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageApi {

    /** Messages on one page of user/message_list.json. */
    static final int PAGE_SIZE = 10;
    /** MessageListBean.messageStatus: 2 = the group has an unread message, 1 = all read. */
    static final int UNREAD = 2;
    static final int READ = 1;

    private MessageApi() {
    }

    static void install(final Server server) {
        final State state = server.state();

        // One row per sender and type, the group with the newest message first; the row shows the
        // newest message of its group.
        server.postWithToken("user/message_type_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Map<String, List<Messages.Message>> groups = new LinkedHashMap<>();
                for (Messages.Message message : state.area(Messages.class).of(call.user.userId)) {
                    String key = message.type + "/" + message.senderId;
                    List<Messages.Message> group = groups.get(key);
                    if (group == null) {
                        group = new ArrayList<>();
                        groups.put(key, group);
                    }
                    group.add(message);
                }
                List<MessageListBean> result = new ArrayList<>();
                for (List<Messages.Message> group : groups.values()) {
                    Messages.Message newest = group.get(0);
                    boolean unread = false;
                    for (Messages.Message message : group) {
                        unread |= !message.read;
                    }
                    result.add(Beans.make(MessageListBean.class, "senderId", newest.senderId, "type", newest.type,
                            "typeTitle", newest.typeTitle, "message", newest.message, "messagePic", newest.messagePic,
                            "sendDate", newest.sendDate, "messageStatus", unread ? UNREAD : READ));
                }
                return result;
            }
        });

        // One page (from 1) of a sender's messages of one type, newest first; reading the list
        // marks the whole group read.
        server.postWithToken("user/message_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String senderId = call.required("senderId");
                int type = typeParam(call);
                int page = call.intParam("page", 1);
                if (page < 1) {
                    throw new Server.Fail(Server.BAD_REQUEST, "参数page不正确");
                }
                List<Messages.Message> group = state.area(Messages.class).of(call.user.userId, senderId, type);
                List<MessageDetailListBean> result = new ArrayList<>();
                for (int i = (page - 1) * PAGE_SIZE; i < group.size() && i < page * PAGE_SIZE; i++) {
                    Messages.Message message = group.get(i);
                    result.add(Beans.make(MessageDetailListBean.class, "messageOrgid", message.messageOrgid,
                            "typeTitle", message.typeTitle, "messageTitle", message.messageTitle,
                            "message", message.message, "messagePic", message.messagePic, "sendDate", message.sendDate));
                }
                for (Messages.Message message : group) {
                    message.read = true;
                }
                return result;
            }
        });

        server.postWithToken("user/delete_message.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                if (!state.area(Messages.class).delete(call.user.userId, call.required("messageOrgId"))) {
                    throw new Server.Fail(Server.REFUSED, "消息不存在");
                }
                return null;
            }
        });

        server.postWithToken("user/delete_message_type.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String senderId = call.required("senderId");
                int type = typeParam(call);
                if (state.area(Messages.class).deleteGroup(call.user.userId, senderId, type) == 0) {
                    throw new Server.Fail(Server.REFUSED, "消息不存在");
                }
                return null;
            }
        });
    }

    private static int typeParam(Server.Call call) {
        call.required("type");
        return call.intParam("type", 0);
    }
}
