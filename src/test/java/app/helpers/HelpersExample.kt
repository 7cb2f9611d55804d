package app.helpers

import androidx.fragment.app.FragmentActivity
import devicekeystore.AndroidKeyStoreProvider
import java.security.Security
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Does the host's part, then calls a few helpers and prints what they return. Its name keeps it out
 * of `mvn test`; run it with `mvn -q test -Dtest=HelpersExample -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class HelpersExample {
    @Test
    fun run() {
        // The host's part: its Application, a service, the device key store and a screen.
        AppContextHolder.set(RuntimeEnvironment.getApplication())
        ServiceLocator.register(2353, object : CommonService {})
        Security.addProvider(AndroidKeyStoreProvider())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        println("getApplicationInstance: " + getApplicationInstance())
        println("getCommonService: " + getCommonService())
        println("getOptionalService295: " + getOptionalService295())
        println("resolvePrimaryThemeColor: 0x" + Integer.toHexString(resolvePrimaryThemeColor(activity)))
        println("createViewUrlIntent: " + createViewUrlIntent("https://example.com/a/b").data)
        println("getLongAttr: " + MiscHelpers.getLongAttr(RequestTarget("iq", arrayOf(KeyValuePair("t", 42L))), "t"))
        println("isWithinLimit(\"150\", 100): " + MiscHelpers.isWithinLimit("150", 100, false))
        println("removeMatches: " + removeMatches("a1b2c3", "\\d"))
        val keyStore = loadAndroidKeyStore()
        println("loadAndroidKeyStore: " + keyStore.type + " with " + keyStore.size() + " entries")
    }
}
