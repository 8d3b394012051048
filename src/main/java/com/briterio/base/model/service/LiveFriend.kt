package com.briterio.base.model.service

import com.google.android.gms.maps.model.LatLng

/** A friend's shared location, as the friend finder reports it. */
data class LiveFriend(
    val id: String?,
    val name: String,
    val location: LatLng,
    val avatarUrl: String?,
    val updateTimestamp: Long
)
