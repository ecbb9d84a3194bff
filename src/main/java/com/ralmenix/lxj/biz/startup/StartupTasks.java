package com.ralmenix.lxj.biz.startup;

import com.ralmenix.lxj.biz.util.AccountUtils;
import com.ralmenix.lxj.biz.util.Preferences;
import com.ralmenix.lxj.biz.util.SipManager;

public class StartupTasks {

    /**
     * Registers the stored account with the SIP server again when its talkback is open.
     */
    public static void run() {
        if (AccountUtils.canSipLogin()) {
            SipManager.login(AccountUtils.getAccount(), Preferences.get("password", ""));
        }
    }
}
