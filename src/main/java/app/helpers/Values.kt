package app.helpers

import java.math.BigDecimal

class FieldAccessorConfig(val flags: Int)

/** Reads the field [name] of [target] by reflection. */
class FieldAccessor(val config: FieldAccessorConfig, val type: Class<*>, private val target: Any?, private val name: String) {
    val value: Any?
        get() = target!!.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)
}

data class ScaledDecimal(val amount: BigDecimal, val scale: Int)

data class BoolFlag(val value: Int, val flag: Boolean)

/** A message with its fields and its flag bits. */
class MessageRecord(@JvmField val fields: MessageFields, private val flags: Long) {
    /** Whether any bit of [mask] is set. */
    fun hasFlag(mask: Long): Boolean = flags and mask != 0L
}

class MessageFields(@JvmField val jid: String?)

object ListUtils {
    /** Throws NoSuchElementException for an empty list. */
    fun <T> last(list: List<T>): T = list.last()

    /** The elements after the first [n]. */
    fun <T> drop(iterable: Iterable<T>, n: Int): List<T> = iterable.drop(n)
}

object ArrayUtils {
    /** A fixed-size list backed by [array]. */
    fun <T> asList(array: Array<T>): List<T> = array.asList()
}

class PatternReplacer(pattern: String) {
    private val regex = Regex(pattern)

    fun replace(input: CharSequence, replacement: String): String = regex.replace(input, replacement)
}

object NameFormatter {
    fun format(entry: Any?): String = entry.toString()
}

class ClassNamer(private val cls: Class<*>) {
    fun getName(): String = cls.simpleName
}

object TextAppender {
    /** Appends name=value, a null value as "null". */
    @JvmStatic
    fun append(value: String?, name: String, sb: StringBuilder) {
        sb.append(name).append('=').append(value)
    }
}
