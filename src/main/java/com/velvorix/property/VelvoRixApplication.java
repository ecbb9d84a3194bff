package com.velvorix.property;

import android.app.Application;

import com.ralmenix.lxj.biz.HoriLxjClient;
import com.velvorix.property.api.ApiConfig;
import com.velvorix.property.common.CommunityToken;
import com.velvorix.property.common.UserToken;
import com.velvorix.property.entities.CommunityResponseEntity;
import com.velvorix.property.entities.UserInfoEntity;

/**
 * 应用入口: holds the signed-in user, the current community and the community list for every
 * screen; points the API at the server named by the setting "velvorix.api", and starts the door
 * SDK with the door server of the settings "velvorix.door.host" and "velvorix.door.port".
 */
public class VelvoRixApplication extends Application {
    private static VelvoRixApplication instance;

    private UserInfoEntity currentUser;
    private UserToken userToken;
    private CommunityToken currentCommunity;
    private CommunityResponseEntity communityList;

    public static VelvoRixApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiConfig.setBaseUrl(System.getProperty("velvorix.api", ApiConfig.DEFAULT_BASE_URL));
        HoriLxjClient.init(this, System.getProperty("velvorix.door.host", "127.0.0.1"),
                System.getProperty("velvorix.door.port", "8080"));
    }

    public UserInfoEntity getCurrentUser() {
        return currentUser;
    }

    public void setUserInfo(UserInfoEntity user) {
        this.currentUser = user;
    }

    public UserToken getUserToken() {
        return userToken;
    }

    public void setUserToken(UserToken userToken) {
        this.userToken = userToken;
    }

    public CommunityToken getCurrentCommunity() {
        return currentCommunity;
    }

    public void setCurrentCommunity(CommunityToken community) {
        this.currentCommunity = community;
    }

    public CommunityResponseEntity getCommunityList() {
        return communityList;
    }

    public void setCommunityList(CommunityResponseEntity communityList) {
        this.communityList = communityList;
    }
}
