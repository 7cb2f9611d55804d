/*
 * Collects small static helpers that callers use in place of repeating short sequences: casting
 * objects fetched from a numeric service lookup, a component holder or a lazy value to the type
 * the caller expects, tagging and building request nodes, appending fields to StringBuilders and
 * maps, and writing boxed values into fixed positions of Object arrays. The class has no fields
 * and none of its methods calls another, so each helper depends only on its arguments and the
 * lookups it names. Every cast is a plain Java cast, so a holder or lookup key that yields an
 * object of another type fails with ClassCastException at the call site.
 */
package app.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.whatsapp.calling.camera.VoipCameraManager;
import com.whatsapp.calling.infra.voipcalling.CallInfo;
import com.whatsapp.calling.service.VoiceServiceEventCallback;
import com.whatsapp.chatinfo.ContactInfoActivity;
import com.whatsapp.hera.HeraWhatsAppHostCallEngine;
import com.whatsapp.infra.attachment.E2EThumbnailValidator;
import com.whatsapp.infra.core.jid.UserJid;
import com.whatsapp.mediacomposer.mediacomposerfilter.filter.FilterUtils;
import com.whatsapp.settings.ui.SettingsPasskeysViewModel;
import com.whatsapp.settings.ui.notificationsandsounds.NotificationsAndSoundsFragment;

import java.text.DateFormat;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import kotlin.Lazy;

public abstract class MiscHelpers {

    /**
     * Maps any nonzero input to 1 and zero to 2, so flagOf(5) and flagOf(-1) both give 1 while
     * flagOf(0) gives 2.
     */
    public static int flagOf(int v) {
        return v != 0 ? 1 : 2;
    }

    /**
     * Reads one item from the parcel's current position, adds it to the collection and returns idx
     * plus one, so a caller looping from 0 to a count reads items in order; for example idx 3
     * returns 4.
     */
    public static int readParcelInto(Parcel parcel, Parcelable.Creator<?> creator,
                                     AbstractCollection collection, int idx) {
        Object item = creator.createFromParcel(parcel);
        collection.add(item);
        return idx + 1;
    }

    public static int fillSlotsTwo(Object target, Object value, int other) {
        Checks.checkValue(target, other);
        Checks.checkValue(value, 2);
        return 2;
    }

    public static int fillSlotsThree(Object target, Object value, int other) {
        Checks.checkValue(target, other);
        Checks.checkValue(value, 3);
        return 3;
    }

    /**
     * Returns 0 for null, while an empty array hashes to 1 through Arrays.hashCode, so a null
     * array and an empty one stay distinguishable.
     */
    public static int hashBytesOrZero(byte[] bytes) {
        if (bytes != null) {
            return Arrays.hashCode(bytes);
        }
        return 0;
    }

    /**
     * Passes 0L as the second argument of getLong for the named attribute.
     */
    public static long getLongAttr(RequestTarget target, String attrName) {
        return target.getLong(attrName, 0L);
    }

    /**
     * The returned Application comes from AppContextHolder, not from the callback.
     */
    public static Application getApplicationFrom(VoiceServiceEventCallback callback) {
        callback.waContext.get();
        return AppContextHolder.get();
    }

    public static Drawable getTintedDrawable(Context context, int attrId, int defaultVal,
                                             int mask) {
        // The drawable must be resolved before tinting because the tint step takes it as input
        // along with the mask.
        Drawable drawable = AttrResolver.resolve(context, attrId, defaultVal);
        return DrawableTinter.tint(context, mask, drawable);
    }

    /**
     * The numeric getters fetch from ServiceLocator or ServiceRegistry by key and cast the result;
     * the number passed is the only thing that selects the service.
     */
    public static Service1385 getService1385() {
        return (Service1385) ServiceLocator.get(1385);
    }

    public static CallManager getService1376() {
        return (CallManager) ServiceLocator.get(1376);
    }

    public static Service1363 getService1363() {
        return (Service1363) ServiceLocator.get(1363);
    }

    /**
     * The holder-based getters all read the same holder.value field and differ only in the cast,
     * so the caller must pass the holder that actually wraps the requested type.
     */
    public static Coordinator getCoordinator(ComponentHolder holder) {
        return (Coordinator) holder.value.get();
    }

    public static Gateway getGateway(ComponentHost host) {
        return (Gateway) host.gateway.get();
    }

    public static Registry getRegistry(ComponentHost host) {
        return (Registry) host.registry.get();
    }

    public static Dispatcher getDispatcher(ComponentHolder holder) {
        return (Dispatcher) holder.value.get();
    }

