// Stand-in for the host app's call camera manager: its capture state, read through the accessor the helpers call.
package com.whatsapp.calling.camera;

import kotlin.Lazy;

public class VoipCameraManager {
    private final Lazy<?> _captureState;

    public VoipCameraManager(Lazy<?> captureState) {
        _captureState = captureState;
    }

    public static Lazy<?> access$get_captureState(VoipCameraManager manager) {
        return manager._captureState;
    }
}
