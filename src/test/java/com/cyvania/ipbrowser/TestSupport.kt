package com.cyvania.ipbrowser

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvania.ipbrowser.ui.LoginActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

const val EMAIL = "user@example.org"

/** Runs the main looper until cond holds, giving the app's background threads time to finish. */
fun waitUntil(timeoutMs: Long = 15000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** The session that LoginActivity saves after a login, cached at the given time. */
fun seedSession(ctx: Context, cachedAt: Long = System.currentTimeMillis(), subscribed: Boolean = false) {
    ctx.getSharedPreferences(LoginActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putString(LoginActivity.KEY_EMAIL, EMAIL)
        .putString(LoginActivity.KEY_USER_NAME, "Test User")
        .putBoolean(LoginActivity.KEY_SUB_ACTIVE, subscribed)
        .putString(LoginActivity.KEY_EXPIRES_AT, "")
        .putString(LoginActivity.KEY_PLAN, "")
        .putLong(LoginActivity.KEY_CACHED_AT, cachedAt)
        .commit()
}

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Taps the dialog's button (DialogInterface.BUTTON_POSITIVE and so on), then runs the looper. */
fun Dialog.press(which: Int) {
    (this as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts (or hints, where empty) of the visible views under root, in layout order. */
fun visibleTexts(root: View): List<String> = when {
    root.visibility != View.VISIBLE -> emptyList()
    root is TextView -> listOf(root.text.ifEmpty { root.hint ?: "" }.toString())
    root is ViewGroup -> (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    else -> emptyList()
}

/** The view of row i, after a layout pass so that the rows exist. */
fun RecyclerView.row(i: Int): View {
    measure(0, 0); layout(0, 0, 1080, 1920)
    return getChildAt(i)
}
