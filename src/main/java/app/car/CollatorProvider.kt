package app.car

import java.text.Collator

/** The collator the list orders compare names with (the device language's rules), made once. */
object CollatorProvider {
    val collator: Lazy<Collator> = lazy { Collator.getInstance() }
}