    public static Service4013 getService4013() {
        return (Service4013) ServiceLocator.get(4013);
    }

    public static Service4574 getService4574() {
        return (Service4574) ServiceLocator.get(4574);
    }

    public static AbProps getAbProps(VoiceServiceEventCallback callback) {
        return (AbProps) callback.abProps.get();
    }

    public static Service4065 getService4065() {
        return (Service4065) ServiceLocator.get(4065);
    }

    public static Service1187 getService1187() {
        return (Service1187) ServiceRegistry.get(1187);
    }

    public static Service2710 getService2710() {
        return (Service2710) ServiceRegistry.get(2710);
    }

    public static E2EThumbnailValidator getE2EThumbnailValidator() {
        return (E2EThumbnailValidator) ServiceLocator.get(49870);
    }

    public static Service4000 getService4000() {
        return (Service4000) ServiceLocator.get(4000);
    }

    public static Tracker getTracker(ComponentHolder holder) {
        return (Tracker) holder.value.get();
    }

    public static Repository getRepository(ComponentHolder holder) {
        return (Repository) holder.value.get();
    }

    /**
     * Builds the UserJid from the raw jid stored in the message's fields each time it is called.
     */
    public static UserJid getUserJidOf(MessageRecord msg) {
        return UserJidCompanion.create(msg.fields.jid);
    }

    public static Service244 getService244() {
        return (Service244) ServiceLocator.get(244);
    }

    public static Service3076 getService3076() {
        return (Service3076) ServiceLocator.get(3076);
    }

    public static Service3076 getHeldService3076(ComponentHolder holder) {
        return (Service3076) holder.value.get();
    }

    public static Service913 getService913() {
        return (Service913) ServiceRegistry.get(913);
    }

    public static Service5052 getService5052() {
        return (Service5052) ServiceLocator.get(5052);
    }

    public static KeyValuePair newSetIqType() {
        return new KeyValuePair("type", "set");
    }

    /**
     * Tags the node as iq first, then returns whatever the provider builds; the node passed in is
     * not itself returned.
     */
    public static RequestTarget buildIqWithNode(RequestTarget node, NodeProvider provider) {
        RequestTarget.setTag(node, "iq");
        return provider.build();
    }

    /**
     * Same tagging as buildIqWithNode, but the result is the node kept in the holder rather than a
     * freshly built one.
     */
    public static RequestTarget buildIqWithHolder(RequestTarget node, NodeHolder holder) {
        RequestTarget.setTag(node, "iq");
        return holder.node;
    }

    // Stores the value through an Object[] view; a non-String value fails with ArrayStoreException.
    public static RequestTarget addStringAttr(RequestTarget node, Object value, String[] strings) {
        ((Object[]) strings)[0] = value;
        return node.child(strings[0]);
    }

    public static Service3497 getService3497() {
        return (Service3497) ServiceLocator.get(3497);
    }

    public static RequestSender getService177() {
        return (RequestSender) ServiceLocator.get(177);
    }

    public static Service49377 getService49377() {
        return (Service49377) ServiceLocator.get(49377);
    }

    public static Service5199 getService5199() {
        return (Service5199) ServiceLocator.get(5199);
    }

    public static FilterUtils getFilterUtils() {
        return (FilterUtils) ServiceLocator.get(5717);
    }

    public static Scheduler getScheduler(ComponentHolder holder) {
        return (Scheduler) holder.value.get();
    }

    /**
     * The second constructor argument is always false here.
     */
    public static BoolFlag newBoolFlag(int value) {
        return new BoolFlag(value, false);
    }

    public static PasskeyLogger getPasskeyLogger(Lazy lazy) {
        // Calling getValue on the Lazy creates the view model on first access, so this may run its
        // initialization.
        PasskeyLogger logger = ((SettingsPasskeysViewModel) lazy.getValue()).logger;
        if (logger != null) {
            return logger;
        }
        // If Checks.fail returns normally, the following throw null raises a NullPointerException,
        // so a null logger never reaches the caller.
        Checks.fail("logger");
        throw null;
    }

    public static Service2359 getService2359() {
        return (Service2359) ServiceLocator.get(2359);
    }

    public static CallQueryResult queryCallResult(QueryEngine engine, String query, String mediaType) {
        // The third argument is fixed at -1L for every query made through this helper.
        return engine.query(query, mediaType, -1L);
    }

    public static Service2511 getService2511() {
        return (Service2511) ServiceLocator.get(2511);
    }

    public static NotificationsViewModel getNotificationsViewModel(NotificationsAndSoundsFragment fragment) {
        return (NotificationsViewModel) fragment.viewModel.getValue();
    }

