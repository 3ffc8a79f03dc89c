/*
 * JUnit tests built on SdkTestCase's setup. They check that statistics hits reach the test server
 * with the expected query, that the device id and uid persist, that PayParam's builder fills its
 * map, that save paths follow the game name, and that the string table loads.
 */
package com.evrovan.singlegame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.app.strtable.LookupTables;
import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.bean.PayParam;
import com.evrovan.singlegame.sdk.http.PvTranscation;
import com.evrovan.singlegame.sdk.util.GameUtil;
import com.evrovan.singlegame.sdk.util.Statistics;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/** Statistics, payment parameters, the save paths and the string table: jobs 10 to 13. */
public class PlatformTest extends SdkTestCase {

    @Test
    public void statisticsReachTheServer() throws Exception {
        Statistics.getInstance().statisticsAdsLog(game("t1"), Constants.Values.ACTION_INSTALL, "MoreGame");
        String device = "deviceId=" + GameUtil.getDeviceId(activity);
        // Hits are sent from the pool thread, so the test waits for them; gid=1001 comes from the
        // config set up in SdkTestCase.
        waitForHit("type=ads", "action=install", "gid=1001", device, "position=MoreGame", "appid=t1");

        Statistics.getInstance().statisticsAdsShowLog(Arrays.asList(game("t2"), game("t3")), "ExitDialog");
        // %2C is the URL-encoded comma between the two joined ids.
        waitForHit("action=show", "position=ExitDialog", "appid=t2%2Ct3");

        Statistics.getInstance().statisticsAdsLog(null, "click", "SpotAdsDialog");
        waitForHit("action=click", "position=SpotAdsDialog");
        // No hit holds both texts, which shows that a null game sends no appid key.
        assertEquals(0, hits("action=click", "appid"));

        // Null params send only the four base entries.
        new PvTranscation(null, activity, "ads", "ads_yes_exit").get();
        waitForHit("type=ads", "action=ads_yes_exit", device);
    }

    @Test
    public void deviceIdAndUidAreKept() {
        String deviceId = GameUtil.getDeviceId(activity);
        assertEquals(deviceId, GameUtil.getSingleGameDeviceInfo(activity).getDeviceid());
        // Two calls return the same uid, showing it is stored after the first.
        assertEquals(GameUtil.getSingleGameDeviceInfo(activity).getUid(), GameUtil.getSingleGameDeviceInfo(activity).getUid());
        assertTrue(!deviceId.isEmpty() && !deviceId.equals(GameUtil.getSingleGameDeviceInfo(activity).getUid()));
    }

    @Test
    public void payParamBuilderFillsTheMap() {
        HashMap<String, Object> data = new PayParam.Builder().setAmount(6).setCurrency("元").setRate(10)
                .setProductName("金币").setAppData("order-1").setAppmodes(1).build().getData();
        // The expected ints are boxed, so the map must hold Integer values for these to be equal.
        assertEquals(6, data.get(Constants.Keys.PAY_AMOUNT));
        assertEquals("元", data.get(Constants.Keys.PAY_CURRENCY));
        assertEquals(10, data.get(Constants.Keys.PAY_RATE));
        assertEquals("金币", data.get(Constants.Keys.PAY_PRODUCT_NAME));
        assertEquals("order-1", data.get(Constants.Keys.PAY_APP_DATA));
        assertEquals(1, data.get(Constants.Keys.PAY_APPMODES));
    }

    @Test
    public void savePathsComeFromTheGameName() {
        // "demo" is the game name given to init in SdkTestCase.
        assertTrue(Constants.SAVE_APK.endsWith(File.separator + "demo" + File.separator + "downloadApk" + File.separator));
        assertTrue(Constants.SAVE_LOG.endsWith(File.separator + "demo" + File.separator + "log" + File.separator));
    }

    @Test
    public void stringTableLoads() {
        assertNotNull(LookupTables.stringsG);
        assertTrue(LookupTables.matches());
    }
}
