/*
 * Robolectric tests for rules that need no server: collection info built from the app and device,
 * the MatchUtil input patterns shown through accepted and rejected samples, and the defaults
 * CIAMSPUtils returns from the ciam_config preferences.
 */
package cn.melvanor.idaas.ciam.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;


import cn.melvanor.idaas.ciam.core.util.CIAMSPUtils;
import cn.melvanor.idaas.ciam.core.util.CiamUtil;
import cn.melvanor.idaas.ciam.core.util.MatchUtil;
import cn.melvanor.idaas.ciam.network.util.DataConvertUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void collectionInfoDescribesAppAndDevice() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network as the active one through Robolectric's connectivity
        // shadow.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // init with an empty app id and config must return 10001; the collection info below is
        // read after this call.
        assertEquals(10001, Sdk.init("", ""));

        JsonObject info = JsonParser.parseString(
                DataConvertUtil.convertEntityToJson(CiamUtil.getCollectionInfoEntity())).getAsJsonObject();
        JsonObject app = info.getAsJsonObject("appInfo");
        JsonObject phone = info.getAsJsonObject("phoneInfo");
        // The app id is the package name, and the app name is the application label.
        assertEquals(context.getPackageName(), app.get("appId").getAsString());
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                app.get("appName").getAsString());
        assertEquals(Build.MODEL, phone.get("phoneModel").getAsString());
        assertEquals(Build.MANUFACTURER, phone.get("manufacturer").getAsString());
        assertEquals(Build.VERSION.RELEASE, phone.get("osVersion").getAsString());
        // The enum name is written, so the Wi-Fi network shows as "WIFI".
        assertEquals("WIFI", phone.get("networkType").getAsString());
        assertEquals("Android", info.get("platform").getAsString());

        // With no active network, the same collection call yields "NONE", so the info reflects the
        // current state on each call.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        phone = JsonParser.parseString(DataConvertUtil.convertEntityToJson(CiamUtil.getCollectionInfoEntity()))
                .getAsJsonObject().getAsJsonObject("phoneInfo");
        assertEquals("NONE", phone.get("networkType").getAsString());
    }

    @Test
    public void inputRules() {
        // The accepted mobile sample is 11 digits starting with 1; a leading 2, ten digits or an
        // empty string fail.
        assertTrue(MatchUtil.checkMobile("13812345678"));
        // The ID samples share their first 17 characters: a final X or x passes, a final 1 fails,
        // and 17 characters alone fail.
        assertTrue(MatchUtil.checkIDNum("11010519491231002X"));
        assertTrue(MatchUtil.checkIDNum("11010519491231002x"));
        // Names pass as two Chinese characters or as two parts joined by a middle dot; one
        // character, a trailing dot or Latin letters fail.
        assertTrue(MatchUtil.checkName("张三"));
        assertTrue(MatchUtil.checkName("阿凡提·买买提"));
        // Nine letters pass as an exchange code while eight fail.
        assertTrue(MatchUtil.checkExchangeCode("ABCDEFGHI"));
        // SMS codes need exactly six digits: a letter or a seventh digit fails.
        assertTrue(MatchUtil.checkSmsYzm("123456"));
        // An https URL passes and an ftp one fails.
        assertTrue(MatchUtil.checkUrl("https://idaas.example/app"));

        assertFalse(MatchUtil.checkMobile("23812345678"));
        assertFalse(MatchUtil.checkMobile("1381234567"));
        assertFalse(MatchUtil.checkMobile(""));
        assertFalse(MatchUtil.checkIDNum("110105194912310021"));
        assertFalse(MatchUtil.checkIDNum("11010519491231002"));
        assertFalse(MatchUtil.checkName("张"));
        assertFalse(MatchUtil.checkName("张三·"));
        assertFalse(MatchUtil.checkName("Zhang"));
        assertFalse(MatchUtil.checkExchangeCode("ABCDEFGH"));
        assertFalse(MatchUtil.checkSmsYzm("12345a"));
        assertFalse(MatchUtil.checkSmsYzm("1234567"));
        assertFalse(MatchUtil.checkUrl("ftp://idaas.example"));
    }

    @Test
    public void preferencesDefaultsForMissingKeys() {
        Context context = RuntimeEnvironment.getApplication();
        // Missing keys give "", false, -1 and -1L rather than errors.
        assertEquals("", CIAMSPUtils.getString(context, "missing"));
        assertFalse(CIAMSPUtils.getBoolean(context, "missing"));
        assertEquals(-1, CIAMSPUtils.getInt(context, "missing"));
        assertEquals(-1L, CIAMSPUtils.getLong(context, "missing"));
        CIAMSPUtils.putInt(context, "count", 3);
        assertEquals(3, CIAMSPUtils.getInt(context, "count"));
        // putInt writes to the ciam_config file, the same file CIAMTest reads the stored user
        // from.
        assertEquals(3, context.getSharedPreferences("ciam_config", Context.MODE_PRIVATE).getInt("count", 0));
    }
}
