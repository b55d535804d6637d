/* Stand-in server handlers for Umeng's analytics online config, update check and share: not the real service; see StandInServer. */
package standin;

final class UmengHandlers {

    private UmengHandlers() {
    }

    static void install(StandInServer server) {
    }
}
