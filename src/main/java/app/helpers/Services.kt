package app.helpers

import android.app.Application
import android.content.Context
import com.google.common.base.Optional

/** Null checks of the helpers' values and parameters; each throws NullPointerException for null. */
object Checks {
    @JvmStatic
    fun checkNotNull(value: Any?) {
        if (value == null) throw NullPointerException()
    }

    /** [index] is the position of the parameter, named in the message. */
    @JvmStatic
    fun checkNotNullParameter(value: Any?, index: Int) {
        if (value == null) throw NullPointerException("Parameter $index must not be null")
    }

    @JvmStatic
    fun checkNotNullWithMessage(value: Any?, message: String) {
        if (value == null) throw NullPointerException(message)
    }

    @JvmStatic
    fun checkValue(value: Any?, index: Int) = checkNotNullParameter(value, index)

    @JvmStatic
    fun fail(name: String): Nothing =
        throw UninitializedPropertyAccessException("lateinit property $name has not been initialized")
}

object NullChecks {
    fun assertNotNull(value: Any?) = Checks.checkNotNull(value)
}

/** The host's services by numeric id. */
object ServiceLocator {
    private val services = HashMap<Int, Any>()

    /** The host's way in: registers [service] under [id]. */
    @JvmStatic
    fun register(id: Int, service: Any) {
        services[id] = service
    }

    @JvmStatic
    fun get(id: Int): Any? = services[id]

    fun getOptional(id: Int): Optional<Any> = Optional.fromNullable(get(id))
}

/** The same registry as [ServiceLocator]. */
object ServiceRegistry {
    @JvmStatic
    fun get(id: Int): Any? = ServiceLocator.get(id)
}

/** The Application the host runs under. */
object AppContextHolder {
    private lateinit var application: Application

    /** The host's way in, at start. */
    @JvmStatic
    fun set(application: Application) {
        this.application = application
    }

    fun getApplication(): Application = application

    @JvmStatic
    fun get(): Application = getApplication()
}

/** A provider the host hands in; Kotlin reads it as [instance], Java as [value]. */
class ComponentHolder(@JvmField val value: Holder<*>) {
    val instance: Holder<*> get() = value
}

class ComponentHost(@JvmField val gateway: Holder<*>, @JvmField val registry: Holder<*>)

object ComponentLookup {
    /** The context, or failing that its application context, as [cls]. */
    @JvmStatic
    fun <T> get(context: Context, cls: Class<T>): T =
        cls.cast(if (cls.isInstance(context)) context else context.applicationContext)
}

object IntentBuilderFactory {
    fun getInstance(): IntentBuilderFactory = this

    fun newBuilder(): IntentBuilder = IntentBuilder()
}

class IntentBuilder
