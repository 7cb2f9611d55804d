package app.helpers

import android.net.Uri
import com.whatsapp.infra.core.jid.Jid
import com.whatsapp.infra.core.jid.UserJid

/** An attribute of a protocol node. */
data class KeyValuePair(val key: String, val value: Any) {
    /** The attribute [key] whose value is the empty value. */
    constructor(empty: EmptyValue, key: String) : this(key, empty)
}

class EmptyValue private constructor() {
    companion object {
        @JvmField
        val INSTANCE = EmptyValue()
    }
}

class NoValue private constructor() {
    companion object {
        @JvmField
        val INSTANCE = NoValue()
    }
}

/** A protocol node: its tag, its attributes and its children. */
class RequestTarget @JvmOverloads constructor(
    var tag: String,
    private val attrs: Array<KeyValuePair>,
    private val children: List<RequestTarget> = emptyList(),
) {
    internal fun attr(name: String?): Any? = attrs.firstOrNull { it.key == name }?.value

    /** The attribute [name] parsed as a number, or [default] when the node has no such attribute. */
    fun getLong(name: String, default: Long): Long = attr(name)?.toString()?.toLong() ?: default

    /** The first child tagged [tag], or null when there is none. */
    fun child(tag: String): RequestTarget? = children.firstOrNull { it.tag == tag }

    companion object {
        @JvmStatic
        fun setTag(node: RequestTarget, tag: String) {
            node.tag = tag
        }
    }
}

object ArrayGetter {
    /** The target's attribute values for [names], in order; null where it has no such attribute. */
    fun query(target: RequestTarget, names: Array<String?>): List<Any?> = names.map { target.attr(it) }

    /** Whether the number [key] spells lies in base..base + limit; the upper end counts only when [checkAlt]. */
    @JvmStatic
    fun isWithin(key: String, base: Long, limit: Long, checkAlt: Boolean): Boolean {
        val number = key.toLong()
        return number >= base && if (checkAlt) number <= base + limit else number < base + limit
    }
}

class NodeHolder(@JvmField val node: RequestTarget?)

class CallQueryResult(@JvmField val data: Any?)

object JidEncoder {
    fun encode(jid: Jid): String = Uri.encode(jid.getRawString())

    /** Whether [jid] has a user and a server part: "user@server". */
    @JvmStatic
    fun isValidJid(jid: Jid?): Boolean {
        val raw = jid?.getRawString() ?: return false
        val at = raw.indexOf('@')
        return at > 0 && at < raw.length - 1
    }
}

/** Reached as UserJid.Companion. */
class UserJidCompanion {
    /** Throws IllegalArgumentException for null and for a string that is no "user@server" jid. */
    fun parse(raw: String?): UserJid {
        val jid = raw?.let(::UserJid)
        require(jid != null && JidEncoder.isValidJid(jid)) { "Not a user jid: $raw" }
        return jid
    }

    companion object {
        @JvmStatic
        fun create(jid: String?): UserJid = UserJid.Companion.parse(jid)
    }
}
