package com.pn.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.pn.sdk.bean.PnAccountInfo;

import org.json.JSONObject;

/**
 * Reads the sign-in token (a JWT: header.payload.signature, each part base64url) that the sign-in
 * page handed over. The signature is the publisher server's business; only the payload is read.
 */
public class PnJwtUtil {
    private static final String TAG = "PnSDK PnJwtUtil";

    /**
     * The account in the stored token's payload, or null when no token is stored or it can't be
     * decoded.
     */
    public static PnAccountInfo parseJwt() {
        String jwt = (String) PnSP.get(PnSP.KEY_JWT, "");
        if (TextUtils.isEmpty(jwt)) {
            PnLog.d(TAG, "parseJwt: no token stored");
            return null;
        }
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) {
            PnLog.e(TAG, "parseJwt: not a JWT");
            return null;
        }
        try {
            byte[] bytes = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JSONObject payload = new JSONObject(new String(bytes, "UTF-8"));
            return new PnAccountInfo(jwt, payload.optString("uid"), payload.optInt("age"),
                    payload.optString("idmd5"));
        } catch (Exception e) {
            // Bad base64 (IllegalArgumentException) or a payload that is not a JSON object.
            PnLog.e(TAG, "parseJwt: payload unreadable: " + e.getMessage());
            return null;
        }
    }
}
