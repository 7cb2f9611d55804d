// Stand-in for the host app's user jid; UserJid.Companion parses it.
package com.whatsapp.infra.core.jid;

import app.helpers.UserJidCompanion;

public class UserJid extends Jid {
    public static final UserJidCompanion Companion = new UserJidCompanion();

    public UserJid(String rawString) {
        super(rawString);
    }
}
