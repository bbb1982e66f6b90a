/* Part of the stand-in server (see Server): the service tab: service navigation, app links. */
package server;

final class ServiceApi {

    private ServiceApi() {
    }

    static void install(final Server server) {
        final State state = server.state();
    }
}
