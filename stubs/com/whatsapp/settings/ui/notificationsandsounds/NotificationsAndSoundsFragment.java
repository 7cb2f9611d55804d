// Stand-in for the host app's notification settings screen: holds its lazily made view model.
package com.whatsapp.settings.ui.notificationsandsounds;

import androidx.fragment.app.Fragment;

import kotlin.Lazy;

public class NotificationsAndSoundsFragment extends Fragment {
    public Lazy<?> viewModel;
}
