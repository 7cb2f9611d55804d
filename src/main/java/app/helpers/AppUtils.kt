/*
 * Holds stateless top-level helpers for screens and payment flows. They resolve theme attributes
 * to colors and apply them to views, fill Intents with fixed extras and target classes, fetch
 * services by integer key from ServiceLocator or ServiceRegistry and cast them, and read AbProps
 * flags. Small string, array, lock, logging and request shortcuts round them out. No function
 * keeps state of its own; each works only on its arguments or a global locator, and several pass
 * values through Checks or NullChecks before returning them.
 */
package app.helpers

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.common.base.Optional
import com.whatsapp.contact.ui.picker.ContactPickerFragmentKt
import com.whatsapp.deeplink.ui.DeepLinkActivity
import com.whatsapp.infra.core.jid.Jid
import com.whatsapp.infra.core.jid.UserJid
import com.whatsapp.payments.brazilpay.ui.BrazilBankListActivity
import com.whatsapp.payments.productinfra.ui.components.PaymentInfoView
import com.whatsapp.settings.ui.SettingsTabActivity
import com.whatsapp.ui.coreui.base.TextEmojiLabel
import com.whatsapp.wamo.core.WamoGatingManager
import java.math.BigDecimal
import java.security.KeyStore
import java.text.Format
import java.util.AbstractCollection
import java.util.AbstractMap
import java.util.Collections
import java.util.ListIterator
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * AttrResolver returns a resource id here, not a color, so callers still need
 * ColorResolver.getColor, as resolveFragmentThemeColor does.
 */
fun resolvePrimaryThemeColor(context: Context): Int = AttrResolver.resolveResourceId(context, R.attr.primaryThemeColor, R.color.primary_theme_color)

fun resolveSecondaryThemeColor(context: Context): Int = AttrResolver.resolveResourceId(context, R.attr.secondaryThemeColor, R.color.secondary_theme_color)

/**
 * The attribute is resolved in the given context, but the color is read through the fragment's own
 * context. requireContext throws if the fragment is not attached.
 */
fun resolveFragmentThemeColor(context: Context, fragment: Fragment, attr: Int): Int {
    val themeAttr = AttrResolver.resolveResourceId(context, attr, R.color.fragment_theme_color)
    return ColorResolver.getColor(fragment.requireContext(), themeAttr)
}

/**
 * The key is fixed, so every caller reads the same int setting.
 */
fun readPaymentsIntConfig(config: AbProps): Int {
    Checks.checkNotNullParameter(config, 0)
    return config.getIntConfig(4248)
}

/**
 * A null Number maps to -1. Other values are truncated by toInt, so 2.9 gives 2.
 */
fun toIntOrMinusOne(number: Number?): Int = number?.toInt() ?: -1

/**
 * The offsets are added before multiplying: hash 10, offset 2, extra 3 gives (10+2+3)*31 = 465.
 * Int arithmetic wraps on overflow.
 */
fun combineHash(s: String, offset: Int, extra: Int): Int = ((s.hashCode() + offset) + extra) * 31

/**
 * This moves the iterator back one step as a side effect. It throws NoSuchElementException at the
 * start of the list and ClassCastException for a non-String element.
 */
fun previousLength(iterator: ListIterator<*>): Int = (iterator.previous() as String).length

fun getValueAsInt(sender: Sender): Int = (sender.getValue() as Number).toInt()

/**
 * toSeconds truncates, so 1999 ms gives 1.
 */
fun currentTimeSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

fun getLongFromProvider(holder: Holder<*>): Long = (holder.get() as ClockValue).readLong()

/**
 * The input is treated as seconds, so 5 becomes 5000. Fractions are dropped first, so 1.5 becomes
 * 1000.
 */
fun toMillis(number: Number): Long = number.toLong() * 1000L

/**
 * The result of ServiceLocator.get(67) is discarded; only the application from AppContextHolder is
 * returned.
 */
