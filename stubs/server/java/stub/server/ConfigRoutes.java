/*
 * Part of the SDK server stand-in (see ApiServer).
 */
package stub.server;

final class ConfigRoutes {

    private ConfigRoutes() {
    }

    static void register(ApiServer server) {
    }
}
