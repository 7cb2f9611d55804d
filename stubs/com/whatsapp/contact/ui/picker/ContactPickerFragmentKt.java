// Stand-in for the host app's contact picker: the contact in view and the set of selected ones.
package com.whatsapp.contact.ui.picker;

import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.Set;

public class ContactPickerFragmentKt extends Fragment {
    public final Set<Object> selectedContacts = new HashSet<>();
    public Object selectedContact;

    public boolean isContactSelected(Object contact) {
        return selectedContacts.contains(contact);
    }
}
