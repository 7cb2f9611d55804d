// Stand-in for the host app's call engine: the result it holds for each call id.
package com.whatsapp.hera;

import java.util.HashMap;
import java.util.Map;

public class HeraWhatsAppHostCallEngine {
    public final Map<String, String> results = new HashMap<>();

    public String getResult(String callId) {
        return results.get(callId);
    }
}
