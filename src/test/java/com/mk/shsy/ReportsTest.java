/*
 * Checks the web messages that report to the server or call out: 17 for role data, 18 for
 * behaviour events, 13 for sharing and 20 for the exit dialog. Each message is its number, the #&#
 * separator and JSON. The tests read what reached PlatformServer.reports and what the reply said.
 * After PlatformServer.reset, replies carry the token error shown below. restore puts the share
 * result back to 0 after each test.
 */
package com.mk.shsy;

import com.taptapshare.TapTapShareBuilder;

import org.apache.cordova.CallbackContext;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * The shared tail of the role JSON. Each call puts roleImpl in front of it, and roleImpl picks
     * the kind of report.
     */
    private static final String ROLE = "\"roleId\":\"r7\",\"roleName\":\"青云\",\"roleLevel\":12,\"roleLevelStr\":\"12级\","
            + "\"zoneId\":\"s3\",\"zoneName\":\"三区\",\"balance\":88,\"vip\":2,\"partyName\":\"天门\",\"createTime\":1700000000}";

    @After
    public void restore() {
        TapTapShareBuilder.setResultCode(0);
    }

    @Test
    public void roleReportPostsCreateAndEnterOnly() {
        AppDriver app = AppDriver.started();
        PlatformServer.addUser("hero01", "secret88", "");
        // The login reply's message is the user id that the later reports must carry.
        String userId = app.logIn("hero01", "secret88").getMessage();
        assertEquals(LoginTest.userId("hero01"), userId);

        // createRole answers success at once.
        assertEquals("success", app.web("17#&#{\"roleImpl\":\"createRole\"," + ROLE).getMessage());
        app.web("17#&#{\"roleImpl\":\"enterServer\"," + ROLE);
        app.web("17#&#{\"roleImpl\":\"levelUp\"," + ROLE);
        app.settle();
        // Only createRole and enterServer post a report, and levelUp posts none, so each kind
        // holds exactly one entry.
        for (String kind : new String[]{"createrole", "entergame"}) {
            assertEquals(kind, 1, PlatformServer.reports(kind).size());
            Map<String, Object> r = PlatformServer.reports(kind).get(0);
            assertEquals("r7", r.get("role_id"));
            assertEquals("青云", r.get("role_name"));
            assertEquals(12, r.get("role_level"));
            assertEquals(" ", r.get("role_level_str"));
            assertEquals("s3", r.get("zone_id"));
            assertEquals("三区", r.get("zone_name"));
            assertEquals(88, r.get("balance"));
            assertEquals(2, r.get("vip"));
            assertEquals("", r.get("party_name"));
            assertEquals(1700000000, r.get("create_time"));
            assertEquals(0, r.get("level_time"));
            assertEquals(userId, String.valueOf(r.get("user_id")));
        }
        // No toast means no report kind was refused.
        assertTrue(app.toasts.isEmpty());

        // An unknown kind still answers success, but it toasts an error and posts nothing, so the
        // total stays 2.
        assertEquals("success", app.web("17#&#{\"roleImpl\":\"deleteRole\"," + ROLE).getMessage());
        assertEquals("上传角色信息类型有误，请检查后重试", app.lastToast());
        assertEquals(2, PlatformServer.reports("createrole").size() + PlatformServer.reports("entergame").size());
    }

    @Test
    public void behaviourReportAnswersSuccessOrError() {
        AppDriver app = AppDriver.started();
        CallbackContext ok = app.web("18#&#{\"action\":\"open_shop\"}");
        app.settleUntil(ok::isFinished);
        assertEquals("success", ok.getMessage());
        // The action text reaches the server as the behavior field.
        assertEquals("open_shop", PlatformServer.reports("behavior").get(0).get("behavior"));

        // An empty action is refused before any request, with error in front of the message.
        assertEquals("error参数缺失，不存在action内容", app.web("18#&#{\"action\":\"\"}").getMessage());
        PlatformServer.reset();
        // After reset the token is refused. The reply still counts as success, but its message
        // starts with error.
        CallbackContext refused = app.web("18#&#{\"action\":\"open_bag\"}");
        app.settleUntil(refused::isFinished);
        assertTrue(refused.isSuccess());
        assertEquals("errortoken invaild", refused.getMessage());
    }

    @Test
    public void shareAsksPlatformThenTapTap() {
        AppDriver app = AppDriver.started();
        String post = "13#&#{\"title\":\"来战\",\"content\":\"一起玩\",\"labelID\":\"L9\",\"gameID\":\"G5\"}";
        // Sharing asks the platform first, then hands title, content, label id and game id to the
        // TapTap share builder.
        CallbackContext shared = app.web(post);
        app.settleUntil(shared::isFinished);
        assertEquals("success", shared.getMessage());
        TapTapShareBuilder last = TapTapShareBuilder.getLastShared();
        assertEquals("来战|一起玩|L9|G5",
                last.getTitle() + "|" + last.getContents() + "|" + last.getGroupLabelId() + "|" + last.getAppId());

        TapTapShareBuilder.setResultCode(-1);
        // A result code of -1 from TapTap fails the share with error1. A refused token fails it
        // with error2 and the server's text.
        CallbackContext failed = app.web(post);
        app.settleUntil(failed::isFinished);
        assertFalse(failed.isSuccess());
        assertEquals("error1", failed.getMessage());

        PlatformServer.reset();
        CallbackContext noInfo = app.web(post);
        app.settleUntil(noInfo::isFinished);
        assertFalse(noInfo.isSuccess());
        assertEquals("error2token invaild", noInfo.getMessage());
    }

    @Test
    public void exitDialogAnswersOnlyOnExit() {
        AppDriver app = AppDriver.started();
        CallbackContext stay = app.web("20");
        assertTrue(app.shows("退出游戏"));
        // Continuing closes the dialog and leaves the reply unanswered. Only the exit button
        // answers, with onSdkExit.
        app.click("继续游戏");
        assertFalse(app.shows("退出游戏"));
        assertFalse(stay.isFinished());

        CallbackContext exit = app.web("20");
        app.click("退出游戏");
        assertFalse(app.shows("继续游戏"));
        assertTrue(exit.isSuccess());
        assertEquals("onSdkExit", exit.getMessage());
    }
}
