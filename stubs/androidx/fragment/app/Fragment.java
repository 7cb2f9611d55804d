// Stand-in for the host app's copy of androidx.fragment.app.Fragment, with its member names:
// hands on to the platform's android.app.Fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.helpers.FragmentActivityCompat;

@SuppressWarnings("deprecation")
public class Fragment extends android.app.Fragment {

    public Context A18() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public Bundle A19() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
        return arguments;
    }

    public Activity A1G() {
        return getActivity();
    }

    public FragmentActivityCompat A1H() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return (FragmentActivityCompat) activity;
    }
}
