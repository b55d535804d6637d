/* Stand-in server handlers for the forum servers: not the real service; see StandInServer. */
package standin;

final class ForumHandlers {

    private ForumHandlers() {
    }

    static void install(StandInServer server) {
    }
}
