/*
 * Drives `AutozoRing` through the app's own React host, as JS reaches it, against Robolectric's
 * shadow media player, vibrator, power manager and activity starts. setUp registers the bell so
 * the shadow player can prepare it, and records in [players] each player the module creates.
 * Preparation completes only when the main looper is idled, which is why startAndPrepare idles it.
 */
package com.jalvano.app

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.os.VibratorManager
import android.provider.Settings
import com.facebook.react.ReactApplication
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Jobs 3 to 6: `AutozoRing` reached as JS reaches it, through the started app's React host. */
@RunWith(RobolectricTestRunner::class)
class RingModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  private val host = (app as ReactApplication).reactHost
  private val ring = host.nativeModules["AutozoRing"] as RingModule
  private val vibrator =
    shadowOf((app.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator)
  private val players = mutableListOf<MediaPlayer>()

  @Before
  fun setUp() {
    // The device's part: the bell's media, and a way to see each player the module creates.
    val bell = Uri.parse("android.resource://com.jalvano.app/raw/autozo_ring")
    // Without media info for the bell's URI the shadow player cannot prepare it; 1000 is the
    // length in ms and 0 the preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, bell), ShadowMediaPlayer.MediaInfo(1000, 0))
    ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
  }

  @After
  fun tearDown() = host.destroy()

  private fun startAndPrepare() {
    ring.start()
    // Idling delivers the asynchronous prepare completion, after which the player is playing.
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun startLoopsBellOnAlarmStreamOncePreparedAndRepeatStartDoesNothing() {
    ring.start()
    val player = players.single()
    assertFalse(player.isPlaying)
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(player.isPlaying)
    assertTrue(player.isLooping)
    assertEquals(AudioAttributes.USAGE_ALARM, shadowOf(player).audioAttributes.usage)
    // Repeat index 0 loops the whole off and on pattern until it is cancelled.
    assertArrayEquals(longArrayOf(0, 800, 500), vibrator.pattern)
    assertEquals(0, vibrator.repeat)

    // A second start must create no new player and must leave the first one playing.
    startAndPrepare()
    assertEquals(1, players.size)
    assertTrue(player.isPlaying)
  }

  @Test
  fun stopReleasesPlayerAndCancelsVibration() {
    // Stopping before any start must not throw.
    ring.stop()
    startAndPrepare()
    assertTrue(vibrator.isVibrating)
    ring.stop()
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.single()).state)
    assertFalse(vibrator.isVibrating)
  }

  @Test
  fun reactTeardownStopsRing() {
    startAndPrepare()
    // Destroying the host invalidates every module, which must release the player and stop the
    // vibration.
    host.destroy()
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.single()).state)
    assertFalse(vibrator.isVibrating)
  }

  @Test
  fun asksOnceToIgnoreBatteryOptimizations() {
    ring.allowBackgroundRinging()
    val intent = shadowOf(app).nextStartedActivity
    assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.action)
    assertEquals("package:com.jalvano.app", intent.dataString)
    // Starting an activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK, so the flag must
    // be set.
    assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

    ring.allowBackgroundRinging()
    // nextStartedActivity consumes each intent, so null here means the second call started
    // nothing.
    assertNull(shadowOf(app).nextStartedActivity)
  }

  @Test
  fun neverAsksWhenAlreadyExempt() {
    shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
    ring.allowBackgroundRinging()
    assertNull(shadowOf(app).nextStartedActivity)
  }
}
