/*
 * Part of the SDK server stand-in (see ApiServer).
 */
package stub.server;

final class AdRoutes {

    private AdRoutes() {
    }

    static void register(ApiServer server) {
    }
}