    public static DialogHost getDialogHost(Context context) {
        return (DialogHost) ComponentLookup.get(context, DialogHost.class);
    }

    public static Integer toInteger(Object value) {
        // Accepts any Number and narrows it with intValue, so a Double 3.9 gives 3, a Long above
        // the int range wraps, and a null value throws NullPointerException.
        return ((Number) value).intValue();
    }

    public static Long minSafeLong() {
        // The value is minus (2^53 - 1), the lowest integer a double represents exactly together
        // with all integers between it and zero.
        return -9007199254740991L;
    }

    public static Long maxSafeLong() {
        // The value is 2^53 - 1, the largest integer that a double represents exactly together
        // with every smaller integer.
        return 9007199254740991L;
    }

    public static Long constantOne() {
        return 1L;
    }

    public static Long constantTwo() {
        return 2L;
    }

    public static Long constantFifty() {
        return 50L;
    }

    public static Long constantHundred() {
        return 100L;
    }

    public static Long constantTwoHundred() {
        return 200L;
    }

    public static Long constantFourHundred() {
        return 400L;
    }

    public static Long constant429() {
        return 429L;
    }

    public static Long constantFiveHundred() {
        return 500L;
    }

    public static Long getPrefLong(SharedPreferences prefs, String key) {
        // Reads the preference as an int and widens it, so a missing key yields 0, and on Android
        // a key stored under another type makes getInt throw ClassCastException.
        return (long) prefs.getInt(key, 0);
    }

    public static Object getCaptureStateValue(VoipCameraManager voipCameraManager) {
        // Returns the capture state value held at the moment of the call; later changes to the
        // state are not reflected in the returned object.
        return VoipCameraManager.access$get_captureState(voipCameraManager).getValue();
    }

    public static String getCurrentCallId(Holder holder) {
        return ((CallManager) holder.get()).getCurrentCallId();
    }

    public static String getCallEngineResult(CallInfo callInfo, HeraWhatsAppHostCallEngine engine) {
        String callId = callInfo.callId;
        // The call id is checked before the engine sees it, so a call without an id fails here
        // instead of inside the engine.
        Checks.checkNotNull(callId);
        return engine.getResult(callId);
    }

    public static String getNameOfClass(Class clazz) {
        return new ClassNamer(clazz).getName();
    }

    public static String formatDate(DateFormat format, long timeMillis) {
        // The long is taken as milliseconds since the epoch; the text follows the given format's
        // pattern, locale and time zone.
        return format.format(new Date(timeMillis));
    }

    /**
     * Releases a non-null argument and always returns null, which lets a caller release and clear
     * a field in one assignment, such as field = clearAndNull(field).
     */
    public static Releasable clearAndNull(Releasable releasable) {
        if (releasable != null) {
            releasable.release(null);
        }
        return null;
    }

    public static ResultWrapper createResult(ContextProvider provider) {
        return ResultFactory.create(provider.getContext());
    }

    public static void finishWithCancel(Activity activity) {
        // The result must be set before finish() for the caller to receive it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public static void performHapticTap(View view) {
        // FLAG_IGNORE_GLOBAL_SETTING asks for the tap feedback even when haptic feedback is turned
        // off in system settings.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    public static void hideViews(View keyboard, View panel) {
        // GONE removes both views from layout, so surrounding views take their space, unlike
        // INVISIBLE.
        keyboard.setVisibility(View.GONE);
        panel.setVisibility(View.GONE);
    }

    public static void runHeldTask(Holder holder) {
        ((TaskRunner) holder.get()).run();
    }

    public static void setHeldFlag(Holder holder) {
        ((FlagSetter) holder.get()).setFlag(true);
    }

    public static void addListenerOnHolder(Holder holder, Listener listener) {
        ((ListenerHost) holder.get()).addListener(listener);
    }

    public static void dispatchWithDefault(CallEngineGate callEngineGate, Callback callback, boolean immediate) {
        // The dispatch always uses DispatchDefaults.value and a null argument in the third
        // position; only the gate, callback and immediate flag vary.
        CallEngineGate.dispatch(DispatchDefaults.value, callEngineGate, null, callback, immediate);
    }

    public static void storeResultInArray(Resolver resolver, Key key, Object[] slots) {
        // Uses slot 0 of the array as an out-parameter, so the array must have at least one
        // element.
        slots[0] = resolver.resolve(key);
    }

    public static void addLongAttrNode(FieldAdder adder, String name, long value) {
        adder.add(new KeyValuePair(name, value));
    }

