/*
 * Runs audiobook playback in a service. An ExoPlayer is built in onCreate, then fed by start
 * intents or by AudioBookData events from the EventBus, and prepared with either an HLS or an
 * extractor media source. For audio content, Picasso fetches the cover art, and then, whether or
 * not it loaded, a PlayerNotificationManager shows media controls. Those controls route play,
 * pause and seek back into this class as its ControlDispatcher, which mirrors each command to the
 * UI as a local broadcast. Audio focus changes pause, resume or duck playback, and the
 * notification's start and cancel callbacks move the service into the foreground or stop it.
 */
package com.rentalio.bookreader.views.audiobook.services

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.rentalio.bookreader.views.audiobook.adapter.AudioBookDescAdapter
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.commons.renderClient.action.SaveAction
import com.rentalio.commons.renderClient.action.AudioBookData
import com.rentalio.commons.renderClient.action.ActiveState
import com.rentalio.commons.renderClient.bus.EventBus
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.ControlDispatcher
import com.rentalio.exoplayer3.DefaultLoadControl
import com.rentalio.exoplayer3.DefaultRenderersFactory
import com.rentalio.exoplayer3.ExoPlayerFactory
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.source.ExtractorMediaSource
import com.rentalio.exoplayer3.source.hls.HlsDataSourceFactory
import com.rentalio.exoplayer3.source.hls.HlsMediaSource
import com.rentalio.exoplayer3.trackselection.AdaptiveTrackSelection
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.ui.PlayerNotificationManager
import com.rentalio.exoplayer3.upstream.DataSource
import com.rentalio.exoplayer3.upstream.DefaultAllocator
import com.rentalio.exoplayer3.upstream.DefaultDataSourceFactory
import com.rentalio.exoplayer3.upstream.DefaultHttpDataSource
import com.rentalio.exoplayer3.util.Util
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.util.HashSet

/**
 * Acts as its own notification listener, audio focus listener and control dispatcher, so every
 * callback reads and writes the same nullable fields below; most are nulled in onDestroy and
 * rebuilt lazily by preparePlayer.
 */
