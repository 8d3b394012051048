package com.briterio.base.model.service

import rx.Observable

/** Live friend locations; null while no friend finder module feeds them. */
open class FriendService {
    /**
     * Null rather than an empty stream, so callers check before subscribing.
     */
    open val liveFriendsData: Observable<List<LiveFriend>>? = null
}
