// Stand-in for the host app's feature gate: whether the feature is on.
package com.whatsapp.wamo.core;

public class WamoGatingManager {
    private final boolean enabled;

    public WamoGatingManager(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
