/* Part of the stand-in server (see Server): the video tab: recommended, interesting, same-city and team videos. */
package server;

final class VideoApi {

    private VideoApi() {
    }

    static void install(final Server server) {
        final State state = server.state();
    }
}
