/* Part of the stand-in server (see Server): the my tab's wallet, bills and orders. */
package server;

final class WalletApi {

    private WalletApi() {
    }

    static void install(final Server server) {
        final State state = server.state();
    }
}
