package com.seltarel.light2345;

import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.server.StandInServer;
import com.zensanor.commonlib.util.SpUtils;

import java.io.IOException;
import java.net.URI;

/** The one stand-in server the tests share, on the address the run points the app at (see pom.xml). */
public final class TestServer {

    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            URI address = URI.create(System.getProperty(StandInServer.PROPERTY, StandInServer.DEFAULT_ADDRESS));
            try {
                server = StandInServer.start(address.getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Signs the phone in on the server and stores the login as a successful login leaves it. */
    public static StandInServer.Member storeLogin(String phone) {
        StandInServer.Member member = get().signIn(phone);
        User user = new User();
        user.setUid(member.uid());
        user.setPhone(phone);
        UserManager.getInstance().saveUser(user);
        UserManager.getInstance().saveCookie("I=" + member.cookie);
        UserManager.getInstance().savePhone(phone);
        SpUtils.putBoolean("has_login_success", true);
        return member;
    }
}
