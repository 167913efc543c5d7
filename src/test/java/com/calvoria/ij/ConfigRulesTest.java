/*
 * Tests PositionConfig lookups and platform rotation over one fixed position list, plus the EsUtil
 * round trip. The list configures origins 1 and 2 for type 8, gives optional fields to some
 * entries, and has an empty PositionID on the type-1 entry.
 */
package com.calvoria.ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvoria.ij.config.PositionConfig;
import com.calvoria.ij.h.util.EsUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that every ad kind rests on: position lookups, platform rotation, the cache's encryption. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {
    private static final String POSITIONS = "["
            + "{\"PositionType\":8,\"Code\":\"reward\",\"Origin\":2,\"PositionID\":\"tt-8\",\"Orientation\":0},"
            + "{\"PositionType\":8,\"Code\":\"reward\",\"Origin\":1,\"PositionID\":\"gdt-8\",\"AppID\":\"app-1\"},"
            + "{\"PositionType\":4,\"Code\":\"pre\",\"Origin\":1,\"PositionID\":\"gdt-4\"},"
            + "{\"PositionType\":10,\"Code\":\"GroupIndex\",\"Origin\":2,\"PositionID\":\"tt-10\",\"CloseFlag\":1},"
            + "{\"PositionType\":1,\"Code\":\"inter\",\"Origin\":1,\"PositionID\":\"\"}]";

    @Test
    public void lookupsGoByTypeCodeAndOrigin() throws Exception {
        PositionConfig config = new PositionConfig(new JSONArray(POSITIONS));
        // Type, code and origin must all match. Any mismatch gives "" for ids, not null.
        assertEquals("gdt-8", config.getPosId(8, "reward", 1));
        assertEquals("tt-8", config.getPosId(8, "reward", 2));
        assertEquals("", config.getPosId(4, "reward", 1));
        assertEquals("", config.getPosId(8, "GroupIndex", 1));
        assertEquals("app-1", config.getAppId(8, "reward", 1));
        assertEquals("", config.getAppId(8, "reward", 2));
        // Orientation and CloseFlag come from the entry, and a missing Orientation reads as -1. An
        // unmatched slot lookup returns null.
        assertEquals(0, config.getAdSlot(8, "reward", 2).getOrientation());
        assertEquals(-1, config.getAdSlot(8, "reward", 1).getOrientation());
        assertEquals(1, config.getAdSlot(10, "GroupIndex", 2).getCloseFlag());
        assertNull(config.getAdSlot(10, "GroupIndex", 1));
        // A config built from an empty array reports itself invalid.
        assertTrue(new PositionConfig(new JSONArray()).isInvalid());
    }

    @Test
    public void platformPicksRotateOverConfiguredOrigins() throws Exception {
        PositionConfig config = new PositionConfig(new JSONArray(POSITIONS));
        // Calls 1, 2 and 3 for "reward" give 1, 2, 1, cycling over the two origins configured for
        // type 8.
        assertEquals(1, config.getRewardPlatform(1, "reward"));
        assertEquals(2, config.getRewardPlatform(2, "reward"));
        assertEquals(1, config.getRewardPlatform(3, "reward"));
        // Only origin 1 has a "pre" position, so it is picked even on the second call.
        assertEquals(1, config.getRewardNativePlatform(2, "pre"));
        assertEquals(2, config.getBannerPlatform(1, "GroupIndex"));
        // "pre" has no type-8 entry, so there is no platform and the result is -1.
        assertEquals(-1, config.getRewardPlatform(1, "pre"));
        // The type-1 entry has an empty PositionID, which counts as unconfigured.
        assertEquals(-1, config.getInterstitialPlatform(1, "inter"));
        // The GroupIndex entry is type 10, and the splash lookup finds nothing for it.
        assertEquals(-1, config.getSplashPlatform(1, "GroupIndex"));
    }

    @Test
    public void esUtilRoundTripsAndRefusesAWrongKey() throws Exception {
        // The non-ASCII text exercises UTF-8 handling in both directions.
        String secret = EsUtil.encrypt("[{\"Code\":\"广告\"}]", "1000000001-42");
        assertEquals("[{\"Code\":\"广告\"}]", EsUtil.decrypt(secret, "1000000001-42"));
        try {
            // Key strings one character apart derive different AES keys, so the GCM tag check
            // fails and decrypt throws.
            EsUtil.decrypt(secret, "1000000001-43");
            fail("decrypted with a wrong key");
        } catch (Exception expected) {
        }
    }
}
