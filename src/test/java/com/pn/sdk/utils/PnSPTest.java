package com.pn.sdk.utils;

import static org.junit.Assert.*;

import com.pn.sdk.PnSDK;
import com.pn.sdk.application.PnApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PnSPTest {

    @Before
    public void setUp() throws Exception {
        freshPnSP();
        PnUtils.clearCacheTranslateText();
    }

    /** PnSP keeps the first test's preferences in a static: give it this test's, and drop the cached config. */
    public static void freshPnSP() throws Exception {
        Field sp = PnSP.class.getDeclaredField("sharedPreferences");
        sp.setAccessible(true);
        sp.set(null, null);
        PnSP.init();
        PnApplication.configJSONObject = null;
    }

    @Test
    public void configReadFromAssetAndCached() {
        assertEquals("http://localhost:8080/", PnConfigParameterUtil.getConfig("web_host"));
        assertTrue(((String) PnSP.get(PnSP.KEY_LOCAL_CONFIG_JSON, "")).contains("web_host"));
        assertEquals("d", PnConfigParameterUtil.getConfig("no_such_key", "d"));
        // Parsed once: a later change to the stored copy is not read.
        PnSP.put(PnSP.KEY_LOCAL_CONFIG_JSON, "{\"appid\":\"other\"}");
        assertEquals("YOUR_APP_ID", PnConfigParameterUtil.getConfig(PnConfigParameterUtil.CONFIG_KEY_APPID));
    }

    @Test
    public void unparsableConfigGivesDefault() {
        PnSP.put(PnSP.KEY_LOCAL_CONFIG_JSON, "not json");
        assertEquals("dflt", PnConfigParameterUtil.getConfig("appid", "dflt"));
        assertNull(PnApplication.configJSONObject);
    }

    @Test
    public void typedValuesKept() throws Exception {
        PnSP.put("s", "text");
        PnSP.put("i", 7);
        PnSP.put("b", true);
        PnSP.put("f", 1.5f);
        PnSP.put("l", 9L);
        PnSP.put("j", new JSONObject("{\"a\":1}"));
        PnSP.put("d", 2.5d);
        assertEquals("text", PnSP.get("s", ""));
        assertEquals(7, PnSP.get("i", 0));
        assertEquals(true, PnSP.get("b", false));
        assertEquals(1.5f, PnSP.get("f", 0f));
        assertEquals(9L, PnSP.get("l", 0L));
        assertEquals("{\"a\":1}", PnSP.get("j", null)); // a null default reads a String
        assertEquals("2.5", PnSP.get("d", "")); // an unknown type is kept as its text
        assertNull(PnSP.get("d", 0d)); // and an unknown default type reads nothing
        PnSP.put("s", null);
        assertEquals("gone", PnSP.get("s", "gone"));
        PnSP.remove("i");
        assertEquals(-1, PnSP.get("i", -1));
    }

    @Test
    public void languageSwitchChangesNextText() {
        PnSDK.setLanguage("zh");
        assertEquals("需要权限", PnUtils.getTextTranslate("PERMISSIONS_TITLE"));
        // No texts for "fr": the config's default_language ("en") serves.
        PnSDK.setLanguage("fr");
        assertEquals("Permission needed", PnUtils.getTextTranslate("PERMISSIONS_TITLE"));
    }
}
