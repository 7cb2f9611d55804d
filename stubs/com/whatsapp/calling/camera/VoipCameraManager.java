// Stand-in for the host app's call camera manager: its capture state, read through the accessor the helpers call.
package com.whatsapp.calling.camera;

import app.helpers.LazyValue;

public class VoipCameraManager {
    private final LazyValue<?> _captureState;

    public VoipCameraManager(LazyValue<?> captureState) {
        _captureState = captureState;
    }

    public static LazyValue<?> access$get_captureState(VoipCameraManager manager) {
        return manager._captureState;
    }
}
