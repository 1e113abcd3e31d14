/*
 * Checks that IPBrowserApp.onCreate in the main process, with no BrowserProcessShadow, applies no
 * active profile: neither its suffix id nor its time zone.
 */
package com.cyvania.ipbrowser

import com.cyvania.ipbrowser.data.Profile
import com.cyvania.ipbrowser.data.ProfileStore
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IPBrowserAppTest {
    private val zone = TimeZone.getDefault()

    /**
     * Puts the default zone back so a zone applied in this test cannot carry into other tests.
     */
    @After fun restoreZone() = TimeZone.setDefault(zone)

    @Test fun mainProcessAppliesNoProfile() {
        val app = RuntimeEnvironment.getApplication() as IPBrowserApp
        ProfileStore.setActive(app, Profile("m1", "Main", timezone = "Pacific/Auckland"))
        app.onCreate()
        assertNotEquals("m1", IPBrowserApp.currentSuffixId)
        assertEquals(zone.id, TimeZone.getDefault().id)
    }
}
