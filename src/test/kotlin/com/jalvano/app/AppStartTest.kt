/*
 * Checks what app start sets up, using the application Robolectric builds from the manifest. The
 * tests read back the ring channel, show that ensureChannel leaves an existing channel alone, open
 * the raw bell, and find `AutozoRing` in the React host's module map, keyed by each module's
 * getName().
 */
package com.jalvano.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Jobs 1 and 2: the app as Robolectric starts it from the manifest. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  private val app = RuntimeEnvironment.getApplication()
  private val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

  @Test
  fun startCreatesLoudRingChannel() {
    assertTrue(app is MainApplication)
    val ch = nm.getNotificationChannel(RingModule.CHANNEL_ID)
    assertEquals(NotificationManager.IMPORTANCE_HIGH, ch.importance)
    // The sound URI is built from the package name and the resource name, so renaming either one
    // breaks this match.
    assertEquals(Uri.parse("android.resource://com.jalvano.app/raw/autozo_ring"), ch.sound)
    assertEquals(AudioAttributes.USAGE_ALARM, ch.audioAttributes.usage)
    assertTrue(ch.shouldVibrate())
    // Android reads these as alternating off and on milliseconds: no delay, then three 800 ms
    // buzzes split by 500 ms pauses.
    assertArrayEquals(longArrayOf(0, 800, 500, 800, 500, 800), ch.vibrationPattern)
    assertTrue(ch.shouldShowLights())
    assertEquals(Notification.VISIBILITY_PUBLIC, ch.lockscreenVisibility)
    assertTrue(ch.canBypassDnd())
  }

  @Test
  fun existingChannelIsLeftAsItIs() {
    // A different name and LOW importance show whether ensureChannel overwrote the channel.
    nm.createNotificationChannel(NotificationChannel(RingModule.CHANNEL_ID, "Renamed", NotificationManager.IMPORTANCE_LOW))
    RingModule.ensureChannel(app)
    val ch = nm.getNotificationChannel(RingModule.CHANNEL_ID)
    assertEquals("Renamed", ch.name)
    assertEquals(NotificationManager.IMPORTANCE_LOW, ch.importance)
  }

  @Test
  fun bellOpensByItsCommittedId() {
    // The bell's first four bytes must read "RIFF", the header that a RIFF file such as WAV begins
    // with.
    app.resources.openRawResource(R.raw.autozo_ring).use { assertEquals("RIFF", String(it.readNBytes(4))) }
  }

  @Test
  fun reactHostFindsRingModuleThroughRingPackage() {
    val host = (app as ReactApplication).reactHost
    assertTrue(host.nativeModules["AutozoRing"] is RingModule)
    assertTrue(RingPackage().createViewManagers(ReactApplicationContext(app)).isEmpty())
  }
}