fun getApplicationInstance(): Application {
    ServiceLocator.get(67)
    return AppContextHolder.getApplication()
}

fun getViewContext(lazyValue: Lazy<*>): Context = (lazyValue.value as View).context

/**
 * account may be null; the extra_bank_account key is still written.
 */
fun createBankAccountIntent(context: Context, account: Parcelable?, cls: Class<*>): Intent {
    val intent = Intent(context, cls)
    intent.putExtra("extra_bank_account", account)
    return intent
}

/**
 * Uri.parse does not validate the string, so a malformed url still yields an intent.
 */
fun createViewUrlIntent(url: String): Intent {
    return Intent(Intent.ACTION_VIEW, Uri.parse(url))
}

/**
 * A present bundle is returned as is. Only null gets a new empty Bundle, created with capacity 2.
 */
fun orEmptyBundle(bundle: Bundle?): Bundle = bundle ?: Bundle(2)

/**
 * requireActivity throws when the fragment is not attached to an activity.
 */
fun getActivityFragmentManager(fragment: Fragment): FragmentManager {
    val supportFragmentManager = fragment.requireActivity().getSupportFragmentManager()
    Checks.checkNotNull(supportFragmentManager)
    return supportFragmentManager
}

fun getViewModel(owner: ViewModelOwner): ViewModelInstance {
    return ViewModelFactory(owner).get(PaymentViewModel::class.java)
}

fun getItemAt(list: ItemList, index: Int): ItemList {
    val item = list.itemAt(index)
    Checks.checkNotNullParameter(item, 0)
    return item
}

/**
 * The extra goes onto the passed intent, but the returned builder is a fresh one from
 * IntentBuilderFactory and is not handed that intent here.
 */
fun putExtraAndBuild(intent: Intent, key: String, value: String): IntentBuilder {
    intent.putExtra(key, value)
    return IntentBuilderFactory.getInstance().newBuilder()
}

fun getOptionalService295(): Optional<*> {
    val optional = ServiceLocator.getOptional(295)
    Checks.checkNotNull(optional)
    return optional
}

fun getOptionalService7435(): Optional<*> {
    val optional = ServiceLocator.getOptional(7435)
    Checks.checkNotNull(optional)
    return optional
}

fun getInjectedComponent(): InjectedComponent {
    return ServiceRegistry.get(66246) as InjectedComponent
}

fun getInitializedService(holder: ComponentHolder): LoadableRecord {
    val service = holder.instance.get() as LoadableRecord
    service.ensureLoaded()
    return service
}

/**
 * getStringExtra yields null when the key is missing or holds a non-String value, and that null
 * goes straight to UserJid.Companion.parse.
 */
fun getUserJidExtra(intent: Intent, key: String): UserJid {
    return UserJid.Companion.parse(intent.getStringExtra(key))
}

fun createFieldAccessor(target: Any?, name: String): FieldAccessor {
    return FieldAccessor(FieldAccessorConfig(0), String::class.java, target, name)
}

fun asTypedAccessorOrNull(value: Any?): TypedAccessor<*>? = value as? TypedAccessor<*>

fun getPrimaryService(): PrimaryService {
    return ServiceLocator.get(6897) as PrimaryService
}

fun getCoreService(): CoreService {
    return ServiceLocator.get(65783) as CoreService
}

/**
 * A null activity is rejected by Checks with the cast message. A non-null activity of another type
 * still throws ClassCastException on the cast.
 */
fun requireBrazilBankListActivity(fragment: Fragment): BrazilBankListActivity {
    val activity = fragment.activity
    Checks.checkNotNullWithMessage(activity, "null cannot be cast to non-null type com.whatsapp.payments.brazilpay.ui.BrazilBankListActivity")
    return activity as BrazilBankListActivity
}

fun getSupportService(): SupportService {
    return ServiceLocator.get(65980) as SupportService
}

