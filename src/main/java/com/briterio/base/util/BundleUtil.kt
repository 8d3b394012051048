package com.briterio.base.util

import android.os.Bundle

/** True when both bundles hold the same keys with equal values; nested bundles are compared alike. */
fun equalBundles(one: Bundle, two: Bundle): Boolean {
    // Unequal key sets fail at once, so all() need only walk one side.
    if (one.keySet() != two.keySet()) return false
    return one.keySet().all { key ->
        @Suppress("DEPRECATION")
        val a = one.get(key)
        @Suppress("DEPRECATION")
        val b = two.get(key)
        if (a is Bundle && b is Bundle) equalBundles(a, b) else a == b
    }
}
