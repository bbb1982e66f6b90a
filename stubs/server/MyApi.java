/* Part of the stand-in server (see Server): the my tab: profile, certification, account, collections, feedback. */
package server;

final class MyApi {

    private MyApi() {
    }

    static void install(final Server server) {
        final State state = server.state();
    }
}
