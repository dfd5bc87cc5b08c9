package functions

import toast.ToastRuleSet

/** A callback without arguments that gives back a [T]. */
typealias Callback<T> = () -> T

/** Fills a [ToastRuleSet] with its rules. */
typealias ToastConfigurator = ToastRuleSet.() -> Unit
