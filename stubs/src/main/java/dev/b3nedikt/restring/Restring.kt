// Stands in for the Restring library (dev.b3nedikt.restring), which is not served: no remote strings, resources as they are.
package dev.b3nedikt.restring

import android.content.Context
import android.content.ContextWrapper

object Restring {
    @JvmStatic
    fun wrapContext(base: Context): ContextWrapper = ContextWrapper(base)
}
