package org.torbevex.android.downloader.settings;

import android.content.Context;

import org.torbevex.android.downloader.R;

public class UserAgentSettings {

    /**
     * Indicates whether or not predefined user agent values are to be used.
     */
    public static final String USE_PREDEFINED_KEY = "user_agent_use_predefined";
    
    /**
     * User agent value selected using {@link #USE_PREDEFINED_KEY}.
     */
    public static final String PREDEFINED_VALUE_KEY = "user_agent_predefined_value";

    /**
     * User agent value entered manually (not from the list of predefined values).
     */
    public static final String MANUAL_VALUE_KEY = "user_agent_manual_value";

    /**
     * Predefined mode is the default. A missing value in the chosen mode falls back to
     * R.string.default_user_agent, while an empty string is returned as it is.
     */
    public static String getUserAgent(Context context) {
        String userAgent;
        if (SettingsAccess.getBooleanSetting(context, USE_PREDEFINED_KEY, true)) {
            userAgent = SettingsAccess.getStringSetting(context, PREDEFINED_VALUE_KEY, null);
        } else {
            userAgent = SettingsAccess.getStringSetting(context, MANUAL_VALUE_KEY, null);
        }
        if (userAgent == null) {
            userAgent = context.getString(R.string.default_user_agent);
        }
        return userAgent;
    }
}
