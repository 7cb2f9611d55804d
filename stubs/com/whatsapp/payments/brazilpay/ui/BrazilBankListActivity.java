// Stand-in for the host app's bank list screen.
package com.whatsapp.payments.brazilpay.ui;

import androidx.fragment.app.FragmentActivity;

public class BrazilBankListActivity extends FragmentActivity {
}
