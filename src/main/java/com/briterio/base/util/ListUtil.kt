/*
 * Joins a list of lists into one list, keeping the order, through the standard flatten.
 */
package com.briterio.base.util

fun <T> List<List<T>>.flattenList(): List<T> = flatten()
