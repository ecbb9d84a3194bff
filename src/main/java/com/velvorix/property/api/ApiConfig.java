package com.velvorix.property.api;

/**
 * 接口地址: every endpoint of the app's server, built from one base URL (the setting
 * "velvorix.api", read by VelvoRixApplication).
 */
public class ApiConfig {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/api/";

    public static String baseUrl = DEFAULT_BASE_URL;

    public static class Login {
        public static String captchaUrl;
        public static String loginUrl;
        public static String smsLoginUrl;
        public static String loginLockUrl;
        public static String resetPasswordUrl;
        public static String smsUrl;
    }

    /**
     * Home modules, the community list, community binding, rentals, and the object store that
     * keeps the binding photos (the server's host, path-style).
     */
    public static class Home {
        public static String modulesUrl;
        public static String communityListUrl;
        public static String bindCodeUrl;
        public static String bindCertificateUrl;
        public static String rentalListUrl;
        public static String ossEndpoint;
    }

    static {
        setBaseUrl(DEFAULT_BASE_URL);
    }

    public static void setBaseUrl(String base) {
        baseUrl = base;
        Login.captchaUrl = base + "captcha";
        Login.loginUrl = base + "user/login";
        Login.smsLoginUrl = base + "user/smslogin";
        Login.loginLockUrl = base + "user/loginlock";
        Login.resetPasswordUrl = base + "user/resetpwd";
        Login.smsUrl = base + "sms/send";
        Home.modulesUrl = base + "home/modules";
        Home.communityListUrl = base + "home/communities";
        Home.bindCodeUrl = base + "community/bindcode";
        Home.bindCertificateUrl = base + "community/bindcer";
        Home.rentalListUrl = base + "rental/list";
        java.net.URI server = java.net.URI.create(base);
        Home.ossEndpoint = server.getScheme() + "://" + server.getAuthority();
    }
}
