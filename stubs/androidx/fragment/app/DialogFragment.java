// Stand-in for the host app's copy of androidx.fragment.app.DialogFragment, with its member names:
// hands on to the platform's android.app.DialogFragment.
package androidx.fragment.app;

import android.os.Bundle;

import app.helpers.FragmentManagerCompat;

@SuppressWarnings("deprecation")
public class DialogFragment extends android.app.DialogFragment {

    public void A1U(Bundle arguments) {
        setArguments(arguments);
    }

    public void A2I(FragmentManagerCompat manager, String tag) {
        show(manager.getManager(), tag);
    }
}
