package com.briterio.performers.presentation

import com.briterio.performers.model.database.entity.Performance

/** By start time, then id. */
fun performanceOrder(a: Performance, b: Performance): Int =
        compareValuesBy(a, b, { it.startMillis }, { it.id })
