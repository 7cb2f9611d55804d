// Stand-in for androidx.fragment.app.FragmentActivity: the platform's Activity, whose fragment manager is the platform's.
package androidx.fragment.app;

import android.app.Activity;

@SuppressWarnings("deprecation")
public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
