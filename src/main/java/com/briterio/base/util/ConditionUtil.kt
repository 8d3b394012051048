package com.briterio.base.util

import android.content.Context
import com.briterio.base.CoreApp

/**
 * A card's display condition. Its syntax is given nowhere in the app, so it is read as the name of
 * a module that must be enabled ("lineup"), a leading "!" asking for it to be absent.
 */
fun isConditionMet(condition: String, context: Context): Boolean {
    val name = condition.trim().removePrefix("!")
    // The != acts as XOR: "!lineup" is met exactly when lineup is absent.
    return CoreApp.from(context).hasModule(name) != condition.trim().startsWith("!")
}
