package com.velvorix.property;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velvorix.property.common.CommunityToken;
import com.velvorix.property.entities.UserInfoEntity;
import com.velvorix.property.request.user.UserRequestFactory;
import com.velvorix.stubserver.Accounts;
import com.velvorix.stubserver.StubServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The application created after the stand-in server, a signed-in user, a grid's texts. */
public abstract class HomeTestSupport extends ServerTestBase {
    protected static final String U3 = "13800000003";

    @Before
    public void createApplication() {
        RuntimeEnvironment.getApplication();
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

    /** The texts of a grid's cells and headers, as laid out. */
    protected static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
