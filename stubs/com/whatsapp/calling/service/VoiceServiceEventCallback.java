// Stand-in for the host app's call service callback: the providers of its context and its config.
package com.whatsapp.calling.service;

import app.helpers.Holder;

public class VoiceServiceEventCallback {
    public final Holder<?> waContext;
    public final Holder<?> abProps;

    public VoiceServiceEventCallback(Holder<?> waContext, Holder<?> abProps) {
        this.waContext = waContext;
        this.abProps = abProps;
    }
}
