package com.jalvano.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.IOException

/**
 * Native module exposed to JS as `AutozoRing`. Loops the bundled ring sound
 * (`res/raw/autozo_ring`) on the alarm stream together with a repeating
 * vibration, and sets up the matching notification channel [CHANNEL_ID].
 * [allowBackgroundRinging] asks once for an exemption from battery
 * optimizations.
 */
class RingModule(private val ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {

  override fun getName() = "AutozoRing"

  @ReactMethod
  @Throws(IOException::class)
  fun start() {
    val app = ctx.applicationContext
    synchronized(lock) {
      // A repeat start while sound is playing does nothing. During async preparation isPlaying is
      // still false, so a second call discards the preparing player and starts over.
      if (player?.isPlaying == true) return
      stopLocked(app)
      val mp = MediaPlayer()
      mp.setAudioAttributes(alarmAudio())
      mp.setDataSource(app, soundUri(app))
      mp.isLooping = true
      // Start playback as soon as the asynchronous preparation completes.
      mp.setOnPreparedListener { it.start() }
      mp.prepareAsync()
      // Stored before preparation finishes so that stop can release a player that is still
      // preparing.
      player = mp
      // Repeat the vibration pattern from its start until stopped.
      vibrator(app)?.let { v ->
        val timings = longArrayOf(0, 800, 500)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
          v.vibrate(VibrationEffect.createWaveform(timings, 0), alarmAudio())
        else @Suppress("DEPRECATION") v.vibrate(timings, 0)
      }
    }
  }

  @ReactMethod
  fun stop() {
    synchronized(lock) { stopLocked(ctx.applicationContext) }
  }

  /**
   * Asks once per install to exempt the app from battery optimizations.
   * No-op if the app is already exempt or has already asked.
   */
  @ReactMethod
  fun allowBackgroundRinging() {
    val app = ctx.applicationContext
    val pm = app.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
    if (pm.isIgnoringBatteryOptimizations(app.packageName)) return
    val prefs = app.getSharedPreferences("autozo_ring", Context.MODE_PRIVATE)
    if (prefs.getBoolean("asked_battery", false)) return
    // The flag is saved before launching, so a failed launch still counts as asked and is never
    // retried.
    prefs.edit().putBoolean("asked_battery", true).apply()
    try {
      val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
        Uri.parse("package:${app.packageName}"))
      // Required because the activity is started from the application context, not from an
      // activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      app.startActivity(intent)
    } catch (_: Exception) {
      // Best-effort only.
    }
  }

  /**
   * Stops the ring when the React context is torn down.
   */
  override fun invalidate() {
    stop()
    super.invalidate()
  }

  companion object {
    /** Notification channel for the ring. */
    const val CHANNEL_ID = "autozo_ring_v1"
    /**
     * Shared by every module instance, so a module created after a reload can still stop an
     * earlier ring.
     */
    private val lock = Any()
    private var player: MediaPlayer? = null

    /** The bundled looping bell (`res/raw/autozo_ring`) as a playable/reference URI. */
    private fun soundUri(ctx: Context): Uri =
      Uri.parse("android.resource://${ctx.packageName}/raw/autozo_ring")

    private fun alarmAudio(): AudioAttributes = AudioAttributes.Builder()
      .setUsage(AudioAttributes.USAGE_ALARM)
      .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
      .build()

    @Suppress("DEPRECATION")
    private fun vibrator(ctx: Context): Vibrator? =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        (ctx.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
      else (ctx.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)

    private fun stopLocked(ctx: Context) {
      player?.let {
        try {
          // stop can throw in some player states. Ignoring that here means release always runs.
          if (it.isPlaying) it.stop()
        } catch (_: Exception) {
        }
        it.release()
      }
      player = null
      vibrator(ctx)?.cancel()
    }

    /**
     * Creates the ring channel once (API 26+): the bundled sound on the alarm
     * stream, vibration, lights, public on the lock screen and bypassing DND.
     */
    fun ensureChannel(ctx: Context) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
      val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // The app cannot change a channel's sound, vibration or DND settings after creation, so an
      // existing channel is left as it is.
      if (nm.getNotificationChannel(CHANNEL_ID) != null) return

      val ch = NotificationChannel(
        CHANNEL_ID,
        "New bookings & orders (loud bell)",
        NotificationManager.IMPORTANCE_HIGH,
      ).apply {
        description = "Rings loudly for a new job until you open the app, even on silent or with the screen off."
        setSound(soundUri(ctx), alarmAudio())
        enableVibration(true)
        // Three 800 ms pulses with 500 ms gaps, 3.4 s in total, played once.
        vibrationPattern = longArrayOf(0, 800, 500, 800, 500, 800)
        enableLights(true)
        lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        setBypassDnd(true)
      }
      nm.createNotificationChannel(ch)
    }
  }
}
