/*
 * Records each Builder setter's value in a map under the setter's name, and custom views and
 * privacy links in lists, so tests can read back what the app configured. Unlike the JVerify SDK,
 * nothing here builds or styles a login page.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the JVerify SDK's login page look; it keeps what the app sets, which no registry here serves: only the members the app calls.
 */
public class JVerifyUIConfig {
    public final Map<String, Object> settings;
    public final List<View> customViews;
    public final List<PrivacyBean> privacyBeans;

    JVerifyUIConfig(Builder b) {
        settings = b.settings;
        customViews = b.customViews;
        privacyBeans = b.privacyBeans;
    }

    public static class Builder {
        final Map<String, Object> settings = new LinkedHashMap<>();
        final List<View> customViews = new ArrayList<>();
        List<PrivacyBean> privacyBeans = new ArrayList<>();

        public Builder setAuthBGImgPath(String value) {
            settings.put("AuthBGImgPath", value);
            return this;
        }

        public Builder setNavHidden(boolean value) {
            settings.put("NavHidden", value);
            return this;
        }

        public Builder setLogoWidth(int value) {
            settings.put("LogoWidth", value);
            return this;
        }

        public Builder setLogoHeight(int value) {
            settings.put("LogoHeight", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            settings.put("LogoHidden", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            settings.put("NumberColor", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            settings.put("NumberSize", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            settings.put("LogBtnText", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            settings.put("LogBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnImgPath(String value) {
            settings.put("LogBtnImgPath", value);
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            settings.put("LogBtnHeight", value);
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            settings.put("LogBtnWidth", value);
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            settings.put("UncheckedImgPath", value);
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            settings.put("CheckedImgPath", value);
            return this;
        }

        public Builder setPrivacyCheckboxSize(int value) {
            settings.put("PrivacyCheckboxSize", value);
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            settings.put("PrivacyTextSize", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            settings.put("SloganTextColor", value);
            return this;
        }

        public Builder setSloganTextSize(int value) {
            settings.put("SloganTextSize", value);
            return this;
        }

        public Builder setLogoImgPath(String value) {
            settings.put("LogoImgPath", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            settings.put("PrivacyState", value);
            return this;
        }

        public Builder setNavTransparent(boolean value) {
            settings.put("NavTransparent", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            settings.put("LogoOffsetY", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            settings.put("NumFieldOffsetY", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            settings.put("SloganOffsetY", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            settings.put("LogBtnOffsetY", value);
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            settings.put("PrivacyOffsetY", value);
            return this;
        }

        public Builder setPrivacyTextWidth(int value) {
            settings.put("PrivacyTextWidth", value);
            return this;
        }

        public Builder setPrivacyOffsetX(int value) {
            settings.put("PrivacyOffsetX", value);
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            settings.put("AppPrivacyColor", new int[]{baseColor, linkColor});
            return this;
        }

        public Builder setPrivacyText(String head, String tail) {
            settings.put("PrivacyText", head + "|" + tail);
            return this;
        }

        /**
         * finishFlag and callback are dropped here, so a click on a custom view neither calls the
         * callback nor closes anything. The JVerify SDK calls the callback on click and closes the
         * login page when finishFlag is true.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) {
            privacyBeans = beans;
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
