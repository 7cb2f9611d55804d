/*
 * Declares the contract between the host app and the helpers: the host implements the first group
 * of interfaces and the helpers only call them, while the memberless interfaces at the end serve
 * only as types that values are cast to or passed through. Most single-method contracts are fun
 * interfaces, so a caller can supply them as lambdas, as the tests do with Holder { props }. Data
 * flows from host to helper through providers such as Holder, which ComponentHolder and
 * ComponentHost wrap. It flows back out through sinks such as RequestSender, FieldAdder and
 * LogBuilder, which receive what the helpers build.
 */
package app.helpers

import android.content.Context
import android.view.View

// What the host app hands in: it implements these, the helpers only call them.

interface AbProps {
    /**
     * Each method is keyed only by a numeric code, and the implementation alone decides what a
     * code means. A fake in the tests answers every int code with code + 1, so callers get a value
     * for any code.
     */
    fun getIntConfig(code: Int): Int
    fun getBooleanConfig(code: Int): Boolean
    fun getConfigValue(code: Int): Any?
}

interface Sender {
    fun getValue(): Any?
    fun send(event: Any?)
}

/**
 * get may be called more than once, and the implementation decides whether each call yields the
 * same object; ComponentHolder and ComponentHost keep one of these rather than its result.
 */
fun interface Holder<T> { fun get(): T }
fun interface ClockValue { fun readLong(): Long }
fun interface ItemList { fun itemAt(index: Int): ItemList }

/**
 * In the tests, entry stays null until ensureLoaded has run, and the helpers that read entry are
 * expected to have called ensureLoaded first.
 */
interface LoadableRecord {
    val entry: Any?
    fun ensureLoaded()
}

fun interface StringProvider { fun readString(): String }
fun interface IndexedSource { fun get(index: Int): Any? }
fun interface TextTruncator { fun format(context: Context, value: Int): CharSequence }
fun interface ViewFinder { fun findViewById(id: Int): View }
fun interface ValueReporter { fun report(key: String, timestamp: Long) }
fun interface TimestampSource { fun getTimestamp(): Long }
fun interface ErrorListener { fun onError(error: ErrorFactory) }

/**
 * Both methods take the same arguments. In the tests the helpers reach send with a timeout of 0
 * and enqueue with a timeout of 32000, both with code 204.
 */
interface RequestSender {
    fun send(context: RequestContext, target: RequestTarget, path: String, code: Int, timeoutMillis: Long)
    fun enqueue(context: RequestContext, target: RequestTarget, path: String, code: Int, timeoutMillis: Long)
}

fun interface GetRequestSender {
    fun send(context: RequestContext, target: RequestTarget, type: String, timeoutMillis: Long)
}

interface FieldAdder {
    fun add(attribute: KeyValuePair)
    fun addValue(value: String)
}

interface DispatchTarget {
    /**
     * code is nullable, and argument may be taken from defaultArgument when a caller has none of
     * its own.
     */
    fun dispatch(type: MessageType, code: Int?, text: String, argument: Any?, flags: Int)
    fun defaultArgument(): Any?
}

fun interface LogBuilder { fun log(text: String) }
fun interface StringArrayStore { fun lookup(key: String): Any? }
interface ViewHolderRef { val view: View? }

interface QueryTarget {
    fun testPrimary(value: Any?): Boolean
    fun testSecondary(value: Any?): Boolean
}

fun interface ValueSource { fun getKey(): Any? }
fun interface FlagSource { fun getAbProps(): AbProps }
interface LongHolder { val value: Long? }
fun interface CallManager { fun getCurrentCallId(): String }
fun interface NodeProvider { fun build(): RequestTarget }
fun interface QueryEngine { fun query(query: String, mediaType: String, limit: Long): CallQueryResult }
fun interface Releasable { fun release(reason: Any?) }
fun interface ContextProvider { fun getContext(): Context }
fun interface TaskRunner { fun run() }
fun interface FlagSetter { fun setFlag(flag: Boolean) }
fun interface ListenerHost { fun addListener(listener: Listener) }
fun interface Resolver { fun resolve(key: Key): Any? }
fun interface IqChecker { fun check(node: RequestTarget, tag: String): Boolean }
fun interface DialogHost { fun show(titleRes: Int, messageRes: Int) }

// Only cast to or passed on by the helpers.

interface Service244
interface Service913
interface Service1187
interface Service1363
interface Service1385
interface Service2359
interface Service2511
interface Service2710
interface Service3076
interface Service3497
interface Service4000
interface Service4013
interface Service4065
interface Service4574
interface Service5052
interface Service5199
interface Service49377
interface Coordinator
interface Gateway
interface Registry
interface Dispatcher
interface Tracker
interface Repository
interface Scheduler
interface PasskeyLogger
interface NotificationsViewModel
interface InjectedComponent
interface PrimaryService
interface CoreService
interface SupportService
interface CommonService
interface SharedService
interface TypedAccessor<T>
interface MessageType
interface Listener
interface Key
interface RequestContext
interface ErrorSource
