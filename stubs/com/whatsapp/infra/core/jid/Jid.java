// Stand-in for the host app's jid: its raw "user@server" string.
package com.whatsapp.infra.core.jid;

public class Jid {
    private final String rawString;

    public Jid(String rawString) {
        this.rawString = rawString;
    }

    public String getRawString() {
        return rawString;
    }
}
