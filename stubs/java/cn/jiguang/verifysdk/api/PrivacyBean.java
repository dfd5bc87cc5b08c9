// Part of the JVerification stand-in (see JVerificationInterface): one agreement on the auth page.
package cn.jiguang.verifysdk.api;

public class PrivacyBean {
    private final String name;
    private final String url;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
