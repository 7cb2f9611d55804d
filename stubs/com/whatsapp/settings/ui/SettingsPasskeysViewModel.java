// Stand-in for the host app's passkeys view model: holds its logger once set.
package com.whatsapp.settings.ui;

import app.helpers.PasskeyLogger;

public class SettingsPasskeysViewModel {
    public PasskeyLogger logger;
}
