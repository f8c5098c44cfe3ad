package app.strictmode

/** Fragment strict mode's Violation under the name TaskRunnable uses. */
typealias PolicyViolation = androidx.fragment.app.strictmode.Violation
