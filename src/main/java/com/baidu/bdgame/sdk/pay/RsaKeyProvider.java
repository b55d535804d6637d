/*
 * Supplies the RSA public key, built from a hex modulus saved through PayUtils or, when none is
 * stored, from a built-in default, always with the same exponent. The key is cached after the
 * first build. resetKey clears the cache and saves a new modulus, so the next call rebuilds the
 * key.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.security.interfaces.RSAPublicKey;

class RsaKeyProvider {

	private static final String DEFAULT_MODULUS =
			"B38B9F5D42DEF0BDEF067D3009B1E92475E130399C9DC7CC31F0361D6581D0245CB3AE5664D9337D9370C5CC842D9362F4F51A259DDF928080457A40E682A2BB";
	private static final String DEFAULT_EXPONENT = "10001";

	private RSAPublicKey rsaPublicKey;

	RSAPublicKey getRsaPublicKey(Context context) {

		if (rsaPublicKey != null) {
			return rsaPublicKey;
		}

		final String modulus = loadStoredModulus(context);

		// A null or empty stored value falls back to the default modulus.
		final String realModulus = TextUtils.isEmpty(modulus) ? DEFAULT_MODULUS : modulus;

		rsaPublicKey = SignUtil.createPublicKeyFromHex(realModulus, DEFAULT_EXPONENT);
		return rsaPublicKey;
	}

	void resetKey(Context context, String modulus) {

		rsaPublicKey = null;

		PayUtils.setPassword(context, modulus);
	}

	private static String loadStoredModulus(Context context) {
		return PayUtils.getPassword(context);
	}
}
