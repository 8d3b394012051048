package com.briterio.base.model.service

/** AR support of the device; null (unknown, so no AR) while no AR module answers. */
open class ArService {
    /**
     * Null here means unknown, which callers must treat as no AR.
     */
    open fun deviceSupportsAr(): Boolean? = null

    /**
     * Null, not false: whether ARCore is installed is unknown here.
     */
    open val isArCoreInstalled: Boolean? = null
}
