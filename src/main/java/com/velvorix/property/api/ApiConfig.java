/*
 * Holds every server endpoint as a static field built by appending a fixed path to one base URL.
 * The static initializer fills them all from the default, and setBaseUrl rebuilds every field at
 * once, so callers should read them only after any change of base. The object-store endpoint keeps
 * only the scheme and authority of the base and drops its path.
 */
package com.velvorix.property.api;

/**
 * 接口地址: every endpoint of the app's server, built from one base URL (the setting
 * "velvorix.api", read by VelvoRixApplication).
 */
public class ApiConfig {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/api/";

    /**
     * Holds the last base given to setBaseUrl. Assigning it directly does not rebuild the endpoint
     * fields.
     */
    public static String baseUrl = DEFAULT_BASE_URL;

    public static class Login {
        public static String captchaUrl;
        public static String loginUrl;
        public static String smsLoginUrl;
        public static String loginLockUrl;
        public static String resetPasswordUrl;
        public static String smsUrl;
        public static String registerUrl;
    }

    public static class SecondHand {
        public static String myProdListUrl;
        public static String sellOutUrl;
        public static String shelfUrl;
        public static String deleteUrl;
        public static String collectedListUrl;
        public static String collectUrl;
        public static String homeUrl;
        public static String detailUrl;
        public static String editUrl;
        public static String searchUrl;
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

    /**
     * The base is used as given, so it needs its trailing slash. A base ending in "api/" gives a
     * login URL ending "api/user/login", while one ending in "api" gives "apiuser/login".
     */
    public static void setBaseUrl(String base) {
        baseUrl = base;
        Login.captchaUrl = base + "captcha";
        Login.loginUrl = base + "user/login";
        Login.smsLoginUrl = base + "user/smslogin";
        Login.loginLockUrl = base + "user/loginlock";
        Login.resetPasswordUrl = base + "user/resetpwd";
        Login.smsUrl = base + "sms/send";
        Login.registerUrl = base + "user/register";
        SecondHand.myProdListUrl = base + "secondhand/mine";
        SecondHand.sellOutUrl = base + "secondhand/sellout";
        SecondHand.shelfUrl = base + "secondhand/shelf";
        SecondHand.deleteUrl = base + "secondhand/delete";
        SecondHand.collectedListUrl = base + "secondhand/collected";
        SecondHand.collectUrl = base + "secondhand/collect";
        SecondHand.homeUrl = base + "secondhand/home";
        SecondHand.detailUrl = base + "secondhand/detail";
        SecondHand.editUrl = base + "secondhand/edit";
        SecondHand.searchUrl = base + "secondhand/search";
        Home.modulesUrl = base + "home/modules";
        Home.communityListUrl = base + "home/communities";
        Home.bindCodeUrl = base + "community/bindcode";
        Home.bindCertificateUrl = base + "community/bindcer";
        Home.rentalListUrl = base + "rental/list";
        // URI.create throws IllegalArgumentException on a malformed base, and by then the fields
        // above have already been updated.
        java.net.URI server = java.net.URI.create(base);
        // For the default base this keeps the scheme, host and port and drops the api path.
        Home.ossEndpoint = server.getScheme() + "://" + server.getAuthority();
    }
}
