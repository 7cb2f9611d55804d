// Stand-in for the host app's deep link screen: its handler, on the main looper, keeps what it handles.
package com.whatsapp.deeplink.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkActivity extends Activity {
    public final List<Message> handled = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> handled.add(Message.obtain(message)));
}
