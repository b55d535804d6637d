/* Stand-in server handlers for the analytics collector (TalkingData): not the real service; see StandInServer. */
package standin;

final class AnalyticsHandlers {

    private AnalyticsHandlers() {
    }

    static void install(StandInServer server) {
    }
}
