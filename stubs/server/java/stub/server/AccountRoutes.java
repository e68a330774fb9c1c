/*
 * Part of the SDK server stand-in (see ApiServer).
 */
package stub.server;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(ApiServer server) {
    }
}
