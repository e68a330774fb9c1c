/*
 * Part of the SDK server stand-in (see ApiServer).
 */
package stub.server;

final class PayRoutes {

    private PayRoutes() {
    }

    static void register(ApiServer server) {
    }
}
