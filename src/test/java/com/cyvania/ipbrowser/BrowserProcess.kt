package com.cyvania.ipbrowser

import android.app.Application
import android.content.Context
import android.os.Looper
import com.cyvania.ipbrowser.data.Profile
import com.cyvania.ipbrowser.data.ProfileStore
import com.cyvania.ipbrowser.ui.BrowserActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication

/**
 * Host set-up: Robolectric names its one process after the package, whatever android:process
 * says. With this shadow in a test's @Config, the process is a ":browser" one.
 */
@Implements(Application::class)
class BrowserProcessShadow : ShadowApplication() {
    companion object {
        @JvmStatic @Implementation
        fun getProcessName(): String = "com.cyvania.ipbrowser:browser"
    }
}

/**
 * Opens a profile as the profiles screen does (ProfileStore.setActive), starts the process's
 * application again, as Android does for the new :browser process, then starts the browser.
 */
fun startBrowser(profile: Profile): ActivityController<BrowserActivity> {
    val app: Context = RuntimeEnvironment.getApplication()
    ProfileStore.upsert(app, profile)
    ProfileStore.setActive(app, profile)
    (app as IPBrowserApp).onCreate()
    val controller = Robolectric.buildActivity(BrowserActivity::class.java).setup()
    shadowOf(Looper.getMainLooper()).idle()
    return controller
}
