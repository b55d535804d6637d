/* Stand-in server handlers for the wallet's servers: not the real service; see StandInServer. */
package standin;

final class WalletHandlers {

    private WalletHandlers() {
    }

    static void install(StandInServer server) {
    }
}
