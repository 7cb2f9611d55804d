/*
 * Runs each group of helpers against real Android objects under Robolectric, and against small
 * hand-written implementations of the host interfaces. Those fakes record what they receive into
 * local lists, which are then compared with the expected sequences. hostStart sets the Application
 * before every test, because helpers such as getApplicationInstance read it from AppContextHolder.
 * Services are registered in the process-wide ServiceLocator by numeric id and stay there for
 * later tests. Tests that post work, such as dialogs and delayed messages, advance the main looper
 * before asserting.
 */
package app.helpers

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.whatsapp.calling.camera.VoipCameraManager
import com.whatsapp.calling.infra.voipcalling.CallInfo
import com.whatsapp.calling.service.VoiceServiceEventCallback
import com.whatsapp.contact.ui.picker.ContactPickerFragmentKt
import com.whatsapp.deeplink.ui.DeepLinkActivity
import com.whatsapp.hera.HeraWhatsAppHostCallEngine
import com.whatsapp.infra.core.jid.Jid
import com.whatsapp.payments.brazilpay.ui.BrazilBankListActivity
import com.whatsapp.settings.ui.SettingsTabActivity
import com.whatsapp.wamo.core.WamoGatingManager
import devicekeystore.AndroidKeyStoreProvider
import java.math.BigDecimal
import java.security.Security
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.TimeZone
import java.util.concurrent.locks.ReentrantReadWriteLock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** One test for each group of helpers, with the host's part done as in the example. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Without this, any helper that reads AppContextHolder would throw
     * UninitializedPropertyAccessException, because its lateinit field would still be unset.
     */
    @Before
    fun hostStart() = AppContextHolder.set(app)

    @Test
    fun themeColoursAndTints() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The expected value is a resource id, not a colour, so resolvePrimaryThemeColor returns
        // the id it resolved.
        assertEquals(R.color.primary_theme_color, resolvePrimaryThemeColor(activity))
        val image = ImageView(activity)
        // The tint is read back as the default colour of the view's ColorStateList, compared as a
        // literal ARGB int.
        tintImageView(activity, activity, image, R.attr.primaryThemeColor, R.color.secondary_theme_color)
        assertEquals(0xFF43A047.toInt(), image.imageTintList!!.defaultColor)
        val text = TextView(activity)
        setTextColorFromAttr(activity, activity.resources, text, R.attr.secondaryThemeColor, R.color.fragment_theme_color)
        assertEquals(0xFFE53935.toInt(), text.currentTextColor)
        // The cast to ColorDrawable is part of the check: the resolved drawable must be one, and
        // its own colour is compared.
        val drawable = MiscHelpers.getTintedDrawable(activity, R.attr.primaryThemeColor, R.color.primary_theme_color, R.color.secondary_theme_color)
        assertEquals(0xFF1E88E5.toInt(), (drawable as ColorDrawable).color)
        // An opaque colour drawable turns translucent once a tint is on it.
        @Suppress("DEPRECATION")
        assertEquals(PixelFormat.TRANSLUCENT, drawable.opacity)
    }

    @Test
    fun configFlags() {
        // With this fake, every int code answers code + 1, so the expected 4249 means the helper
        // asked for code 4248. Only codes 4921 and 13651 are true, and only 17595 has a value.
        val props = object : AbProps {
            override fun getIntConfig(code: Int) = code + 1
            override fun getBooleanConfig(code: Int) = code == 4921 || code == 13651
            override fun getConfigValue(code: Int): Any? = if (code == 17595) "on" else null
        }
        assertEquals(4249, readPaymentsIntConfig(props))
        assertTrue(hasBooleanConfig(props))
        assertTrue(isEqualToConfig(props, "on"))
        // Each flag helper takes a FlagSource lambda returning props. 13651 is one of the true
        // codes, while the code asked by isFlag17559Enabled is not.
        assertTrue(isFlag13651Enabled { props })
        assertFalse(isFlag17559Enabled { props })
        // getAbProps reaches the props through the callback's second Holder.
        assertSame(props, MiscHelpers.getAbProps(VoiceServiceEventCallback(Holder { app }, Holder { props })))
    }

    @Test
    fun numbersTimeAndConstants() {
        // null maps to -1, and 2.7 is truncated to 2.
        assertEquals(listOf(-1, 2), listOf(toIntOrMinusOne(null), toIntOrMinusOne(2.7)))
        assertEquals(3100, combineHash("a", 1, 2))
        // 1.9 gives 1000, not 1900: the fraction is dropped before the value becomes milliseconds.
        assertEquals(1000L, toMillis(1.9))
        assertEquals(42L, getLongFromProvider(Holder { ClockValue { 42L } }))
        // 4294967297 is 2^32 + 1, so converting it to Int keeps the low 32 bits and gives 1.
        assertEquals(1, MiscHelpers.toInteger(4294967297L))
        // -1 maps to 1 and 0 maps to 2.
        assertEquals(listOf(1, 2), listOf(MiscHelpers.flagOf(-1), MiscHelpers.flagOf(0)))
        val prefs = app.getSharedPreferences("p", Context.MODE_PRIVATE)
        prefs.edit().putInt("count", 7).commit()
        // The preference is stored as an int, yet getPrefLong returns it as the long 7.
        assertEquals(7L, MiscHelpers.getPrefLong(prefs, "count"))
        assertEquals(ScaledDecimal(BigDecimal(5), 0), createScaledDecimal(5))
        val format = SimpleDateFormat("yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("UTC") }
        // 86,400,000 ms is exactly one day after the epoch, which formats in UTC as 1970-01-02.
        assertEquals("1970-01-02", MiscHelpers.formatDate(format, 86_400_000L))
    }

    @Test
    fun serviceAndComponentLookup() {
        val primary = object : PrimaryService {}
        ServiceLocator.register(6897, primary)
        ServiceLocator.register(1187, object : Service1187 {})
        assertSame(app, getApplicationInstance())
        assertSame(primary, getPrimaryService())
        // The accessor returns exactly the object registered under 1187, read from the same map as
        // ServiceLocator.get.
        assertSame(ServiceLocator.get(1187), MiscHelpers.getService1187())
        val coordinator = object : Coordinator {}
        // getCoordinator returns whatever the wrapped Holder yields.
        assertSame(coordinator, MiscHelpers.getCoordinator(ComponentHolder(Holder { coordinator })))
        var loaded = false
        val record = object : LoadableRecord {
            override val entry: Any? = null
            override fun ensureLoaded() { loaded = true }
        }
        // getInitializedService returns the held record and calls ensureLoaded on it, which is
        // what sets loaded.
        assertSame(record, getInitializedService(ComponentHolder(Holder { record })))
        assertTrue(loaded)
        // The helper answers true when the held gating manager was built with true.
        assertTrue(isWamoEnabled(ComponentHolder(Holder { WamoGatingManager(true) })))
    }

    @Test
    fun intentsExtrasAndArguments() {
        // The helper sets ACTION_VIEW with the parsed URL as data; the last path segment of /a/b
        // is b.
        val view = createViewUrlIntent("https://example.com/a/b")
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("b", getLastPathSegment(view.data!!))
        val intent = Intent()
        putFragmentDefaults(intent)
        // Reading with a default of 0 means that 248 can only come from putFragmentDefaults.
        assertEquals(248, intent.getIntExtra("fragment_type", 0))
        setClassNameWithEncodedJid(intent, Jid("a b@s.net"), "x.Screen")
        // Uri.encode percent-escapes the space and the @, as JidEncoder.encode does, so the stored
        // extra is no longer a raw jid.
        assertEquals("a%20b%40s.net", intent.getStringExtra("jid"))
        setClassNameWithRawJid(intent, Jid("1@s.net"), "x.Screen")
        // The raw form is written unchanged, so getUserJidExtra can parse it back into a user jid
        // with the same string.
        assertEquals("1@s.net", getUserJidExtra(intent, "jid").rawString)
        val fragment = Fragment().apply { arguments = Bundle().apply { putString("referral_screen", "home") } }
        assertEquals("home", getReferralScreen(fragment))
    }

    @Test
    fun fragmentsDialogsAndViewModels() {
        // setup brings the activity to resume, so a fragment can be attached to it.
        val activity = Robolectric.buildActivity(BrazilBankListActivity::class.java).setup().get()
        val fragment = Fragment()
        @Suppress("DEPRECATION")
        activity.fragmentManager.beginTransaction().add(fragment, "f").commitNow()
        // The helper returns the fragment's activity cast to BrazilBankListActivity.
        assertSame(activity, requireBrazilBankListActivity(fragment))
        val dialog = DialogFragment()
        // The bundle becomes the dialog's arguments; the show transaction is posted, so the looper
        // is idled before checking isAdded.
        showDialogFragment(Bundle().apply { putInt("n", 1) }, dialog, activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isAdded)
        assertEquals(1, dialog.arguments.getInt("n"))
        val shown = mutableListOf<Int>()
        val host = object : ContextWrapper(activity), DialogHost {
            override fun show(titleRes: Int, messageRes: Int) { shown.addAll(listOf(titleRes, messageRes)) }
        }
        // getDialogHost returns the wrapper itself because it is a DialogHost; showDialogDefault
        // then passes the default title id followed by the message id.
        MiscHelpers.showDialogDefault(MiscHelpers.getDialogHost(host))
        assertEquals(listOf(R.string.default_dialog_title, R.string.default_dialog_message), shown)
        // finishWithCancel leaves RESULT_CANCELED as the activity's result code.
        MiscHelpers.finishWithCancel(activity)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun viewsAndWindows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val text = TextView(activity)
        // getViewContext resolves the Lazy view and returns its context, the activity.
        assertSame(activity, getViewContext(lazyOf(text)))
        // The pattern #,##0 groups by thousands, so 1234567 becomes 1,234,567.
        setFormattedText(text, DecimalFormat("#,##0"), 1234567L)
        assertEquals("1,234,567", text.text.toString())
        // The finder ignores the id and returns the text view, which hideViewById then sets to
        // GONE.
        hideViewById({ text }, 1)
        assertEquals(View.GONE, text.visibility)
        // The stub has id 3 and the platform simple_list_item_1 layout, whose root is a TextView;
        // inflating it replaces the stub at index 0.
        val parent = FrameLayout(activity).apply { addView(ViewStub(activity, android.R.layout.simple_list_item_1).apply { id = 3 }) }
        inflateViewStub(parent, 3)
        assertTrue(parent.getChildAt(0) is TextView)
        addDrawsSystemBarBackgroundsFlag(activity)
        // The mask isolates that one flag bit, so other window flags don't affect the check.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS != 0)
        // The activity is only constructed, not set up; the test reads its handled list
        // afterwards.
        val deepLink = Robolectric.buildActivity(DeepLinkActivity::class.java).get()
        sendDelayedMessage(Message.obtain(), deepLink, 7)
        // The message is due 500 ms after it is sent. At 499 ms nothing has been handled, and one
        // more millisecond delivers it with arg1 set to 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertTrue(deepLink.handled.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(7, deepLink.handled.single().arg1)
    }

    @Test
    fun protocolNodesAndRequests() {
        val node = RequestTarget("message", arrayOf(KeyValuePair("t", 12L)), listOf(RequestTarget("item", arrayOf())))
        assertEquals(12L, MiscHelpers.getLongAttr(node, "t"))
        // With an item child present, addStringAttr returns that same child object.
        assertSame(node.child("item"), MiscHelpers.addStringAttr(node, "item", arrayOfNulls(1)))
        val added = mutableListOf<Any>()
        val adder = object : FieldAdder {
            override fun add(attribute: KeyValuePair) { added.add(attribute) }
            override fun addValue(value: String) { added.add(value) }
        }
        // The order of the expected list is the order of the adder's calls: the to attribute with
        // the empty value first, then "0", then the n attribute.
        addToField(adder)
        // Between them, these two calls add only the single string "0".
        addLongIfNonZero(adder, 1, 0L)
        addLongIfNonZero(adder, 0, 5L)
        // KeyValuePair is a data class, so the attribute it adds compares equal to a newly built
        // pair with the same name and value.
        MiscHelpers.addLongAttrNode(adder, "n", 5L)
        assertEquals(listOf(KeyValuePair("to", EmptyValue.INSTANCE), "0", KeyValuePair("n", 5L)), added)
        val sent = mutableListOf<Any>()
        val sender = object : RequestSender {
            override fun send(context: RequestContext, target: RequestTarget, path: String, code: Int, timeoutMillis: Long) {
                sent.addAll(listOf("send", code, timeoutMillis))
            }
            override fun enqueue(context: RequestContext, target: RequestTarget, path: String, code: Int, timeoutMillis: Long) {
                sent.addAll(listOf("enqueue", code, timeoutMillis))
            }
        }
        // Registering under 177 makes getService177 return this same sender.
        ServiceLocator.register(177, sender)
        val context = object : RequestContext {}
        sendRequest204(context, node, MiscHelpers.getService177(), "p")
        sendRequest204Long(context, node, sender, "p")
        sendGetRequest(context, node) { _, _, type, timeout -> sent.addAll(listOf(type, timeout)) }
        // Traced in order: sendRequest204 calls send with code 204 and timeout 0, and
        // sendRequest204Long calls enqueue with 204 and 32000. sendGetRequest then passes type get
        // with timeout 0.
        assertEquals(listOf("send", 204, 0L, "enqueue", 204, 32000L, "get", 0L), sent)
    }

    @Test
    fun logAndTextBuilding() {
        val logged = mutableListOf<String>()
        // Both log calls share one builder, so each append stays in it and the second line also
        // contains the first call's text.
        val sb = StringBuilder("v=")
        appendObjectToLog({ logged.add(it) }, "a", sb)
        appendIntToLog({ logged.add(it) }, sb, 2)
        assertEquals(listOf("v=a", "v=a2"), logged)
        val out = newPrefixedBuilder("x", '#')
        MiscHelpers.appendThreeParts("a", null, "-", out)
        MiscHelpers.appendMediaType(null, out)
        MiscHelpers.appendResultField(CallQueryResult("ok"), ",result:", out)
        // Traced: #x comes from the prefix, and a-null from the three parts with null written as
        // null. Next comes messageMediaType=null from the name=value appender, then ,result:
        // followed by the result's data, ok.
        assertEquals("#xa-nullmessageMediaType=null,result:ok", out.toString())
        // The pattern matches each run of digits, so a1b22 becomes ab.
        assertEquals("ab", removeMatches("a1b22", "\\d+"))
        val source = object : ErrorSource {}
        var error: ErrorFactory? = null
        // notifyError hands the listener an ErrorFactory that carries the same source object.
        notifyError(source) { error = it }
        assertSame(source, error!!.source)
    }

    @Test
    fun collectionsArraysAndSlots() {
        val list = mutableListOf("ab", "cde", "f", "g")
        // An iterator at index 2 has cde just before it, so the previous length is 3.
        assertEquals(3, previousLength(list.listIterator(2) as java.util.ListIterator<*>))
        // From an iterator at index 1, the result is f and g, the elements from index 2 on.
        assertEquals(listOf("f", "g"), subListFromIndex(list, list.listIterator(1) as java.util.ListIterator<*>))
        // For size 3 and index 2 the expected array holds a at 0 and b at 2, leaving the other
        // slot null.
        assertEquals(listOf("a", null, "b"), buildPairArray("a", "b", 3, 2))
        val slots = arrayOfNulls<Any>(5)
        fillFirstTwo(slots)
        MiscHelpers.setIdSlots(slots, "42")
        storeStringArrayElement({ it.length }, "abc", slots, 3)
        MiscHelpers.setSlotFour(slots, true)
        // The final slots are NoValue, 42, id_, 3 and true; the length of abc, 3, is stored as the
        // string "3".
        assertEquals(listOf(NoValue.INSTANCE, "42", "id_", "3", true), slots.toList())
        // The parcel is rewound to position 0 after writing, so the creator reads the string back
        // from the start.
        val parcel = Parcel.obtain().apply { writeString("x"); setDataPosition(0) }
        val creator = object : Parcelable.Creator<String> {
            override fun createFromParcel(source: Parcel) = source.readString()!!
            override fun newArray(size: Int) = arrayOfNulls<String>(size)
        }
        val items = ArrayList<Any?>()
        // Given index 4, readParcelInto returns 5, one past it, and appends the string it read to
        // items.
        assertEquals(5, MiscHelpers.readParcelInto(parcel, creator, items, 4))
        assertEquals(listOf("x"), items)
    }

    @Test
    fun recordsFieldsAndContacts() {
        val record = object : LoadableRecord {
            override var entry: Any? = null
            override fun ensureLoaded() { entry = "Ada" }
        }
        // entry is null until ensureLoaded sets it to Ada, so the expected name shows the helper
        // loads the record before formatting it.
        assertEquals("Ada", getFormattedRecordName(record))
        class Target(private val enabled: Boolean)
        // The field is private, so FieldAccessor makes it accessible by reflection before reading
        // it.
        assertTrue(getBooleanFieldValue(createFieldAccessor(Target(true), "enabled")))
        // 131072 is 1 shl 17 alone, so the mask 1 tests false and the mask 131072 tests true.
        val message = MessageRecord(MessageFields("1@s.net"), 131072L)
        assertEquals("1@s.net", MiscHelpers.getUserJidOf(message).rawString)
        assertEquals(listOf(false, true), listOf(MiscHelpers.hasFlag1(message), MiscHelpers.hasFlag131072(message)))
        val settings = SettingsTabActivity().apply { settingsProvider = Holder { mapOf("theme" to "dark") } }
        // The value comes from the map that the settings provider's Holder yields.
        assertEquals("dark", getSettingsTabValue(settings, "theme"))
        val picker = ContactPickerFragmentKt().apply { selectedContact = "c1"; selectedContacts.add("c1") }
        assertEquals(true, isContactSelected(picker))
        val query = object : QueryTarget {
            override fun testPrimary(value: Any?) = value == "p"
            override fun testSecondary(value: Any?) = value == "s"
        }
        // p passes under mode 0 and s passes under mode -1, so each mode reaches a test that
        // accepts its own value.
        assertEquals(listOf(true, true), listOf(queryByMode(query, "p", 0), queryByMode(query, "s", -1)))
    }

    @Test
    fun callsAndHeldTasks() {
        assertEquals("call-1", MiscHelpers.getCurrentCallId(Holder { CallManager { "call-1" } }))
        val engine = HeraWhatsAppHostCallEngine().apply { results["c1"] = "ok" }
        // The engine's results are keyed by call id, and the call info's id c1 maps to ok.
        assertEquals("ok", MiscHelpers.getCallEngineResult(CallInfo("c1"), engine))
        val result = CallQueryResult("r")
        // The fake engine asserts a limit of -1, and queryCallResult returns its result object
        // unchanged.
        assertSame(result, MiscHelpers.queryCallResult({ _, _, limit -> assertEquals(-1L, limit); result }, "q", "image"))
        assertEquals("on", MiscHelpers.getCaptureStateValue(VoipCameraManager(lazyOf("on"))))
        val done = mutableListOf<Any?>()
        MiscHelpers.runHeldTask(Holder { TaskRunner { done.add("run") } })
        MiscHelpers.setHeldFlag(Holder { FlagSetter { done.add(it) } })
        MiscHelpers.applyValue(Applier { done.add(it) }, "applied")
        assertEquals(null, MiscHelpers.clearAndNull { done.add("released") })
        // done records the order of the calls: the held task runs, the held setter gets true, the
        // applier gets the value, then release runs, while clearAndNull itself returns null.
        assertEquals(listOf("run", true, "applied", "released"), done)
    }

    @Test
    fun keyStoreAndLocks() {
        // The provider must be registered with java.security before loadAndroidKeyStore can find
        // the AndroidKeyStore type.
        Security.addProvider(AndroidKeyStoreProvider())
        val keyStore = loadAndroidKeyStore()
        assertEquals("AndroidKeyStore", keyStore.type)
        assertEquals(0, keyStore.size())
        val lock = ReentrantReadWriteLock()
        // acquireWriteLock leaves the write lock held by the current thread; the test does not
        // release it.
        acquireWriteLock(lock)
        assertTrue(lock.isWriteLockedByCurrentThread)
    }
}