fun getCommonService(): CommonService {
    return ServiceLocator.get(2353) as CommonService
}

fun createScaledDecimal(value: Int): ScaledDecimal {
    return ScaledDecimal(BigDecimal(value), 0)
}

fun getSharedService(): SharedService {
    return ServiceLocator.get(2512) as SharedService
}

fun getPaymentValueLabel(lazyValue: Lazy<*>): TextEmojiLabel = (lazyValue.value as PaymentInfoView).getPaymentValue()

/**
 * The fragment's own selectedContact is passed back into its isContactSelected, and the Boolean
 * result may be null.
 */
fun isContactSelected(fragment: ContactPickerFragmentKt): Boolean? = fragment.isContactSelected(fragment.selectedContact)

fun getLongHolderValue(holder: ComponentHolder): Long? {
    return (holder.instance.get() as LongHolder).value
}

fun getLastPathSegment(uri: Uri): Any? {
    val pathSegments = uri.getPathSegments()
    Checks.checkNotNull(pathSegments)
    return ListUtils.last(pathSegments)
}

/**
 * requireArguments throws when no arguments were set. A missing referral_screen key gives null.
 */
fun getReferralScreen(fragment: Fragment): String? = fragment.requireArguments().getString("referral_screen")

fun getStringFromProvider(holder: Holder<*>): String = (holder.get() as StringProvider).readString()

/**
 * The record is loaded before its entry is read and asserted non-null.
 */
fun getFormattedRecordName(holder: LoadableRecord): String {
    holder.ensureLoaded()
    val entry = holder.entry
    NullChecks.assertNotNull(entry)
    return NameFormatter.format(entry)
}

/**
 * settingValue is read only after applySettingKey and settingsProvider.get() have run; the
 * provider's return value is dropped.
 */
fun getSettingsTabValue(activity: SettingsTabActivity, key: String): String? {
    SettingsTabActivity.applySettingKey(activity, key)
    activity.settingsProvider.get()
    return activity.settingValue
}

fun removeMatches(sequence: CharSequence, pattern: String): String = PatternReplacer(pattern).replace(sequence, "")

fun enumNameOrNull(e: Enum<*>?): String? = e?.name

/**
 * Returns null both when the key is absent and when the mapped value is not a String.
 */
fun getStringFromMap(key: Any?, map: Map<Any?, *>): String? {
    return map[key] as? String
}

/**
 * Each ordinary space becomes a no-break space, so wrapped text does not break there. Tabs and
 * other whitespace stay.
 */
fun replaceSpacesWithNbsp(s: String): String = s.replace(' ', '\u00a0')

fun newPlusBuilder(): StringBuilder = StringBuilder().append('+')

fun newBracketBuilder(): StringBuilder = StringBuilder().append('[')

/**
 * The char comes first: ("123", '+') gives "+123".
 */
fun newPrefixedBuilder(s: String, c: Char): StringBuilder =
    StringBuilder().append(c).append(s)

/**
 * AndroidKeyStore must be loaded before use. Its keys live in system storage, so load takes null
 * instead of a stream.
 */
fun loadAndroidKeyStore(): KeyStore {
    val instance = KeyStore.getInstance("AndroidKeyStore")
    instance.load(null)
    return instance
}

fun singletonListAt(holder: IndexedSource, index: Int): List<Any?> {
    // singletonList is immutable and fixed at one element.
    val list = Collections.singletonList(holder.get(index))
    Checks.checkNotNull(list)
    return list
}

/**
 * The count passed to ListUtils.drop is nextIndex()+1, so a cursor before index 2 gives a count of
 * 3.
 */
fun subListFromIndex(iterable: Iterable<*>, iterator: ListIterator<*>): List<*> = ListUtils.drop(iterable, iterator.nextIndex() + 1)