    public static void appendResultField(CallQueryResult callQueryResult, String name, StringBuilder sb) {
        sb.append(name);
        sb.append(callQueryResult.data);
    }

    public static void showDialogDefault(DialogHost dialogHost) {
        dialogHost.show(R.string.default_dialog_title, R.string.default_dialog_message);
    }

    public static void appendMediaType(Integer mediaType, StringBuilder sb) {
        // A null media type is passed through as null rather than the text "null"; a value of 3
        // becomes "3".
        TextAppender.append(mediaType == null ? null : mediaType.toString(), "messageMediaType", sb);
    }

    public static void putMediaType(Integer mediaType, Map map) {
        // Stores null for a missing media type instead of the string "null", so readers of the map
        // can tell the two apart.
        map.put("message_media_type", mediaType == null ? null : mediaType.toString());
    }

    public static void applyValue(Object key, Object value) {
        Applier.apply(null, value, (Applier) key);
    }

    public static void appendThreeParts(Object part0, Object part1, String separator, StringBuilder sb) {
        // The separator goes between the two parts, so "a", "b" and ", " produce "a, b".
        sb.append(part0);
        sb.append(separator);
        sb.append(part1);
    }

    public static void appendWithSpace(Object value, StringBuilder sb) {
        // Each call leaves a trailing space, so consecutive calls build "x y " with a space at the
        // end.
        sb.append(value);
        sb.append(' ');
    }

    public static void sendToHeld(Object event, Lazy sender) {
        ((Sender) sender.getValue()).send(event);
    }

    /**
     * A null string is appended as the text "null", as StringBuilder does for null String
     * arguments.
     */
    public static void appendStrings(String str1, String str2, String str3, StringBuilder sb) {
        sb.append(str1);
        sb.append(str2);
        sb.append(str3);
    }

    public static void appendWithMapSize(String label, StringBuilder sb, Map map) {
        // Only the entry count is written, not the contents: label "n=" with a two-entry map
        // appends "n=2".
        sb.append(label);
        sb.append(map.size());
    }

    public static void addNewNode(String attrName, AbstractCollection nodes,
                                  KeyValuePair[] attrs) {
        // Each call appends a new node built from the name and attributes, so repeated calls add
        // duplicates rather than replacing.
        nodes.add(new RequestTarget(attrName, attrs));
    }

    public static void setSlotSeven(Object[] slots, int value) {
        // The int is boxed into slot 7, so the array needs at least 8 elements or
        // ArrayIndexOutOfBoundsException is thrown; setSlotEight needs at least 9.
        slots[7] = value;
    }

    public static void setSlotEight(Object[] slots, int value) {
        slots[8] = value;
    }

    public static void setIdSlots(Object[] slots, Object value) {
        // Fills two adjacent slots: the given value at 1 and the fixed text "id_" at 2.
        slots[1] = value;
        slots[2] = "id_";
    }

    public static void setSlotZero(Object[] slots, boolean value) {
        slots[0] = value;
    }

    public static void setSlotOne(Object[] slots, boolean value) {
        slots[1] = value;
    }

    public static void setSlotTwo(Object[] slots, boolean value) {
        slots[2] = value;
    }

    public static void setSlotFour(Object[] slots, boolean value) {
        slots[4] = value;
    }

    public static boolean isContactInfoVisible(ContactInfoActivity activity) {
        // The result depends only on whether the activity's contact jid passes the encoder's
        // validity check.
        return JidEncoder.isValidJid(activity.getContactJid());
    }

    public static boolean hasFlag1(MessageRecord msg) {
        return msg.hasFlag(1L);
    }

    public static boolean hasFlag131072(MessageRecord msg) {
        // Tests bit 17 of the message flags (131072 is 1L << 17), while hasFlag1 tests bit 0.
        return msg.hasFlag(131072L);
    }

    public static boolean checkIqResult(RequestTarget node, IqChecker checker, Object expected) {
        // The expected value is checked against 2 before the tag check, and the result comes only
        // from the checker's test for the "iq" tag.
        Checks.checkValue(expected, 2);
        return checker.check(node, "iq");
    }

    public static boolean equalsBool(Object value, boolean expected) {
        // expected is boxed to Boolean, so this is true only when value is a Boolean of the same
        // value; a String "true" gives false and a null value throws NullPointerException.
        return value.equals(expected);
    }

    public static boolean isWithinLimit(String key, long base, boolean checkAlt) {
        // The limit argument is fixed at 100 for every key checked through this helper.
        return ArrayGetter.isWithin(key, base, 100L, checkAlt);
    }
}
