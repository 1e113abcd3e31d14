/*
 * An immutable entry; time defaults to creation, in epoch milliseconds.
 */
package com.cyvania.ipbrowser.data

data class LinkItem(val title: String, val url: String, val time: Long = System.currentTimeMillis())
