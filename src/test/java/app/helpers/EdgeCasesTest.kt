/*
 * Exercises edge cases of the helpers under Robolectric: theme lookups with and without a value,
 * services present and absent, null parameters and unset properties, node attributes, range
 * bounds, jid checks, per-owner view models and callback dispatch. ServiceLocator is one
 * process-wide map, so what a test registers stays for every later test in the same process. Work
 * that is posted, such as callbacks and dialog transactions, runs only after the test idles the
 * main looper through its shadow.
 */
package app.helpers

import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.whatsapp.calling.infra.voipcalling.CallInfo
import com.whatsapp.chatinfo.ContactInfoActivity
import com.whatsapp.hera.HeraWhatsAppHostCallEngine
import com.whatsapp.infra.core.jid.Jid
import com.whatsapp.settings.ui.SettingsPasskeysViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The branches and error paths that the helpers rest on. */
@RunWith(RobolectricTestRunner::class)
class EdgeCasesTest {
    /**
     * The Robolectric application serves as the base for the ContextWrapper hosts and as the
     * failing case of the dialog-host lookup.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun themeAttributeThatIsSetWinsOverTheFallback() {
        // setup drives the activity through create, start and resume, so its theme and fragment
        // manager are live before the helper reads them.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        @Suppress("DEPRECATION")
        activity.fragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val accent = activity.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent)).getColor(0, 0)
        // colorAccent is set by the activity's theme, so the helper must return the theme's colour
        // rather than its fallback.
        assertEquals(accent, resolveFragmentThemeColor(activity, fragment, android.R.attr.colorAccent))
        // toInt is needed because 0xFFE53935 is a Long literal above Int.MAX_VALUE; the conversion
        // keeps the low 32 bits, giving a negative ARGB int.
        assertEquals(0xFFE53935.toInt(), resolveFragmentThemeColor(activity, fragment, R.attr.primaryThemeColor))
    }

    @Test
    fun servicesRegisteredMissingAndOptional() {
        // This holds only while nothing earlier in the process has registered 7435, because the
        // locator's map is shared.
        assertFalse(getOptionalService7435().isPresent)
        val service = Any()
        // The accessor sees a registration made after the first call, so it looks the id up on
        // each call rather than caching the absent result.
        ServiceLocator.register(7435, service)
        assertSame(service, getOptionalService7435().get())
        // One registry under both names.
        val component = object : InjectedComponent {}
        ServiceLocator.register(66246, component)
        assertSame(component, getInjectedComponent())
        // With nothing registered under its id in this test, the accessor throws
        // NullPointerException instead of returning null.
        assertThrows(NullPointerException::class.java) { getCommonService() }
    }

    @Test
    fun dialogHostIsTheContextOrElseItsApplicationContext() {
        // The object is both a Context and a DialogHost, so the lookup returns it unchanged.
        val host = object : ContextWrapper(app), DialogHost {
            override fun show(titleRes: Int, messageRes: Int) {}
        }
        assertSame(host, MiscHelpers.getDialogHost(host))
        // A plain wrapper is no DialogHost, so the lookup falls back to getApplicationContext,
        // which is overridden here to return the host.
        assertSame(host, MiscHelpers.getDialogHost(object : ContextWrapper(app) {
            override fun getApplicationContext() = host
        }))
        // Neither the application nor its application context is a DialogHost, so Class.cast
        // throws ClassCastException.
        assertThrows(ClassCastException::class.java) { MiscHelpers.getDialogHost(app) }
    }

    @Test
    fun nullChecksNameWhatIsMissing() {
        // The number in the message is the index passed to Checks.checkNotNullParameter, not the
        // argument's place in this call: the null second argument is reported as parameter 13.
        assertEquals("Parameter 13 must not be null",
            assertThrows(NullPointerException::class.java) { checkNonNullPairTwelve("a", null) }.message)
        assertEquals("Parameter 5 must not be null",
            assertThrows(NullPointerException::class.java) { MiscHelpers.fillSlotsTwo(null, "b", 5) }.message)
        // Only the exception type is checked here; the message is not.
        assertThrows(NullPointerException::class.java) { MiscHelpers.fillSlotsThree("a", null, 0) }
        // An unset lateinit property throws UninitializedPropertyAccessException, whose message
        // names the property, here logger.
        val noLogger = assertThrows(UninitializedPropertyAccessException::class.java) {
            MiscHelpers.getPasskeyLogger(lazyOf(SettingsPasskeysViewModel()))
        }
        assertTrue(noLogger.message!!.contains("logger"))
        // A fragment never attached has no activity, so the helper throws NullPointerException
        // with the expected activity class in its message.
        val detached = assertThrows(NullPointerException::class.java) { requireBrazilBankListActivity(Fragment()) }
        assertTrue(detached.message!!.contains("BrazilBankListActivity"))
        // A call info built with a null id makes the engine lookup throw NullPointerException.
        assertThrows(NullPointerException::class.java) {
            MiscHelpers.getCallEngineResult(CallInfo(null), HeraWhatsAppHostCallEngine())
        }
        // A URL with no path has no segments, so taking the last one throws
        // NoSuchElementException.
        assertThrows(NoSuchElementException::class.java) { getLastPathSegment(Uri.parse("https://example.com")) }
    }

    @Test
    fun nodeLongAttributePresentAbsentAndRetagInPlace() {
        // The attribute holds the string "7"; getLong parses the value's toString, so both string
        // and number values work.
        val node = RequestTarget("message", arrayOf(KeyValuePair("count", "7")))
        assertEquals(7L, MiscHelpers.getLongAttr(node, "count"))
        // When the node lacks the attribute, the helper yields 0.
        assertEquals(0L, MiscHelpers.getLongAttr(node, "missing"))
        // The node has no child tagged item, so child returns null and the helper returns it.
        assertNull(MiscHelpers.addStringAttr(node, "item", arrayOfNulls(1)))
        val built = RequestTarget("result", arrayOf())
        // The builder's node comes back as it is, while the node passed in is retagged to iq in
        // place.
        assertSame(built, MiscHelpers.buildIqWithNode(node) { built })
        assertEquals("iq", node.tag)
        assertEquals("result", built.tag)
    }

    @Test
    fun isWithinLimitCountsTheUpperEndOnlyWhenAsked() {
        // The expected results show the span: 100 and 199 pass, 200 passes only when the flag is
        // true, and 201 and 99 fail. The range is therefore 100 up to 200, with the top excluded
        // unless the flag is set.
        assertTrue(MiscHelpers.isWithinLimit("100", 100L, false))
        assertTrue(MiscHelpers.isWithinLimit("199", 100L, false))
        assertFalse(MiscHelpers.isWithinLimit("200", 100L, false))
        assertTrue(MiscHelpers.isWithinLimit("200", 100L, true))
        assertFalse(MiscHelpers.isWithinLimit("201", 100L, true))
        assertFalse(MiscHelpers.isWithinLimit("99", 100L, true))
    }

    @Test
    fun jidNeedsAUserAndAServerPart() {
        // Puts the raw string, or null, into the activity's contact jid and returns what the
        // visibility helper answers.
        fun visible(raw: String?) = MiscHelpers.isContactInfoVisible(ContactInfoActivity().apply { contactJid = raw?.let(::Jid) })
        // Visibility follows JidEncoder.isValidJid: the raw string needs an @ with at least one
        // character before it and at least one after it.
        assertTrue(visible("1@s.net"))
        // No @, an @ at index 0 and an @ as the last character each fail that check.
        assertFalse(visible("s.net"))
        assertFalse(visible("@s.net"))
        assertFalse(visible("1@"))
        assertFalse(visible(null))
        // An intent without the extra hands null to the jid parser, which rejects it with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { getUserJidExtra(Intent(), "jid") }
        // A jid with no @ is rejected by the same parser.
        assertThrows(IllegalArgumentException::class.java) { MiscHelpers.getUserJidOf(MessageRecord(MessageFields("s.net"), 0L)) }
    }

    @Test
    fun viewModelIsKeptPerOwner() {
        val owner = ViewModelOwner()
        // The first call builds a PaymentViewModel with its no-argument constructor and stores it
        // under its class in the owner's map.
        val viewModel = getViewModel(owner)
        assertTrue(viewModel is PaymentViewModel)
        // The same owner gives back the stored instance, while a new owner has an empty map and
        // builds its own.
        assertSame(viewModel, getViewModel(owner))
        assertNotSame(viewModel, getViewModel(ViewModelOwner()))
    }

    @Test
    fun callbackRunsAtOnceOrIsPostedToTheMainLooper() {
        var runs = 0
        // When immediate is false, the callback is posted to the main looper, so it has not run
        // until the looper is idled.
        MiscHelpers.dispatchWithDefault(CallEngineGate(), { runs++ }, false)
        assertEquals(0, runs)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, runs)
        // When immediate is true, the callback runs on the calling thread before dispatch returns.
        MiscHelpers.dispatchWithDefault(CallEngineGate(), { runs++ }, true)
        assertEquals(2, runs)
    }

    @Test
    fun dialogFragmentIsShownInTheActivitysManager() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = DialogFragment()
        showDialogInManager(dialog, activity)
        // Showing a dialog commits a fragment transaction that is posted, so the looper must be
        // idled before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.dialog.isShowing)
        @Suppress("DEPRECATION")
        assertSame(dialog, activity.fragmentManager.fragments.single())
    }
}
