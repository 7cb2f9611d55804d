package app.helpers

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

object AttrResolver {
    /** The resource id that [attr] has in the context's theme, or [fallbackRes] when the theme does not set it. */
    fun resolveResourceId(context: Context, attr: Int, fallbackRes: Int): Int {
        val value = TypedValue()
        val found = context.theme.resolveAttribute(attr, value, true) && value.resourceId != 0
        return if (found) value.resourceId else fallbackRes
    }

    @JvmStatic
    fun resolve(context: Context, attr: Int, fallbackRes: Int): Drawable =
        context.getDrawable(resolveResourceId(context, attr, fallbackRes))!!
}

object ColorResolver {
    fun getColor(context: Context, colorRes: Int): Int = context.getColor(colorRes)
}

object DrawableTinter {
    fun setTint(view: ImageView, color: Int) = TintUtils.setImageTintList(ColorStateList.valueOf(color), view)

    /** The drawable, mutated so that its tint is its own, tinted with the colour of [colorRes]. */
    @JvmStatic
    fun tint(context: Context, colorRes: Int, drawable: Drawable): Drawable =
        drawable.mutate().apply { setTint(ColorResolver.getColor(context, colorRes)) }
}

object TintUtils {
    fun setImageTintList(tint: ColorStateList, view: ImageView) {
        view.imageTintList = tint
    }
}

object TextSetter {
    fun setText(view: TextView, text: CharSequence) {
        view.text = text
    }
}

object DialogHelper {
    fun show(fragment: DialogFragment, manager: FragmentManager) = fragment.show(manager, null)
}

/** What keeps view models: one per class. */
open class ViewModelOwner {
    internal val viewModels = HashMap<Class<*>, ViewModelInstance>()
}

interface ViewModelInstance

class PaymentViewModel : ViewModelInstance

class ViewModelFactory(private val owner: ViewModelOwner) {
    /** The owner's view model of [cls], made with its no-argument constructor on first use. */
    fun <T : ViewModelInstance> get(cls: Class<T>): T =
        cls.cast(owner.viewModels.getOrPut(cls) { cls.getDeclaredConstructor().newInstance() })
}
