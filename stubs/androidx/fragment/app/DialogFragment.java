// Stand-in for androidx.fragment.app.DialogFragment: hands on to the platform's android.app.DialogFragment.
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class DialogFragment extends android.app.DialogFragment {

    public void show(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }
}
