package com.ralmenix.lxj.biz.util;

import com.ralmenix.lxj.biz.util.log.Logger;
import com.ralmenix.vdoor.session.VdoorSession;

public class SipManager {

    /**
     * Registers the account with the SIP server named in the door server's config.
     */
    public static void login(String user, String psw) {
        String host = Preferences.get("sipHost", "");
        String port = Preferences.get("sipPort", "");
        Logger.info("SIP登录：", user + "@" + host + ":" + port);
        VdoorSession.login(host, port, user, psw);
    }
}
