/*
 * Builds request packets through EchoRequest, whose body has the shape of a server answer, and
 * turns each packet back into a response frame with response(), so processResponse can parse the
 * request's own body. The tests check the request header's byte layout, a round trip for each of
 * the four encodings, a checksum mismatch, and how status codes 18 and 2 treat the session. setUp
 * configures the shared SdkCore singleton (app id 1234 and a session key and IV) before every
 * test, and buildRequestPacket depends on that state.
 */
package com.baidu.bdgame.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The request and response framing of the SDK's server protocol, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /** A request whose body is an answer, so its own packet's body can be fed back as a response. */
    static class EchoRequest extends ApiRequest<String> {
        /**
         * Action type 301 is what the header test reads back from bytes 35-36.
         */
        EchoRequest(Context context, int encoding) {
            super(context, ApiConstants.API_URL, SdkCore.getInstance());
            setEncodingType(encoding);
            setActionType((short) 301);
        }

        @Override
        protected JSONObject buildBody(SdkCore core) throws JSONException {
            // ResultCode "0" and Echo sit in the body so the echoed packet parses as a successful
            // answer carrying "hello".
            return new JSONObject().put("ResultCode", "0").put("Result", "ok").put("Echo", "hello");
        }

        @Override
        protected boolean handleResponse(SdkCore core, int code, Pair2<String, String> result, JSONObject data) {
            // The Echo value placed in result.second is what getResultData returns in the tests,
            // so an empty string here would mean the body was not decoded.
            result.second = data.optString("Echo");
            return true;
        }
    }

    private Context context;

    @Before
    public void setUp() {
        // Runs before every test; it also puts back a session that an earlier test cleared with
        // status 2.
        context = RuntimeEnvironment.getApplication();
        SdkCore.getInstance().init(context, 1234, "app-key", AccountManager.getInstance());
        SessionData session = new SessionData();
        // These 32 ASCII bytes are the key that the header test expects as packet bytes 0-31.
        session.setSessionKey("0123456789abcdef0123456789abcdef".getBytes());
        session.setSessionIv(new SecureCipher().getKey());
        SdkCore.getInstance().setSession(session);
    }

    /** A response carrying the request packet's body, with its encoding, status and checksum. */
    private static byte[] response(byte[] packet, int status, boolean goodChecksum) {
        // The request header takes 64 bytes and the body follows, so everything from offset 64
        // onward is the body as encoded.
        byte[] body = Arrays.copyOfRange(packet, 64, packet.length);
        // A response header is 32 bytes, half the length of the request header.
        byte[] out = new byte[32 + body.length];
        // Copies the request's encoding byte, so the body is decoded with the same scheme that
        // encoded it.
        out[0] = packet[34];
        // Status goes big-endian into bytes 3-6; processResponse surfaces it as getResultCode.
        System.arraycopy(ByteUtils.intToBytesBigEndian(status), 0, out, 3, 4);
        // The checksum offset and its four characters are copied unchanged, which is valid because
        // the body itself is not altered.
        out[7] = packet[37];
        System.arraycopy(packet, 38, out, 8, 4);
        if (!goodChecksum) {
            // Swaps the first checksum character for a different one ('a' becomes 'b', anything
            // else becomes 'a'), so the mismatch is guaranteed.
            out[8] = (byte) (out[8] == 'a' ? 'b' : 'a');
        }
        System.arraycopy(body, 0, out, 32, body.length);
        return out;
    }

    @Test
    public void requestHeaderCarriesSessionFlagEncodingActionAppIdAndChecksum() throws Exception {
        byte[] packet = new EchoRequest(context, ApiRequest.ENCODING_SESSION).buildRequestPacket();

        assertEquals("0123456789abcdef0123456789abcdef", new String(packet, 0, 32, "utf-8"));
        assertEquals(1, packet[33]);
        assertEquals(ApiRequest.ENCODING_SESSION, packet[34]);
        assertEquals(301, ByteUtils.bytesToShortBigEndian(Arrays.copyOfRange(packet, 35, 37)));
        assertEquals(1234, ByteUtils.bytesToIntBigEndian(Arrays.copyOfRange(packet, 42, 46)));
        String digest = DigestUtil.md5Hex(Arrays.copyOfRange(packet, 64, packet.length));
        // Byte 37 is an offset into the body's MD5 hex string: if it is 5, bytes 38-41 must match
        // digest characters 5 to 8.
        assertEquals(digest.substring(packet[37], packet[37] + 4), new String(packet, 38, 4, "utf-8"));
    }

    @Test
    public void everyEncodingRoundTrips() {
        int[] encodings = {ApiRequest.ENCODING_NONE, ApiRequest.ENCODING_GZIP,
                ApiRequest.ENCODING_SESSION, ApiRequest.ENCODING_SESSION_GZIP};
        for (int encoding : encodings) {
            EchoRequest request = new EchoRequest(context, encoding);
            // Status 0 with a valid checksum should yield result code 0 and the echoed value for
            // every encoding.
            request.processResponse(response(request.buildRequestPacket(), 0, true));
            assertEquals("encoding " + encoding, 0, request.getResultCode());
            assertEquals("encoding " + encoding, "hello", request.getResultData());
        }
    }

    @Test
    public void badChecksumIsAnError() {
        EchoRequest request = new EchoRequest(context, ApiRequest.ENCODING_GZIP);
        request.processResponse(response(request.buildRequestPacket(), 0, false));
        // A checksum mismatch produces -2 and leaves no result data, even though the status was 0.
        assertEquals(-2, request.getResultCode());
        assertNull(request.getResultData());
    }

    @Test
    public void sessionInvalidDropsTheSessionAndTokenInvalidKeepsIt() {
        EchoRequest request = new EchoRequest(context, ApiRequest.ENCODING_SESSION);
        // Status 18 is returned as the result code, and the session survives.
        request.processResponse(response(request.buildRequestPacket(), 18, true));
        assertEquals(18, request.getResultCode());
        assertNotNull(SdkCore.getInstance().getSession());

        request = new EchoRequest(context, ApiRequest.ENCODING_SESSION);
        // Status 2 clears SdkCore's session; setUp installs a new one before the next test.
        request.processResponse(response(request.buildRequestPacket(), 2, true));
        assertEquals(2, request.getResultCode());
        assertNull(request.getResultData());
        assertNull(SdkCore.getInstance().getSession());
    }
}