@Suppress("UNCHECKED_CAST")
fun buildPairArray(first: Any?, second: Any?, size: Int, secondIndex: Int): List<*> {
    // Backed by a String[], so non-String values fail with ArrayStoreException
    val values = arrayOfNulls<String>(size) as Array<Any?>
    // secondIndex must be below size. If it is 0, second overwrites first, and unset slots stay
    // null.
    values[0] = first
    values[secondIndex] = second
    return ArrayUtils.asList(values)
}

/**
 * The lock is held on return, and the caller must unlock it from the same thread. lock() blocks
 * while another thread holds the read or write lock.
 */
fun acquireWriteLock(lock: ReentrantReadWriteLock): ReentrantReadWriteLock.WriteLock {
    val writeLock = lock.writeLock()
    Checks.checkNotNull(writeLock)
    writeLock.lock()
    return writeLock
}

/**
 * This flag lets the window draw the status and navigation bar backgrounds itself, so system bar
 * colors set on the window take effect.
 */
fun addDrawsSystemBarBackgroundsFlag(activity: Activity) {
    activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
}

/**
 * The attribute is resolved in attrContext and the color is read from colorContext, so the two
 * themes may differ.
 */
fun tintImageView(attrContext: Context, colorContext: Context, view: ImageView, attr: Int, fallbackAttr: Int) {
    val themeAttr = AttrResolver.resolveResourceId(attrContext, attr, fallbackAttr)
    DrawableTinter.setTint(view, ColorResolver.getColor(colorContext, themeAttr))
}

/**
 * Resources.getColor is called without a theme, so theme-dependent color resources do not see the
 * view's theme.
 */
fun setTextColorFromAttr(context: Context, resources: Resources, view: TextView, attr: Int, fallbackAttr: Int) {
    view.setTextColor(resources.getColor(AttrResolver.resolveResourceId(context, attr, fallbackAttr)))
}

/**
 * attr goes straight to ColorResolver.getColor without attribute resolution. valueOf gives one
 * color for every view state.
 */
fun setImageTintFromAttr(context: Context, view: ImageView, attr: Int) {
    val colorStateList = ColorStateList.valueOf(ColorResolver.getColor(context, attr))
    TintUtils.setImageTintList(colorStateList, view)
}

/**
 * END ellipsizing cuts overlong formatted text at its tail with an ellipsis.
 */
fun setTruncatedText(context: Context, view: TextView, textTruncator: TextTruncator, value: Int) {
    TextSetter.setText(view, textTruncator.format(context, value))
    view.setEllipsize(TextUtils.TruncateAt.END)
}

/**
 * All three values are fixed: fragment_type 248, plus the literal string [] for the other two
 * keys.
 */
fun putFragmentDefaults(intent: Intent) {
    intent.putExtra("fragment_type", 248)
    intent.putExtra("access_fbpermissions", "[]")
    intent.putExtra("app_set", "[]")
}

/**
 * This differs from setClassNameWithRawJid only in the jid extra: it stores JidEncoder.encode(jid)
 * rather than the raw string, so the receiver must read the matching form.
 */
fun setClassNameWithEncodedJid(intent: Intent, jid: Jid, className: String) {
    intent.setClassName("com.whatsapp", className)
    intent.putExtra("jid", JidEncoder.encode(jid))
}

fun setClassNameWithRawJid(intent: Intent, jid: Jid, className: String) {
    intent.setClassName("com.whatsapp", className)
    intent.putExtra("jid", jid.getRawString())
}

/**
 * The class name is set before url is asserted, so the intent is already changed if url is null.
 */
fun setWebViewUrlExtra(intent: Intent, className: String, url: String?) {
    intent.setClassName("com.whatsapp", className)
    NullChecks.assertNotNull(url)
    intent.putExtra("webview_url", url)
}

/**
 * A null bundle leaves the fragment without arguments. The null tag means the dialog cannot be
 * looked up by tag later.
 */
