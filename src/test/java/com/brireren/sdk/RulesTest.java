/*
 * Pins down the SDK's small rules by calling them directly: data checks, JSON reads, permission
 * requests, account history and the real-name cancel choice. Each callback collects results into a
 * local list, so the order of answers can be asserted at the end.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.RealNameImpl;
import com.brireren.sdk.utils.DataCheckUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.PermissionHelper;
import com.brireren.sdk.utils.SpUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RulesTest extends SdkTestBase {

    @Test
    public void dataChecksFollowTheRulesInTheMessages() {
        // Phone numbers need 11 digits and a leading 1; the 10-digit case and the case starting
        // with 2 fail.
        assertTrue(DataCheckUtils.isPhoneNumber("13800138000"));
        assertFalse(DataCheckUtils.isPhoneNumber("1380013800"));
        assertFalse(DataCheckUtils.isPhoneNumber("23800138000"));
        // Codes are digits only, so the letter in "12345a" makes it fail.
        assertTrue(DataCheckUtils.isPhoneCode("012345"));
        assertFalse(DataCheckUtils.isPhoneCode("12345a"));
        // User names take 3 to 18 letters or digits. "abc" and the 18-character name pass; 2 or 19
        // characters fail, and so does the underscore.
        assertTrue(DataCheckUtils.isUserName("abc"));
        assertTrue(DataCheckUtils.isUserName("abcdefghij12345678"));
        assertFalse(DataCheckUtils.isUserName("ab"));
        assertFalse(DataCheckUtils.isUserName("abc_def"));
        assertFalse(DataCheckUtils.isUserName("abcdefghij123456789"));
        // Passwords take 6 to 20 characters, so 5 and 21 characters fail.
        assertTrue(DataCheckUtils.isPassword("123456"));
        assertFalse(DataCheckUtils.isPassword("12345"));
        assertFalse(DataCheckUtils.isPassword("123456789012345678901"));
    }

    @Test
    public void jsonReadsGiveNullOrZeroForMissingKeysAndNoListForAnEmptyArray() {
        // The value under z is JSON null, which reads as null just like a missing key.
        String json = "{\"a\":\"x\",\"n\":3,\"o\":{\"k\":1},\"z\":null}";
        assertEquals("x", JsonUtils.getStringValue(json, "a"));
        // Numbers and objects come back as their JSON text.
        assertEquals("3", JsonUtils.getStringValue(json, "n"));
        assertEquals("{\"k\":1}", JsonUtils.getStringValue(json, "o"));
        assertNull(JsonUtils.getStringValue(json, "missing"));
        assertNull(JsonUtils.getStringValue(json, "z"));
        assertNull(JsonUtils.getStringValue(null, "a"));
        assertEquals(3, JsonUtils.getIntValue(json, "n"));
        // A missing key reads as 0 for ints.
        assertEquals(0, JsonUtils.getIntValue(json, "missing"));
        assertEquals(Arrays.asList("wechat", "alipay"), JsonUtils.getJSONArrayToStringList("[\"wechat\",\"alipay\"]"));
        // An object where an array is expected, and text that is not JSON, both give null rather
        // than an empty list.
        assertNull(JsonUtils.getJSONArrayToStringList("{}"));
        assertNull(JsonUtils.jsonArrayToStringList("not json"));
    }

    @Test
    public void permissionsAreAllowedAtOnceWithNothingToAskElseAfterTheAnswer() {
        List<String> answers = new ArrayList<>();
        PermissionHelper.PermissionCallBack callBack = new PermissionHelper.PermissionCallBack() {
            @Override
            public void allowPermission() {
                answers.add("allow");
            }

            @Override
            public void refusePermission(List<String> deniedPermissions) {
                answers.add("refuse:" + deniedPermissions);
            }
        };
        // With nothing to ask, allowPermission runs before requestPermission returns.
        PermissionHelper.requestPermission(game, Collections.emptyList(), callBack);
        assertEquals(Arrays.asList("allow"), answers);

        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionHelper.requestPermission(game, Arrays.asList(asked), callBack);
        // Robolectric records the request code the helper used, so the same code is passed back
        // with the answer.
        int code = org.robolectric.Shadows.shadowOf(game).getLastRequestedPermission().requestCode;
        PermissionHelper.requestPermissionsResult(code, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Only the denied permission is passed to refusePermission.
        assertEquals("refuse:[" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]", answers.get(1));

        // A second request answered with all permissions granted, under the earlier request code,
        // calls allowPermission.
        PermissionHelper.requestPermission(game, Arrays.asList(asked), callBack);
        PermissionHelper.requestPermissionsResult(code, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("allow", answers.get(2));
    }

    @Test
    public void historyKeepsTheNewestAccountFirstOnceWithItsPassword() {
        HistoryAccountImpl history = HistoryAccountImpl.getInstance();
        history.addNewAccount("alice1", "pw1111");
        history.addNewAccount("bob222", "pw2222");
        // Re-adding alice1 moves it to the front without a duplicate, and SpUtil holds its newest
        // password under its name.
        history.addNewAccount("alice1", "pw3333");
        assertEquals(Arrays.asList("alice1", "bob222"), history.getAccountList());
        assertEquals("pw3333", SpUtil.get("alice1", ""));
    }

    @Test
    public void cancellingTheRealNameCheckLogsInOnlyWhenTheServerAllowsIt() {
        List<String> answers = new ArrayList<>();
        RealNameImpl.RealNameListener listener = new RealNameImpl.RealNameListener() {
            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onSuccess() {
                answers.add("success");
            }
        };
        // need_id_card 1 with id_card_can_game 1: clicking back still reports onSuccess, so login
        // may go ahead.
        RealNameImpl.getInstance().setLoginRealNameCheck(game, "{\"need_id_card\":1,\"id_card_can_game\":1}", listener);
        click(latestDialog(), "xm_tv_back");
        // With id_card_can_game 0, the back press reports onCancel.
        RealNameImpl.getInstance().setLoginRealNameCheck(game, "{\"need_id_card\":1,\"id_card_can_game\":0}", listener);
        latestDialog().onBackPressed();
        // need_id_card 0 reports onSuccess at once.
        RealNameImpl.getInstance().setLoginRealNameCheck(game, "{\"need_id_card\":0}", listener);
        assertEquals(Arrays.asList("success", "cancel", "success"), answers);
    }
}
