/* Part of the stand-in server (see Server): the messages the server sends to users. No call of the
 * app sends one; other areas call send(...) when something happens to a user (TeamApi: a player
 * joins a team, the leader is told). Held by state.area(Messages.class); MessageApi answers the
 * message tab from it. A message belongs to one receiver and is grouped on the message tab by
 * (senderId, type): e.g. senderId = the team's id with type TEAM. */
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Messages {

    /** Message types (MessageListBean.type). */
    public static final int SYSTEM = 1;
    public static final int TEAM = 2;

    public static final class Message {
        public final String messageOrgid;
        /** The receiver. */
        public final String userId;
        public final String senderId;
        public final int type;
        /** The title of the sender/type group, e.g. the team's name. */
        public final String typeTitle;
        public final String messagePic;
        public final String messageTitle;
        public final String message;
        /** Seconds since the epoch, as the app's TimeStampUtil reads it. */
        public final long sendDate;
        public boolean read;

        Message(String messageOrgid, String userId, String senderId, int type, String typeTitle,
                String messagePic, String messageTitle, String message, long sendDate) {
            this.messageOrgid = messageOrgid;
            this.userId = userId;
            this.senderId = senderId;
            this.type = type;
            this.typeTitle = typeTitle;
            this.messagePic = messagePic;
            this.messageTitle = messageTitle;
            this.message = message;
            this.sendDate = sendDate;
        }

        boolean inGroup(String senderId, int type) {
            return this.senderId.equals(senderId) && this.type == type;
        }
    }

    /** All messages, oldest first. */
    private final List<Message> messages = new ArrayList<>();
    private long nextId = 1;

    /** Sends an unread message to userId; returns it. */
    public synchronized Message send(String userId, String senderId, int type, String typeTitle,
                                     String messagePic, String messageTitle, String text) {
        Message message = new Message("m" + nextId++, userId, senderId, type, orEmpty(typeTitle),
                orEmpty(messagePic), orEmpty(messageTitle), orEmpty(text), System.currentTimeMillis() / 1000);
        messages.add(message);
        return message;
    }

    /** The user's messages, newest first. */
    public synchronized List<Message> of(String userId) {
        List<Message> result = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).userId.equals(userId)) {
                result.add(messages.get(i));
            }
        }
        return result;
    }

    /** The user's messages of one sender and type, newest first. */
    public synchronized List<Message> of(String userId, String senderId, int type) {
        List<Message> result = new ArrayList<>();
        for (Message message : of(userId)) {
            if (message.inGroup(senderId, type)) {
                result.add(message);
            }
        }
        return result;
    }

    /** Deletes one of the user's messages; false when the user has no message with that id. */
    public synchronized boolean delete(String userId, String messageOrgid) {
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            Message message = it.next();
            if (message.userId.equals(userId) && message.messageOrgid.equals(messageOrgid)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** Deletes the user's messages of one sender and type; returns how many. */
    public synchronized int deleteGroup(String userId, String senderId, int type) {
        int count = 0;
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            Message message = it.next();
            if (message.userId.equals(userId) && message.inGroup(senderId, type)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
