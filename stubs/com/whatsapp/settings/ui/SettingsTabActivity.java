// Stand-in for the host app's settings tab: the setting for a key, looked up in what its provider holds.
package com.whatsapp.settings.ui;

import android.app.Activity;

import app.helpers.Holder;

import java.util.Map;

public class SettingsTabActivity extends Activity {
    public Holder<? extends Map<String, String>> settingsProvider;
    public String settingValue;

    public static void applySettingKey(SettingsTabActivity activity, String key) {
        activity.settingValue = activity.settingsProvider.get().get(key);
    }
}
