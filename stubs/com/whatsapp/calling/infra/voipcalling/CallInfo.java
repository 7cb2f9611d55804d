// Stand-in for the host app's call info: the call's id.
package com.whatsapp.calling.infra.voipcalling;

public class CallInfo {
    public final String callId;

    public CallInfo(String callId) {
        this.callId = callId;
    }
}
