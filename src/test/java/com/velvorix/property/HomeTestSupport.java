package com.velvorix.property;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velvorix.property.common.CommunityToken;
import com.velvorix.property.entities.UserInfoEntity;
import com.velvorix.property.request.user.UserRequestFactory;
import com.velvorix.stubserver.Accounts;
import com.velvorix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The stand-in server around each test (started before the application), a signed-in user, waits. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class HomeTestSupport {
    protected static final String U1 = "13800000001";
    protected static final String U3 = "13800000003";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start().configureApp();
        RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The user of this phone signed in as a login leaves them (with a token, their first house's
     * community current), then their house in the community given (if any) made the current one.
     */
    protected UserInfoEntity signIn(String phone, String communityId) {
        Accounts.User account = server.accounts.user(phone);
        account.token = "token-" + account.uid;
        UserInfoEntity user = StubServer.GSON.fromJson(StubServer.GSON.toJson(account), UserInfoEntity.class);
        UserRequestFactory.keepUser(RuntimeEnvironment.getApplication(), user);
        for (UserInfoEntity.Houses h : user.getHouses()) {
            if (h.getCommunityid().equals(communityId)) {
                VelvoRixApplication.getInstance().setCurrentCommunity(new CommunityToken(h.getCommunityid(),
                        h.getCommunityname(), h.getCommunitycode(), h.getCommunitytel(), h.getIsbound()));
            }
        }
        return user;
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of a grid's cells and headers, as laid out. */
    protected static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
