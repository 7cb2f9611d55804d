// Stand-in for the host app's media filter utilities; the helpers only look them up.
package com.whatsapp.mediacomposer.mediacomposerfilter.filter;

public class FilterUtils {
}
