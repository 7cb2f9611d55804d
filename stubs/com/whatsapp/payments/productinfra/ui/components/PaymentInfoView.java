// Stand-in for the host app's payment info view: a view holding its payment value label.
package com.whatsapp.payments.productinfra.ui.components;

import android.content.Context;
import android.widget.FrameLayout;

import com.whatsapp.ui.coreui.base.TextEmojiLabel;

public class PaymentInfoView extends FrameLayout {
    private final TextEmojiLabel paymentValue;

    public PaymentInfoView(Context context) {
        super(context);
        paymentValue = new TextEmojiLabel(context);
        addView(paymentValue);
    }

    public TextEmojiLabel getPaymentValue() {
        return paymentValue;
    }
}
