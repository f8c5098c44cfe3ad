/*
 * Looks up navigator names from a class annotation through a cache, tests whether a byte is a
 * UTF-8 continuation byte, and formats messages leniently. format fills each %s in order with an
 * argument's string form. It never fails on a null argument or on a throwing toString(), and
 * Checks builds its index messages with it.
 */
package app.core

import navigation.U_2
import navigation.W_2
import java.util.logging.Level
import java.util.logging.Logger

object Strings {
    fun getNavigatorName(navigatorClass: Class<*>): String {
        val classToNameCache = W_2.b
        // On a miss the value of the U_2 annotation is read and cached. A missing annotation or an
        // empty value throws IllegalArgumentException and caches nothing.
        var name = classToNameCache.get(navigatorClass)
        if (name == null) {
            val navigatorName = navigatorClass.getAnnotation(
                U_2::class.java
            )
            name = navigatorName?.value
            require(!(name == null || name.length <= 0)) {
                "No @Navigator.Name annotation found for ${navigatorClass.simpleName}"
            }
            classToNameCache.put(navigatorClass, name)
        }
        return name
    }

    // true for every byte that is not a UTF-8 continuation byte (0x80..0xBF)
    fun isNotUtf8Continuation(b: Byte): Boolean {
        // Bytes are signed, so 0xBF is -65 and returns false, while 0xC0 (-64) and every ASCII
        // byte return true.
        return b > -65
    }

    fun format(template: String, vararg args: Any?): String {
        // the arguments are replaced in place by their string forms, tolerating failing toString() calls
        @Suppress("UNCHECKED_CAST")
        val args = args as Array<Any?>
        for (index in args.indices) {
            val arg = args[index]
            args[index] = if (arg == null) {
                "null"
            } else {
                try {
                    arg.toString()
                } catch (e: Exception) {
                    // A throwing toString() is replaced by the class name, identity hash and
                    // exception class, and the exception is logged as a warning.
                    val objectToString = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                    Logger.getLogger("com.google.common.base.Strings")
                        .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                    "<" + objectToString + " threw " + e.javaClass.name + ">"
                }
            }
        }

        // start substituting the arguments into the '%s' placeholders
        val builder = StringBuilder(
            template.length + 16 * args.size
        )
        var templateStart = 0
        var i = 0
        // The loop stops at whichever runs out first, arguments or placeholders, and the template
        // text left after that is copied as is.
        while (i < args.size) {
            val placeholderStart = template.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
                break
            }
            builder.append(template, templateStart, placeholderStart)
            builder.append(args[i++])
            templateStart = placeholderStart + 2
        }
        builder.append(template, templateStart, template.length)

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.size) {
            builder.append(" [")
            builder.append(args[i++])
            while (i < args.size) {
                builder.append(", ")
                builder.append(args[i++])
            }
            builder.append(']')
        }
        return builder.toString()
    }
}
