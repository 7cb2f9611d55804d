// Stand-in for the host app's contact info screen: the jid of the contact it shows.
package com.whatsapp.chatinfo;

import android.app.Activity;

import com.whatsapp.infra.core.jid.Jid;

public class ContactInfoActivity extends Activity {
    public Jid contactJid;

    public Jid getContactJid() {
        return contactJid;
    }
}
