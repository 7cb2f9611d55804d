// Stand-in for the host app's thumbnail validator; the helpers only look it up.
package com.whatsapp.infra.attachment;

public class E2EThumbnailValidator {
}