fun showDialogFragment(bundle: Bundle?, fragment: DialogFragment, activity: FragmentActivity) {
    fragment.arguments = bundle
    fragment.show(activity.getSupportFragmentManager(), null)
}

/**
 * arg1 is set before sending so the handler sees it on delivery, about 500 ms later on the
 * handler's thread.
 */
fun sendDelayedMessage(message: Message, activity: DeepLinkActivity, arg: Int) {
    message.arg1 = arg
    activity.handler.sendMessageDelayed(message, 500L)
}

/**
 * UNSPECIFIED with size 0 imposes no limit, so measuredWidth and measuredHeight report the view's
 * natural size.
 */
fun measureUnspecified(view: View) {
    view.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
}

/**
 * When no ViewStub with this id is found under view, nothing is inflated.
 */
fun inflateViewStub(view: View, id: Int) {
    val stub = view.findViewById<ViewStub>(id)
    stub?.inflate()
}

/**
 * The Long is boxed for Format.format, so the Format must accept a Number, as NumberFormat does.
 */
fun setFormattedText(view: TextView, format: Format, value: Long) {
    view.setText(format.format(value))
}

fun hideViewById(finder: ViewFinder, id: Int) {
    // GONE also gives up the layout space the view took.
    finder.findViewById(id).setVisibility(View.GONE)
}

fun showDialogInManager(fragment: DialogFragment, activity: FragmentActivity) {
    val supportFragmentManager = activity.getSupportFragmentManager()
    Checks.checkNotNull(supportFragmentManager)
    DialogHelper.show(fragment, supportFragmentManager)
}

fun reportValue(reporter: ValueReporter, timestampSource: TimestampSource, key: String) {
    reporter.report(key, timestampSource.getTimestamp())
}

/**
 * When listener is null, no error object is created at all.
 */
fun notifyError(source: ErrorSource, listener: ErrorListener?) {
    listener?.onError(ErrorFactory.create(source))
}

/**
 * The three 204 senders differ only in the call and the last argument: send with 0, enqueue with
 * 0, and enqueue with 32000.
 */
fun sendRequest204(context: RequestContext, target: RequestTarget, sender: RequestSender, path: String) {
    sender.send(context, target, path, 204, 0L)
}

fun sendRequest204Default(context: RequestContext, target: RequestTarget, sender: RequestSender, path: String) {
    sender.enqueue(context, target, path, 204, 0L)
}

fun sendRequest204Long(context: RequestContext, target: RequestTarget, sender: RequestSender, path: String) {
    sender.enqueue(context, target, path, 204, 32000L)
}

fun sendGetRequest(context: RequestContext, target: RequestTarget, sender: GetRequestSender) {
    sender.send(context, target, "get", 0L)
}

@Suppress("UNCHECKED_CAST")
fun fillArrayAndGet(target: RequestTarget, value: Any?, size: Int, index: Int) {
    val values = arrayOfNulls<String>(size)
    // Stored through the String[] itself, so a non-String value fails with ArrayStoreException
    (values as Array<Any?>)[index] = value
    ArrayGetter.query(target, values).get(index)
}

fun addToField(adder: FieldAdder) {
    adder.add(KeyValuePair(EmptyValue.INSTANCE, "to"))
}

/**
 * flag works as a boolean. Any non-zero value, such as 1 or -1, adds value in decimal text; 0 adds
 * nothing.
 */
fun addLongIfNonZero(adder: FieldAdder, flag: Int, value: Long) {
    if (flag != 0) {
        adder.addValue(value.toString())
    }
}

/**
 * The last argument is always 1, and the fourth comes from the target's own defaultArgument.
 */
fun dispatchWithType(target: DispatchTarget, type: MessageType, code: Int?, text: String) {
    target.dispatch(type, code, text, target.defaultArgument(), 1)
}

/**
 * The builder keeps each appended value, so repeated calls with one builder log an ever longer
 * string.
 */
