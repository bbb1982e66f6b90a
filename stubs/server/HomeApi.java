/* Part of the stand-in server (see Server): the home tab: the user's matches and schedules, search. */
package server;

final class HomeApi {

    private HomeApi() {
    }

    static void install(final Server server) {
        final State state = server.state();
    }
}
