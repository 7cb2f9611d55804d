// Stand-in for the host app's bank list screen.
package com.whatsapp.payments.brazilpay.ui;

import app.helpers.FragmentActivityCompat;

public class BrazilBankListActivity extends FragmentActivityCompat {
}
