package app.holder

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.TypedValue
import com.prirotor.app.app.MainActivity
import java.util.ArrayList
import java.util.HashMap

/**
 * Shared holder whose behaviour is selected by [kind]; [primary] and [secondary]
 * hold the state that the selected behaviour works on.
 */
class DispatchHolder(
    @JvmField val kind: Int,
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?,
) {
    // Its members for library callbacks (Retrofit, Glide, emoji2, Crashlytics, AGConnect, the
    // splash screen, flows, Huawei location), its popup items (kind 21, the avatar delete, is now
    // CarFlagAction(..., 21)) and the Login DAO constructor (kind 0, now app.login.db.LoginDaoImpl)
    // are in DispatchHolderOtherKinds.kt, out of the build.

    // Same fields as the primary constructor, but with the two values given in swapped order.
    constructor(kind: Int, secondary: Any?, primary: Any?, swapped: Boolean) : this(kind, primary, secondary)

    /**
     * Default construction is kind 19, with an empty ArrayList as primary and an empty HashMap as
     * secondary, which are the shapes that listFor casts them to.
     */
    constructor() : this(19, ArrayList<Any?>(), HashMap<String, MutableList<Any?>>())

    /**
     * Kind 7 keeps the context in primary and leaves secondary null.
     */
    constructor(context: Context) : this(7, context, null)

    /**
     * The attribute is resolved with reference resolution. Only when it resolves and yields a
     * nonzero resource id does that id become the activity's theme, so an unresolved attribute or
     * a plain inline value leaves the theme as it was. Requires primary to be a MainActivity.
     */
    fun applyThemeResource(currentTheme: Resources.Theme, typedValue: TypedValue) {
        if (currentTheme.resolveAttribute(2130904024, typedValue, true)) {
            val resourceId = typedValue.resourceId
            if (resourceId != 0) {
                (primary as MainActivity).setTheme(resourceId)
            }
        }
    }

    /**
     * Requires primary to be a MainActivity. One TypedValue is reused for every lookup, and each
     * resolve overwrites it. applyThemeResource therefore resolves its own attribute into it
     * before reading the resource id.
     */
    fun applyTheme() {
        val typedValue = TypedValue()
        val currentTheme = (primary as MainActivity).theme
        currentTheme.resolveAttribute(2130904406, typedValue, true)
        if (currentTheme.resolveAttribute(2130904404, typedValue, true)) {
            currentTheme.getDrawable(typedValue.resourceId)
        }
        currentTheme.resolveAttribute(2130904124, typedValue, true)
        applyThemeResource(currentTheme, typedValue)
    }

    /**
     * Synchronized on this holder so that registering a name and creating its list happen
     * together. Requires the no-arg construction's list and map.
     */
    @Synchronized
    fun listFor(username: String): MutableList<Any?> {
        // This check keeps names unique. For example, calling twice with "a" leaves a single "a"
        // in the list.
        if (!(primary as ArrayList<*>).contains(username)) {
            (primary as ArrayList<Any?>).add(username)
        }
        val listeners = (secondary as HashMap<String, MutableList<Any?>>)[username]
        // A missing key and a key mapped to null both get a fresh empty list. Later calls for that
        // name return the same instance, so additions made by callers persist.
        if (listeners == null) {
            (secondary as HashMap<String, MutableList<Any?>>)[username] = ArrayList()
            return (secondary as HashMap<String, MutableList<Any?>>)[username]!!
        }
        return listeners
    }

    override fun toString(): String = when (kind) {
        6 -> "SecurityResourcesReader{mKey=, encrypt=true}"
        20 -> throw UnsupportedOperationException("DispatchHolder kind 20")
        else -> super.toString()
    }

    companion object {
        @JvmStatic
        fun findCustomTabsPackage(activity: MainActivity): String? {
            // Finds the package that handles a plain http VIEW intent, then returns it only if
            // that package also exposes the Custom Tabs service.
            val packageManager = activity.packageManager
            val viewIntent = Intent("android.intent.action.VIEW", Uri.parse("http://"))
            val resolvedActivity = packageManager.resolveActivity(viewIntent, 0)
            var packagesSupportingCustomTabs: ArrayList<String> = ArrayList()
            if (resolvedActivity != null) {
                val resolvedActivityInfo = resolvedActivity.activityInfo

                val defaultPackage = resolvedActivityInfo.packageName
                // The candidate list holds at most the default handler's package.
                packagesSupportingCustomTabs = ArrayList(packagesSupportingCustomTabs.size + 1)
                packagesSupportingCustomTabs.add(defaultPackage)
            }
            val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
            for (candidate in packagesSupportingCustomTabs) {
                serviceIntent.setPackage(candidate)
                if (packageManager.resolveService(serviceIntent, 0) != null) {
                    return candidate
                }
            }
            // From API 30, package visibility rules can hide other apps from these queries, which
            // is why the warning is logged only there.
            if (Build.VERSION.SDK_INT >= 30) {
                Log.w(
                    "CustomTabsClient",
                    "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName."
                )
            }
            // Null means no handler resolved, or the handler does not declare the Custom Tabs
            // service.
            return null
        }
    }
}
