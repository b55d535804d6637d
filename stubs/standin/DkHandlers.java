/* Stand-in server handlers for the DK servers: not the real service; see StandInServer. */
package standin;

final class DkHandlers {

    private DkHandlers() {
    }

    static void install(StandInServer server) {
    }
}
