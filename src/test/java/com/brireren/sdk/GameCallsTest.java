package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brireren.sdk.bean.RoleInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameCallsTest extends SdkTestBase {

    @Test
    public void roleInfoOfAKnownTypeReachesTheSubSdkAndOthersAreRefused() {
        XmSdk.getInstance().setRoleInfo("levelDown", new RoleInfo());
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传角色信息类型有误，请检查后重试", ShadowToast.getTextOfLatestToast());

        XmSdk.getInstance().setRoleInfo("enterServer", null);
        waitUntil(() -> "上传角色信息为空，请检查后重试".equals(ShadowToast.getTextOfLatestToast()));

        RoleInfo role = new RoleInfo();
        role.setRoleName("hero");
        XmSdk.getInstance().setRoleInfo("levelUp", role);
        assertTrue(ShadowLog.getLogsForTag("XmSdk").stream().anyMatch(l -> l.msg.contains("roleName: hero")));
    }
}
