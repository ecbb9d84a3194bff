/*
 * Runs HoriLxjClient against a StubServer under Robolectric. Before each test a fresh server
 * starts and init points the client at it. The tests then drive login, re-login, logout, address
 * refresh, debug switching and release, and check the results in Preferences and in the log lines
 * that ShadowLog captures. Results arrive in one of two ways: through the shared callBack, which
 * writes into the one-slot outcome array, or as Preferences changes. await pumps the main looper
 * until one of them shows. Tests that need the SIP host first wait for the config that init
 * fetches.
 */
package com.ralmenix.lxj.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralmenix.lxj.biz.http.listener.HttpRequstCallBack;
import com.ralmenix.lxj.biz.util.Preferences;
import com.ralmenix.lxj.biz.util.log.Logger;
import com.velvorix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HoriLxjClientTest {
    private StubServer server;
    /**
     * One slot that both the anonymous callback and the await lambdas can reach. null means no
     * answer yet, "ok" means success, and any other value is the failure message.
     */
    private final String[] outcome = new String[1];
    private final HttpRequstCallBack callBack = new HttpRequstCallBack() {
        @Override
        public void onSuccess() {
            outcome[0] = "ok";
        }

        @Override
        public void onFailure(String message) {
            outcome[0] = message;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // init also starts a config fetch whose results land in Preferences (sipHost, sipPort),
        // and several tests wait on those.
        HoriLxjClient.init(RuntimeEnvironment.getApplication(), server.host(), String.valueOf(server.port()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Makes up to 250 rounds, about five seconds. Each round idles the main looper so that
     * callbacks posted to it run, then sleeps 20 ms. The assertion fails the test if the condition
     * is still false when the rounds run out.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private String login(String userId) throws InterruptedException {
        // Cleared first, or await would return at once with the previous login's result.
        outcome[0] = null;
        HoriLxjClient.startLogin(HoriLxjClient.client(), userId, "Li", "13800000001", callBack);
        await(() -> outcome[0] != null);
        return outcome[0];
    }

    /**
     * Joins every message logged under the tag, each followed by '\n', so consecutive lines can be
     * matched as one string such as "debug false\ndebug true". An empty result means nothing was
     * logged under that tag.
     */
    private static String log(String tag) {
        StringBuilder all = new StringBuilder();
        ShadowLog.getLogsForTag(tag).forEach(item -> all.append(item.msg).append('\n'));
        return all.toString();
    }

    @Test
    public void initFetchesAndStoresTheConfig() throws Exception {
        await(() -> "5060".equals(Preferences.get("sipPort", "")));
        assertEquals("127.0.0.1", Preferences.get("sipHost", ""));
    }

    @Test
    public void setHoriServerUrlSendsTheNextRequestToTheNewServer() throws Exception {
        StubServer other = StubServer.start();
        try {
            // With the first server stopped the login fails with a connection error, so the later
            // success can only come from the new URL.
            server.stop();
            assertTrue(login("u1").contains("ConnectException"));
            HoriLxjClient.setHoriServerUrl(other.host(), String.valueOf(other.port()));
            assertEquals("ok", login("u1"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void knownUserIsLoggedInWithSipAndItsAddressesFetched() throws Exception {
        // the SIP login takes its server from the config that init fetches
        await(() -> "127.0.0.1".equals(Preferences.get("sipHost", "")));
        assertEquals("ok", login("u1"));
        assertEquals("lxj10001", Preferences.get("account", ""));
        assertEquals("sip10001", Preferences.get("password", ""));
        assertEquals("1", Preferences.get("TalkbackOpenFlag", ""));
        assertTrue(log("VdoorSession").contains("login lxj10001@127.0.0.1"));
        await(() -> Preferences.get("bindAddress", "").contains("5栋2单元"));
        assertFalse(Preferences.get("bindAddress", "").contains("3栋2单元"));
    }

    @Test
    public void sipLoginOnlyWhenTalkbackIsOpen() throws Exception {
        assertEquals("ok", login("u2"));
        // u2's talkback flag is "0", so no SIP login takes place and VdoorSession logs nothing.
        assertEquals("0", Preferences.get("TalkbackOpenFlag", ""));
        assertEquals("", log("VdoorSession"));
    }

    @Test
    public void refusedUserGetsTheServersMessage() throws Exception {
        assertEquals("该用户未开通门禁服务", login("99999"));
        assertEquals("", Preferences.get("account", ""));
    }

    @Test
    public void loginOutClearsTheUserSoReLoginIsRefused() throws Exception {
        login("u1");
        // The token is captured before reLogin so the wait can detect the fresh login by the
        // stored token changing.
        String token = Preferences.get("token", "");
        HoriLxjClient.reLogin();
        await(() -> !token.equals(Preferences.get("token", "")));

        HoriLxjClient.loginOut();
        assertEquals("", Preferences.get("account", ""));
        assertEquals("", Preferences.get("userId", ""));
        assertTrue(log("VdoorSession").contains("loginOut lxj10001"));
        // loginOut has cleared userId, so this reLogin is refused. reLogin takes no callback, so
        // its failure is observed through the HoriLxj log.
        HoriLxjClient.reLogin();
        await(() -> log("HoriLxj").contains("登录失败： 该用户未开通门禁服务"));
        assertEquals("", Preferences.get("account", ""));
    }

    @Test
    public void refreshBindAddressNeedsTheSessionsToken() throws Exception {
        login("u1");
        // Cleared so that the contains check can only pass on a freshly fetched address.
        Preferences.put("bindAddress", "");
        outcome[0] = null;
        HoriLxjClient.refreshBindAddress(callBack);
        await(() -> outcome[0] != null);
        assertEquals("ok", outcome[0]);
        assertTrue(Preferences.get("bindAddress", "").contains("3栋1单元"));

        // With the stored token overwritten the server rejects the request, and the rejection
        // reaches the callback as the failure message.
        Preferences.put("token", "stale");
        outcome[0] = null;
        HoriLxjClient.refreshBindAddress(callBack);
        await(() -> outcome[0] != null);
        assertEquals("登录已失效，请重新登录", outcome[0]);
    }

    @Test
    public void setIsDebugSwitchesTheLogOnAndOff() {
        // Logger writes under HoriLxj only while debug is on. Each setIsDebug call also logs its
        // value under VdoorSdk, which gives the two consecutive lines checked below.
        HoriLxjClient.setIsDebug(false);
        Logger.info("hidden");
        HoriLxjClient.setIsDebug(true);
        Logger.info("shown");
        assertTrue(log("HoriLxj").contains("shown"));
        assertFalse(log("HoriLxj").contains("hidden"));
        assertTrue(log("VdoorSdk").contains("debug false\ndebug true"));
    }

    @Test
    public void releaseEndsTheEnginesSession() {
        HoriLxjClient.release();
        assertTrue(log("VdoorSdk").contains("release"));
        assertTrue(log("VdoorSession").contains("loginOut"));
    }
}
