/*
 * Restarts the browser in a fresh task after a 400 ms pause on the main thread.
 */
package com.cyvania.ipbrowser.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity

/**
 * Waits briefly, then starts a fresh BrowserActivity in a new, cleared task.
 */
class RelaunchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(this, BrowserActivity::class.java).apply {
                // CLEAR_TASK with NEW_TASK drops the activities already in that task, so the
                // browser starts with an empty back stack.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(intent)
            finish()
        }, 400)
    }
}