fun appendObjectToLog(logBuilder: LogBuilder, value: Any?, builder: StringBuilder) {
    builder.append(value)
    logBuilder.log(builder.toString())
}

fun appendIntToLog(logBuilder: LogBuilder, builder: StringBuilder, value: Int) {
    builder.append(value)
    logBuilder.log(builder.toString())
}

fun appendBooleanToLog(logBuilder: LogBuilder, builder: StringBuilder, value: Boolean) {
    builder.append(value)
    logBuilder.log(builder.toString())
}

/**
 * values needs at least index+1 slots, and the lookup result is stored as its toString text.
 */
fun storeStringArrayElement(store: StringArrayStore, key: String, values: Array<Any?>, index: Int) {
    values[index] = store.lookup(key).toString()
}

fun setViewEnabled(holder: ViewHolderRef?, enabled: Boolean) {
    holder?.view?.setEnabled(enabled)
}

/**
 * The indices passed to Checks are 7 and 8 here and 12 and 13 in the next function.
 */
fun checkNonNullPairSeven(first: Any?, second: Any?) {
    Checks.checkNotNullParameter(first, 7)
    Checks.checkNotNullParameter(second, 8)
}

fun checkNonNullPairTwelve(first: Any?, second: Any?) {
    Checks.checkNotNullParameter(first, 12)
    Checks.checkNotNullParameter(second, 13)
}

/**
 * Keys that are missing or mapped to null add nothing. A value already present is added again if
 * the collection allows duplicates.
 */
fun addMappedValue(key: Any?, collection: AbstractCollection<Any?>, map: AbstractMap<Any?, Any?>) {
    val value = map[key]
    if (value != null) {
        collection.add(value)
    }
}

/**
 * values needs at least two slots here and four for fillIndexThreePair.
 */
fun fillIndexOnePair(key: String, value: String, values: Array<Any?>) {
    values[1] = KeyValuePair(key, value)
}

fun fillIndexThreePair(key: String, value: String, values: Array<Any?>) {
    values[3] = KeyValuePair(key, value)
}

/**
 * Both slots receive the same NoValue.INSTANCE object.
 */
fun fillFirstTwo(values: Array<Any?>) {
    val value = NoValue.INSTANCE
    values[0] = value
    values[1] = value
}

fun fillFirstThree(values: Array<Any?>, value: Any?) {
    values[0] = value
    values[1] = value
    values[2] = value
}

/**
 * Only mode 0 picks testPrimary. Any other value, such as 1 or -1, falls through to testSecondary.
 */
fun queryByMode(query: QueryTarget, value: Any?, mode: Int): Boolean {
    if (mode == 0) {
        return query.testPrimary(value)
    }
    return query.testSecondary(value)
}

fun isWamoEnabled(holder: ComponentHolder): Boolean {
    return (holder.instance.get() as WamoGatingManager).isEnabled()
}

fun hasBooleanConfig(config: AbProps): Boolean {
    Checks.checkNotNullParameter(config, 0)
    return config.getBooleanConfig(4921)
}

/**
 * == calls equals, so a null value matches only a null config value.
 */
fun isEqualToConfig(config: AbProps, value: Any?): Boolean {
    val configValue = config.getConfigValue(17595)
    return value == configValue
}

fun hasSameValue(first: ValueSource, second: ValueSource): Boolean {
    return first.getKey() == second.getKey()
}

/**
 * A null field value is asserted first. A non-Boolean value throws ClassCastException on the cast.
 */
fun getBooleanFieldValue(accessor: FieldAccessor): Boolean {
    val value = accessor.value
    NullChecks.assertNotNull(value)
    return value as Boolean
}

/**
 * Each of these two functions reads a fixed boolean key through the source's AbProps.
 */
fun isFlag13651Enabled(source: FlagSource): Boolean = source.getAbProps().getBooleanConfig(13651)

fun isFlag17559Enabled(source: FlagSource): Boolean = source.getAbProps().getBooleanConfig(17559)
