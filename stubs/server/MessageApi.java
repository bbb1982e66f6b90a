/* Part of the stand-in server (see Server): the message tab: message types, message lists. */
package server;

final class MessageApi {

    private MessageApi() {
    }

    static void install(final Server server) {
        final State state = server.state();
    }
}
