package app.helpers

import android.content.Context
import android.os.Handler
import android.os.Looper

fun interface Callback : Runnable

class CallEngineGate {
    companion object {
        /** Runs [callback] at once when [immediate], else posts it through [defaults] to the main looper. */
        @JvmStatic
        fun dispatch(defaults: Handler, gate: CallEngineGate, extra: Any?, callback: Callback, immediate: Boolean) {
            if (immediate) callback.run() else defaults.post(callback)
        }
    }
}

object DispatchDefaults {
    @JvmField
    val value = Handler(Looper.getMainLooper())
}

/** Takes the values that [apply] hands it. */
fun interface Applier {
    fun accept(value: Any?)

    companion object {
        @JvmStatic
        fun apply(target: Any?, value: Any?, applier: Applier) = applier.accept(value)
    }
}

/** The error handed to [ErrorListener.onError], carrying its source. */
class ErrorFactory(val source: ErrorSource) {
    companion object {
        fun create(source: ErrorSource) = ErrorFactory(source)
    }
}

class ResultWrapper(val context: Context)

object ResultFactory {
    @JvmStatic
    fun create(context: Context) = ResultWrapper(context)
}
