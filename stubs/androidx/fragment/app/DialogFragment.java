// Stand-in for androidx.fragment.app.DialogFragment: hands on to the platform's android.app.DialogFragment.
package androidx.fragment.app;

import app.helpers.FragmentManagerCompat;

@SuppressWarnings("deprecation")
public class DialogFragment extends android.app.DialogFragment {

    public void show(FragmentManagerCompat manager, String tag) {
        show(manager.getManager(), tag);
    }
}
