/*
 * Stand-in for the helper app com.bridetra.game.helper (another program, not here): its user service
 * "com.bridetra.game.helper.ex.uservice.IDKUserService", which the DK pages bind to hand it the
 * daily draw (code 1), message activities (2) and gifts (4), gift-code points (8) and the point mall
 * (16). It keeps each call (code and JSON) in memory and answers 0; a daily draw marks the user's
 * draw done for the day on the DK stand-in (DkHandlers), as the helper tells the DK server. Under
 * Robolectric a test installs the helper package and binds this service to the helper's intent.
 */
package standin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bridetra.userservice.aidl.IDKUserService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DkHelperService extends Service {

    /** The calls the helper received, as "code:json". */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private final IDKUserService.Stub binder = new IDKUserService.Stub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int getStatus() {
            return 0;
        }

        @Override
        public int invokeWithCode(int code, String value) {
            CALLS.add(code + ":" + value);
            if (code == 1) {
                DkHandlers.drawn(value);
            }
            return 0;
        }

        @Override
        public int invokeWithStrings(String description, String message) {
            CALLS.add(description + ":" + message);
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