class AudioBookService : Service(), PlayerNotificationManager.NotificationListener, AudioManager.OnAudioFocusChangeListener,
    ControlDispatcher {
    private var rxBus: EventBus? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Shared by the PlayerNotificationManager and the cancel in onDestroy, so the foreground
     * notification and the one cancelled are the same.
     */
    private val notificationId = 898
    private var compositeDisposable: CompositeDisposable? = null
    private var playerNotificationManager: PlayerNotificationManager? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var bookId: Long = 0
    /**
     * Chooses the load control in prepareBookPlayer and decides whether a notification is shown
     * and whether the chapter model is read.
     */
    private var isAudio: Boolean = false
    /**
     * Only matters for .m3u8 URIs: when true the HLS source builds plain HTTP data sources,
     * otherwise it uses mediaDataSourceFactory.
     */
    private var isOnline: Boolean = false
    private var audioManager: AudioManager? = null
    /**
     * Chapter table used by the notification adapter and by next and previous chapter seeks; it is
     * only replaced when isAudio is true, so a non-audio load keeps the earlier model.
     */
    private var hdAutoBookModel: HDAudioBookModel? = null
    /**
     * One-based index of the chapter holding the playback position, set by updateChapterPosition;
     * starts at 0 and keeps its last value when no chapter matches.
     */
    private var playingChapterPosition: Int = 0

    /**
     * Picasso holds targets weakly, so each pending Target is kept here until its load succeeds or
     * fails; otherwise the anonymous target could be collected before the notification is built.
     */
    private var protectedFromGarbageCollectorTargets: HashSet<Target> = HashSet()

    /**
     * Created only on API 26 and above by handleAudioFocus, and needed again in onDestroy to
     * abandon that same request.
     */
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Set when focus is lost with ducking allowed, so regaining focus raises the volume once and
     * clears it.
     */
    private var volumeLowered: Boolean = false
    private var mMessenger: Messenger? = null


    /**
     * Returned from onBind so bound clients reach the service and its player directly; the player
     * and selector getters assert non-null and throw if called after onDestroy cleared those
     * fields.
     */
    inner class AudioBookServiceBinder : Binder() {

        fun getServiceInstance(): AudioBookService {
            return this@AudioBookService
        }

        fun getExoPlayerInstance(): SimpleExoPlayer {
            return simpleExoPlayer!!
        }

        fun getTrackSelector(): DefaultTrackSelector {
            return trackSelector!!
        }

    }

    class IncomingHandler(context: Context, private val applicationContext: Context = context.applicationContext) : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
            }
            super.handleMessage(msg)
        }
    }


    /**
     * Builds the bus subscriber used by prepareRxBusObservable; only three event types are acted
     * on, and errors and completion are ignored.
     */
    private fun getObserver(): DisposableObserver<Any> {
        return object : DisposableObserver<Any>() {
            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }

            override fun onNext(`object`: Any) {
                if (`object` is SaveAction) {

                    // Asks the notification manager to rebuild its notification so it reflects the
                    // saved state.
                    playerNotificationManager?.invalidate()
                } else if (`object` is ActiveState) {
                    // Toggles playback without touching position or media source.
                    simpleExoPlayer?.playWhenReady = `object`.isActive
                } else if (`object` is AudioBookData) {
                    // Only handled while a player exists; otherwise the event is dropped.
                    simpleExoPlayer?.let { simpleExoPlayer ->
                        simpleExoPlayer.stop()
                        bookId = `object`.duration
                        val audioUri = `object`.audioUrl
                        val audioMediaImageUri = `object`.imageThumbnail
                        isAudio = `object`.isDownloaded
                        isOnline = `object`.autoPlay
                        if (isAudio) hdAutoBookModel = `object`.audioBookModel
                        preparePlayer()
                        loadAndPlayMedia(Uri.parse(audioMediaImageUri), Uri.parse(audioUri))
                    }
                }
            }
        }
    }

    companion object {
        const val ACTIVITY_UPDATE_ACTION = "com.rentalio.audio.NotificationUpdate"
    }


    /*Intent Consumption - By Intent We get some info like book id,audio image thumbnail url*/
    override fun onBind(intent: Intent?): IBinder? {
        Log.e("TAG", "Service onBind")
        // Binding prepares the player, bus and audio focus but loads no media; loading happens
        // through onStartCommand or an AudioBookData event.
        intent?.let {
            bookId = it.getLongExtra("bookId", 0)
            val audioUri = it.getStringExtra("audioUrl")
            val audioMediaImageUri = it.getStringExtra("imageThumbnail")
            isAudio = it.getBooleanExtra("isAudio", false)
            isOnline = it.getBooleanExtra("isOnline", false)
            if (isAudio) {
                val extras = it.extras
                if (extras != null) {
                    hdAutoBookModel = extras.getParcelable<HDAudioBookModel>("chapters")
                }
            }
            preparePlayer()
        }
        // A new binder is made per bind, and each one points back to this same service.
        return AudioBookServiceBinder()
    }

    /*Service Life Cycle*/
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e("TAG", "Service onStartCommand")
        // A null intent, as on a sticky restart, skips loading, and the service just stays alive.
        intent?.let {
            bookId = it.getLongExtra("bookId", 0)
            val audioUri = it.getStringExtra("audioUrl")
            val audioMediaImageUri = it.getStringExtra("imageThumbnail")
            isAudio = it.getBooleanExtra("isAudio", false)
            isOnline = it.getBooleanExtra("isOnline", false)
            if (isAudio) {
                val extras = it.extras
                if (extras != null) {
                    hdAutoBookModel = extras.getParcelable<HDAudioBookModel>("chapters")
                }
            }
            preparePlayer()
            loadAndPlayMedia(Uri.parse(audioMediaImageUri), Uri.parse(audioUri))
        }
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand then runs again with a null intent.
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        Log.e("TAG", "Service onCreate")
        // Persisted under AudioServiceState; onDestroy writes false.
        setRunning(true)
        // isAudio is still false here, so this first player always gets the custom non-audio load
        // control.
        prepareBookPlayer()
    }

    override fun onDestroy() {
        Log.e("TAG", "Service onDestroy: ")
        setRunning(false)
        // Each field is nulled after release so that preparePlayer would rebuild it rather than
        // reuse a dead object.
        simpleExoPlayer?.release()
        simpleExoPlayer = null
        if (playerNotificationManager != null) playerNotificationManager!!.setPlayer(null)
        playerNotificationManager = null
        notificationManager?.cancel(notificationId)
        notificationManager = null
        trackSelector = null
        mediaDataSourceFactory = null
        hdAutoBookModel = null
        // Ends the bus subscription so events no longer reach this destroyed service.
        compositeDisposable?.dispose()
        compositeDisposable = null
        // Abandons focus the same way handleAudioFocus requested it, branching on the same API
        // level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            audioManager?.abandonAudioFocusRequest(focusRequest!!)
        } else {
            audioManager?.abandonAudioFocus(this)
        }
        audioManager = null
        rxBus = null
        super.onDestroy()
    }

    /* AudioFocus Change - Here We manage some actions based on Audio Player Focus*/
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Regaining focus first undoes an earlier duck, then resumes and broadcasts the new
            // state through dispatchSetPlayWhenReady.
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (volumeLowered) {
                    audioManager?.adjustVolume(
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI
                    )
                    volumeLowered = false
                }
                simpleExoPlayer!!.playWhenReady = true
                dispatchSetPlayWhenReady(simpleExoPlayer, true)
            }
            // Permanent loss pauses and tells the UI.
            AudioManager.AUDIOFOCUS_LOSS -> {
                simpleExoPlayer!!.playWhenReady = false
                dispatchSetPlayWhenReady(simpleExoPlayer, false)
            }
            // Transient loss pauses silently, except in ringtone mode, where the delayed task also
            // rewinds and then broadcasts the paused state.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                simpleExoPlayer!!.playWhenReady = false
                if (audioManager?.mode == AudioManager.MODE_RINGTONE) {

                    // Rewinds five seconds after the interruption
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            simpleExoPlayer?.seekTo(
                                if (simpleExoPlayer?.currentPosition!! > 5000) {
                                    simpleExoPlayer?.currentPosition!! - 5000
                                } else {
                                    0L
                                }
                            )
                            dispatchSetPlayWhenReady(simpleExoPlayer, false)
                        }
                    }, 100)

                }
            }
            // Ducking lowers the device volume one step, with the system volume UI shown, rather
            // than the player's own volume.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                audioManager?.adjustVolume(
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI
                )
                volumeLowered = true
            }
        }
    }

    /*Requests audio focus for playback, through an AudioFocusRequest on API 26 and above*/
    private fun handleAudioFocus() {
        // This is also where audioManager becomes non-null, which preparePlayer checks to decide
        // whether focus was already requested.
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            focusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
                    setAudioAttributes(AudioAttributes.Builder().run {
                        setUsage(AudioAttributes.USAGE_GAME)
                        setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        build()
                    })
                    // Delayed gain lets the system grant focus later through the listener instead
                    // of refusing outright.
                    setAcceptsDelayedFocusGain(true)
                    // The Handler binds focus callbacks to the calling thread's looper.
                    setOnAudioFocusChangeListener(this@AudioBookService, Handler())
                    build()
                }
            audioManager?.requestAudioFocus(focusRequest!!)
        } else {
            audioManager?.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }

    }

    /**
     * The media source is prepared before the artwork is fetched, so audio never waits on the
     * image; the notification is built only after Picasso reports success or failure, and only
     * when isAudio is set.
     */
    private fun loadAndPlayMedia(audioMediaImageUri: Uri, audioUri: Uri) {
        playMedia(audioUri)
        if (isAudio) {
            val target: Target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    showAudioNotification(bitmap)
                    protectedFromGarbageCollectorTargets.remove(this)
                }

                override fun onBitmapFailed(errorDrawable: Drawable?) {
                    protectedFromGarbageCollectorTargets.remove(this)
                    showAudioNotification(null)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                }
            }
            protectedFromGarbageCollectorTargets.add(target)
            Picasso.with(this).load(audioMediaImageUri).into(target)
        }
    }

    /*Media Player function where based on Audio condition we play either from online or offline*/
    private fun playMedia(audioUri: Uri) {
        Log.e("TAG", "Service playMedia: $audioUri")
        val hlsMediaSource: HlsMediaSource
        // The .m3u8 suffix is the only HLS check; any other URI, including local files, goes
        // through the extractor source.
        if (audioUri.toString().endsWith(".m3u8")) {
            if (isOnline) {
                // The lambda ignores its data type argument and builds a fresh HTTP data source
                // carrying the app's user agent.
                hlsMediaSource =
                    HlsMediaSource.Factory(HlsDataSourceFactory { i: Int ->
                        DefaultHttpDataSource(
                            Util.getUserAgent(
                                this@AudioBookService,
                                resources.getString(R.string.app_name)
                            ),
                            null
                        )
                    }).setAllowChunklessPreparation(true).createMediaSource(audioUri)
            } else {
                // Offline HLS reuses the default factory, which reads local and network URIs
                // alike.
                hlsMediaSource =
                    HlsMediaSource.Factory(mediaDataSourceFactory).setAllowChunklessPreparation(true)
                        .createMediaSource(audioUri)
            }
            // Preparing leaves playWhenReady as it was, so playback only starts if it was already
            // true or is set later.
            simpleExoPlayer?.prepare(hlsMediaSource)
        } else {
            val extractorMediaSource =
                ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(audioUri)
            simpleExoPlayer?.prepare(extractorMediaSource)
        }
    }

    private fun prepareBookPlayer() {
        // Custom buffers for the non-audio player: at least 1000 ms and at most 5000 ms buffered,
        // playback begins after 500 ms, or 1000 ms after a rebuffer; -1 leaves the byte target
        // unset, and time thresholds win over size.
        val mLoadControl: DefaultLoadControl =
            DefaultLoadControl.Builder()
                .setAllocator(DefaultAllocator(true, 16))
                .setBufferDurationsMs(
                    1000,
                    5000,
                    500,
                    1000
                )
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl()

        val mAdaptiveTrackSelectionFactory: AdaptiveTrackSelection.Factory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(mAdaptiveTrackSelectionFactory)
        // Rebuilding from the current parameters unchanged keeps the selector at its defaults.
        val parameters = trackSelector!!.buildUponParameters().build()
        trackSelector!!.setParameters(parameters)
        mediaDataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, resources.getString(R.string.app_name))
        )
        val bookRendererFactory = DefaultRenderersFactory(this)
        // The audio player gets this default load control instead of the custom one above.
        val loadControl = DefaultLoadControl()

        val audioRendererFactory = DefaultRenderersFactory(this)
        // isAudio is read at build time, so the first branch only runs when preparePlayer rebuilds
        // a missing player after isAudio was set.
        simpleExoPlayer = if (isAudio) {
            ExoPlayerFactory.newSimpleInstance(
                this,
                audioRendererFactory,
                trackSelector!!,
                loadControl
            )
        } else {
            ExoPlayerFactory.newSimpleInstance(
                this,
                bookRendererFactory,
                trackSelector!!,
                mLoadControl,
                null
            )
        }
        // Subscribes a new bus observer every time a player is built.
        prepareRxBusObservable()
    }

    /*Makes sure the player, the event bus and the audio focus are set up*/
    private fun preparePlayer() {
        if (simpleExoPlayer == null) {
            Log.e("TAG", "Service simpleExoPlayer")
            prepareBookPlayer()
        }
        // Only needed when prepareBookPlayer was skipped above, because that method already
        // subscribes.
        if (rxBus == null || compositeDisposable == null) {
            Log.e("TAG", "Service rxBus")
            prepareRxBusObservable()
        }
        if (audioManager == null) {
            Log.e("TAG", "Service audioManager")
            handleAudioFocus()
        }

    }

    private fun prepareRxBusObservable() {
        rxBus = EventBus.getInstance()
        compositeDisposable = CompositeDisposable()
        // observeOn moves delivery to the main thread, where the player is touched.
        compositeDisposable?.add(
            rxBus!!.observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver())
        )
    }

    /**
     * Writes true from onCreate and false from onDestroy.
     */
    private fun setRunning(running: Boolean) {
        Utils.insertSharedPreferenceBooleanValue(this, "AudioServiceState", running)
    }

    /*Show Notification*/
    private fun showAudioNotification(bitmap: Bitmap?) {
        Log.e("TAG", "Service showNotification")
        // Nothing is shown for non-audio playback, so startForeground is never reached in that
        // case.
        if (isAudio) {
            if (notificationManager == null) {
                notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }

            // A new notification manager is created on every call, replacing the previous one,
            // which is detached first: its cancel is no dismissal that stops the service.
            playerNotificationManager?.setNotificationListener(null)
            playerNotificationManager?.setPlayer(null)
            playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(this,
                "Channel_Id",
                R.string.exo_download_notification_channel_name,
                notificationId,
                AudioBookDescAdapter(this, bitmap, hdAutoBookModel)
            )
            playerNotificationManager?.setPlayer(simpleExoPlayer)
            playerNotificationManager?.setNotificationListener(this)


            // Colorizing needs a bitmap and API 21 or later, so failed artwork keeps the default
            // color.
            if (bitmap != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                playerNotificationManager?.setColorized(true)
                playerNotificationManager?.setColor(getDominantColor(bitmap))
            }
            // Routes notification play, pause and seek through the dispatch methods below, which
            // also broadcast to the UI.
            playerNotificationManager?.setControlDispatcher(this)
        }
    }

    private fun getDominantColor(bitmap: Bitmap): Int {
        // Filtered scaling to one pixel averages the image, so a half red, half blue cover gives
        // roughly purple; the temporary bitmap is recycled right after its pixel is read.
        val newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true)
        val color = newBitmap.getPixel(0, 0)
        newBitmap.recycle()
        return color
    }

    override fun onNotificationStarted(notificationId: Int, notification: Notification) {
        // Moves the service to the foreground with the player notification, so playback keeps
        // running in the background.
        startForeground(notificationId, notification)
    }

    override fun onNotificationCancelled(notificationId: Int) {
        // Dismissing the notification stops the service.
        stopSelf()
    }

    /*Here Logic to get which chapter is playing and seeking to particular time duration*/
    private fun updateChapterPosition(next: Boolean) {
        // Both the player and the chapter model must exist, otherwise the request is ignored.
        val player = this.simpleExoPlayer ?: return
        val model = this.hdAutoBookModel ?: return
        // Chapter urls carry their start in whole seconds after '=', so the position is compared
        // in seconds.
        val currentPosition = player.currentPosition / 1000

        for (i in 0 until model.toc.size) {
            val chapterItem = model.toc[i]
            // Subtracting one makes the strict comparison include the start second; the last
            // chapter gets end 0, meaning open-ended. Example: starts 0, 60 and 120; at 75 s index
            // 1 matches (75 > 59, 75 < 120), giving position 2.
            val chapterStartTime = chapterItem.url.split("=")[1].toLong() - 1
            val chapterEndTime: Long =
                (if (i != model.toc.size - 1) model.toc[i + 1].url.split("=")[1].toLong() else 0)
            if (currentPosition > chapterStartTime && (chapterEndTime == 0L || currentPosition < chapterEndTime)) {
                playingChapterPosition = i + 1
            }
        }

        // Being one-based, the position indexes the following chapter: at 75 s in the example it
        // seeks to 120000 ms. On the last chapter the position equals toc.size and nothing
        // happens; while paused the counter also advances after the seek.
        if (next) {
            if (playingChapterPosition > 0 && playingChapterPosition < model.toc.size) {
                if (!player.playWhenReady) {
                    player.seekTo(
                        model.toc[playingChapterPosition].url.split("=")[1].toLong() * 1000
                    )
                    if (playingChapterPosition < model.toc.size) {
                        playingChapterPosition++
                    }
                } else {
                    player.seekTo(
                        model.toc[playingChapterPosition].url.split("=")[1].toLong() * 1000
                    )
                }
            }
        } else {
            // Previous goes to the preceding chapter's start, not the current one: position 2
            // becomes 1 and the seek goes to toc[0], 0 ms. In the first chapter nothing happens.
            if (playingChapterPosition > 1 && playingChapterPosition <= model.toc.size) {
                playingChapterPosition--
                if (!player.playWhenReady) {
                    player.seekTo(
                        model.toc[playingChapterPosition - 1].url.split("=")[1].toLong() * 1000
                    )
                } else {
                    player.seekTo(
                        model.toc[playingChapterPosition - 1].url.split("=")[1].toLong() * 1000
                    )
                }
            }
        }

    }

    /*Send Notification Broadcast*/
    private fun updateUI(playPause: Boolean, playWhenPause: Boolean?, seekBarValue: Long, nextPreviosIndex: Int) {
        // Sent through LocalBroadcastManager, so only receivers in this process see it;
        // isPlayPauseAction tells play and pause apart from seeks, and nextPreviousIndex carries
        // the window index, -1 or -2 for chapter jumps.
        val updateIntent = Intent(ACTIVITY_UPDATE_ACTION)
        updateIntent.putExtra("isPlayPause", playWhenPause)
        updateIntent.putExtra("isPlayPauseAction", playPause)
        updateIntent.putExtra("SeekValue", seekBarValue)
        updateIntent.putExtra("nextPreviousIndex", nextPreviosIndex)
        LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent)
    }

    /**
     * Called by the notification and by onAudioFocusChange; sets the flag, then broadcasts it with
     * the player's position and returns the requested state.
     */
    override fun dispatchSetPlayWhenReady(player: Player?, playWhenReady: Boolean): Boolean {
        simpleExoPlayer?.playWhenReady = playWhenReady
        updateUI(true, playWhenReady, player?.currentPosition!!, 0)
        return playWhenReady
    }

    /**
     * Reports false when no player exists, for example after onDestroy.
     */
    fun getPlayStatus(): Boolean {
        return simpleExoPlayer?.playWhenReady ?: false
    }

    /**
     * Window indices -1 and -2 are taken as next and previous chapter commands; any other index is
     * a plain seek within the current media.
     */
    override fun dispatchSeekTo(player: Player?, windowIndex: Int, positionMs: Long): Boolean {
        when (windowIndex) {
            -1 -> {
                updateChapterPosition(true)
            }
            -2 -> {
                updateChapterPosition(false)
            }
            else -> {
                // Out of range positions, such as -300 ms or past the duration, are reported as
                // handled but touch neither the player nor the UI.
                if (positionMs < 0) return true
                if (positionMs > player?.duration!!) return true
                simpleExoPlayer?.seekTo(positionMs)
            }
        }
        // The UI gets positionMs and the index as given, even for chapter jumps.
        updateUI(false, false, positionMs, windowIndex)
        return true
    }

    override fun dispatchSetRepeatMode(player: Player?, repeatMode: Int): Boolean {
        // The mode is not applied to the player; only whether it is nonzero is returned.
        val isRepeating = repeatMode != 0
        return isRepeating
    }

    override fun dispatchSetShuffleModeEnabled(
        player: Player?,
        shuffleModeEnabled: Boolean
    ): Boolean {
        // Shuffle changes nothing and echoes the argument back.
        return shuffleModeEnabled
    }

    override fun dispatchStop(player: Player?, reset: Boolean): Boolean {
        // Stop changes nothing and returns the reset flag.
        return reset
    }
}
