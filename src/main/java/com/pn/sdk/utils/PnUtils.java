package com.pn.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.pn.sdk.application.PnApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PnUtils {
    private static final String TAG = "PnSDK PnUtils";
    /** Every language's texts: {"en": {"KEY": "text", ...}, "zh": {...}}. */
    private static final String TRANSLATIONS_ASSET = "pnsdk/translations.json";

    /** The texts of the language in use, read on the first lookup after a clear. */
    private static JSONObject cacheTranslateText;

    public static void clearCacheTranslateText() {
        cacheTranslateText = null;
    }

    /**
     * The text for key in the language stored under "langid", else in the config's
     * default_language; "" when neither has it.
     */
    public static String getTextTranslate(String key) {
        if (cacheTranslateText == null) {
            try {
                JSONObject all = new JSONObject(getAssetsJson(TRANSLATIONS_ASSET));
                String langId = (String) PnSP.get(PnSP.KEY_LANG_ID, "");
                cacheTranslateText = all.optJSONObject(langId);
                if (cacheTranslateText == null) {
                    String defaultLang = PnConfigParameterUtil.getConfig(PnConfigParameterUtil.CONFIG_KEY_LANGUAGE);
                    PnLog.d(TAG, "no texts for language " + langId + ", using " + defaultLang);
                    cacheTranslateText = all.optJSONObject(defaultLang);
                }
            } catch (JSONException e) {
                PnLog.e(TAG, "reading " + TRANSLATIONS_ASSET + " failed: " + e.getMessage());
            }
            if (cacheTranslateText == null) {
                return "";
            }
        }
        return cacheTranslateText.optString(key);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * An asset's text, or "" when it can't be read.
     */
    public static String getAssetsJson(String path) {
        try (InputStream in = PnApplication.mPnApplication.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            PnLog.e(TAG, "getAssetsJson " + path + ": " + e.getMessage());
            return "";
        }
    }
}
