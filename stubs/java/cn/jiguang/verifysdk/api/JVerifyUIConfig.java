// Part of the JVerification stand-in (see JVerificationInterface): the look of the auth page,
// kept as set; no page is shown.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    private final Map<String, Object> values;

    private JVerifyUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        public Builder setStatusBarTransparent(boolean value) {
            values.put("setStatusBarTransparent", value);
            return this;
        }

        public Builder setStatusBarDarkMode(boolean value) {
            values.put("setStatusBarDarkMode", value);
            return this;
        }

        public Builder setNavTransparent(boolean value) {
            values.put("setNavTransparent", value);
            return this;
        }

        public Builder setNavText(String value) {
            values.put("setNavText", value);
            return this;
        }

        public Builder setNavTextColor(int value) {
            values.put("setNavTextColor", value);
            return this;
        }

        public Builder setNavTextSize(int value) {
            values.put("setNavTextSize", value);
            return this;
        }

        public Builder setNavReturnImgPath(String value) {
            values.put("setNavReturnImgPath", value);
            return this;
        }

        public Builder setNavReturnBtnWidth(int value) {
            values.put("setNavReturnBtnWidth", value);
            return this;
        }

        public Builder setNavReturnBtnHeight(int value) {
            values.put("setNavReturnBtnHeight", value);
            return this;
        }

        public Builder setNavReturnBtnOffsetX(int value) {
            values.put("setNavReturnBtnOffsetX", value);
            return this;
        }

        public Builder setLogoImgPath(String value) {
            values.put("setLogoImgPath", value);
            return this;
        }

        public Builder setLogoWidth(int value) {
            values.put("setLogoWidth", value);
            return this;
        }

        public Builder setLogoHeight(int value) {
            values.put("setLogoHeight", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            values.put("setLogoOffsetY", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            values.put("setNumberColor", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            values.put("setNumberSize", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            values.put("setNumFieldOffsetY", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            values.put("setLogBtnText", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            values.put("setLogBtnOffsetY", value);
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            values.put("setLogBtnWidth", value);
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            values.put("setLogBtnHeight", value);
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            values.put("setLogBtnTextSize", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            values.put("setLogBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnImgPath(String value) {
            values.put("setLogBtnImgPath", value);
            return this;
        }

        public Builder setSloganHidden(boolean value) {
            values.put("setSloganHidden", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            values.put("setPrivacyState", value);
            return this;
        }

        public Builder enablePrivacyCheckDialog(boolean value) {
            values.put("enablePrivacyCheckDialog", value);
            return this;
        }

        public Builder setLoginActionListener(LoginActionListener value) {
            values.put("setLoginActionListener", value);
            return this;
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> value) {
            values.put("setPrivacyNameAndUrlBeanList", value);
            return this;
        }

        public Builder setPrivacyWithBookTitleMark(boolean value) {
            values.put("setPrivacyWithBookTitleMark", value);
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            values.put("setPrivacyTextSize", value);
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean value) {
            values.put("setPrivacyTextCenterGravity", value);
            return this;
        }

        public Builder setPrivacyMarginL(int value) {
            values.put("setPrivacyMarginL", value);
            return this;
        }

        public Builder setPrivacyMarginR(int value) {
            values.put("setPrivacyMarginR", value);
            return this;
        }

        public Builder setPrivacyMarginB(int value) {
            values.put("setPrivacyMarginB", value);
            return this;
        }

        public Builder setPrivacyCheckboxSize(int value) {
            values.put("setPrivacyCheckboxSize", value);
            return this;
        }

        public Builder setPrivacyCheckboxInCenter(boolean value) {
            values.put("setPrivacyCheckboxInCenter", value);
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            values.put("setCheckedImgPath", value);
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            values.put("setUncheckedImgPath", value);
            return this;
        }

        public Builder setPrivacyNavColor(int value) {
            values.put("setPrivacyNavColor", value);
            return this;
        }

        public Builder setPrivacyNavTitleTextColor(int value) {
            values.put("setPrivacyNavTitleTextColor", value);
            return this;
        }

        public Builder setPrivacyNavTitleTextSize(int value) {
            values.put("setPrivacyNavTitleTextSize", value);
            return this;
        }

        public Builder setPrivacyNavTitleTextBold(boolean value) {
            values.put("setPrivacyNavTitleTextBold", value);
            return this;
        }

        public Builder setPrivacyNavReturnBtnPath(String value) {
            values.put("setPrivacyNavReturnBtnPath", value);
            return this;
        }

        public Builder setPrivacyStatusBarColorWithNav(boolean value) {
            values.put("setPrivacyStatusBarColorWithNav", value);
            return this;
        }

        public Builder setPrivacyStatusBarDarkMode(boolean value) {
            values.put("setPrivacyStatusBarDarkMode", value);
            return this;
        }

        public Builder setPrivacyStatusBarTransparent(boolean value) {
            values.put("setPrivacyStatusBarTransparent", value);
            return this;
        }

        public Builder setPrivacyStatusBarHidden(boolean value) {
            values.put("setPrivacyStatusBarHidden", value);
            return this;
        }

        public Builder setPrivacyVirtualButtonColor(int value) {
            values.put("setPrivacyVirtualButtonColor", value);
            return this;
        }

        public Builder setPrivacyVirtualButtonTransparent(boolean value) {
            values.put("setPrivacyVirtualButtonTransparent", value);
            return this;
        }

        public Builder setIsPrivacyViewDarkMode(boolean value) {
            values.put("setIsPrivacyViewDarkMode", value);
            return this;
        }

        public Builder setOpenPrivacyInBrowser(boolean value) {
            values.put("setOpenPrivacyInBrowser", value);
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            values.put("setAppPrivacyColor", new int[]{baseColor, linkColor});
            return this;
        }

        public Builder setPrivacyText(String prefix, String suffix) {
            values.put("setPrivacyText", new String[]{prefix, suffix});
            return this;
        }

        public Builder setPrivacyCheckboxMargin(int left, int top, int right, int bottom) {
            values.put("setPrivacyCheckboxMargin", new int[]{left, top, right, bottom});
            return this;
        }

        /**
         * Only the view is kept and the animation is dropped. JVerification plays that animation
         * on the loading view while a login runs.
         */
        public Builder setLoadingView(View view, Animation animation) {
            values.put("setLoadingView", view);
            return this;
        }

        /**
         * The callback is dropped, so a tap on this view reaches no app code. The view also goes
         * into the same list as custom views, so its bottom placement is lost. JVerification calls
         * the callback when the view is clicked.
         */
        public Builder addBottomView(View view, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        /**
         * Both finishFlag and the callback are dropped. In JVerification the callback runs when
         * the view is clicked, and finishFlag decides whether that click closes the auth page.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public Builder setStatusBarColorWithNav(boolean value) {
            values.put("setStatusBarColorWithNav", value);
            return this;
        }

        public Builder setNavColor(int value) {
            values.put("setNavColor", value);
            return this;
        }

        public Builder setNavTextBold(boolean value) {
            values.put("setNavTextBold", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            values.put("setLogoHidden", value);
            return this;
        }

        public Builder setNumberTextBold(boolean value) {
            values.put("setNumberTextBold", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            values.put("setSloganTextColor", value);
            return this;
        }

        public Builder setSloganTextSize(int value) {
            values.put("setSloganTextSize", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("setSloganOffsetY", value);
            return this;
        }

        public Builder setLogBtnBottomOffsetY(int value) {
            values.put("setLogBtnBottomOffsetY", value);
            return this;
        }

        public Builder setPrivacyOffsetX(int value) {
            values.put("setPrivacyOffsetX", value);
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            values.put("setPrivacyOffsetY", value);
            return this;
        }

        public Builder setPrivacyCheckDialogWidth(int value) {
            values.put("setPrivacyCheckDialogWidth", value);
            return this;
        }

        public Builder setPrivacyCheckDialogTitleTextSize(int value) {
            values.put("setPrivacyCheckDialogTitleTextSize", value);
            return this;
        }

        public Builder setPrivacyCheckDialogContentTextGravity(int value) {
            values.put("setPrivacyCheckDialogContentTextGravity", value);
            return this;
        }

        public Builder setPrivacyCheckDialogContentTextSize(int value) {
            values.put("setPrivacyCheckDialogContentTextSize", value);
            return this;
        }

        public Builder setPrivacyCheckDialogContentTextPaddingL(int value) {
            values.put("setPrivacyCheckDialogContentTextPaddingL", value);
            return this;
        }

        public Builder setPrivacyCheckDialogContentTextPaddingT(int value) {
            values.put("setPrivacyCheckDialogContentTextPaddingT", value);
            return this;
        }

        public Builder setPrivacyCheckDialogContentTextPaddingR(int value) {
            values.put("setPrivacyCheckDialogContentTextPaddingR", value);
            return this;
        }

        public Builder setPrivacyCheckDialogContentTextPaddingB(int value) {
            values.put("setPrivacyCheckDialogContentTextPaddingB", value);
            return this;
        }

        public Builder setPrivacyCheckDialogLogBtnImgPath(String value) {
            values.put("setPrivacyCheckDialogLogBtnImgPath", value);
            return this;
        }

        public Builder setprivacyCheckDialogGravity(int value) {
            values.put("setprivacyCheckDialogGravity", value);
            return this;
        }

        public Builder setPrivacyCheckDialogLogBtnWidth(int value) {
            values.put("setPrivacyCheckDialogLogBtnWidth", value);
            return this;
        }

        public Builder setPrivacyCheckDialogLogBtnHeight(int value) {
            values.put("setPrivacyCheckDialogLogBtnHeight", value);
            return this;
        }

        public Builder setPrivacyCheckDialogBackgroundColor(int value) {
            values.put("setPrivacyCheckDialogBackgroundColor", value);
            return this;
        }

        public JVerifyUIConfig build() {
            Map<String, Object> all = new HashMap<>(values);
            all.put("customViews", new ArrayList<>(customViews));
            return new JVerifyUIConfig(all);
        }
    }
}
