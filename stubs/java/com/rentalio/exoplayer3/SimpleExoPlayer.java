/*
 * Replacement for the media engine's player (com.rentalio.exoplayer3 can't be had under that name):
 * the members the app calls, handing the playing itself to the platform's android.media.MediaPlayer
 * (shadowed by Robolectric on the JVM). Track choices of the DefaultTrackSelector are applied with
 * MediaPlayer.selectTrack/deselectTrack, timed text goes to the attached text output. A downloaded
 * HLS book's tracks are those its master playlist declares: the platform player plays the chosen
 * quality's playlist, and the chosen subtitles' cues go to the text output as the media plays.
 */
package com.rentalio.exoplayer3;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.rentalio.exoplayer3.source.MediaSource;
import com.rentalio.exoplayer3.source.TrackGroup;
import com.rentalio.exoplayer3.source.TrackGroupArray;
import com.rentalio.exoplayer3.source.hls.HlsMasterPlaylist;
import com.rentalio.exoplayer3.source.hls.HlsMediaSource;
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector;
import com.rentalio.exoplayer3.trackselection.MappingTrackSelector;
import com.rentalio.exoplayer3.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player, MappingTrackSelector.InvalidationListener {
    /** Receives the subtitle text the platform player shows now (null when none). */
    public interface TextOutput {
        void onText(String text);
    }

    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final Context context;
    private final DefaultTrackSelector trackSelector;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private long pendingSeekMs;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f);
    private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
    private Format audioFormat;
    private SurfaceHolder surfaceHolder;
    private TextOutput textOutput;
    private MediaSource mediaSource;
    private HlsMasterPlaylist hlsPlaylist;
    private int variant;
    private List<HlsMasterPlaylist.Cue> cues;
    private String shownText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showCue = this::showCue;

    public SimpleExoPlayer(Context context, DefaultTrackSelector trackSelector) {
        this.context = context.getApplicationContext();
        this.trackSelector = trackSelector;
        trackSelector.init(this);
    }

    public void prepare(MediaSource mediaSource) {
        mappedTrackInfo = null;
        setCues(null);
        hlsPlaylist = mediaSource instanceof HlsMediaSource ? ((HlsMediaSource) mediaSource).getMasterPlaylist() : null;
        if (hlsPlaylist != null && hlsPlaylist.variants.isEmpty()) {
            hlsPlaylist = null;
        }
        variant = 0;
        this.mediaSource = mediaSource;
        // A local HLS book plays only the first quality's media playlist until an override picks
        // another, while the media engine switches among the qualities by itself.
        preparePlatform(hlsPlaylist == null ? mediaSource.getUri() : Uri.parse(hlsPlaylist.variants.get(0).uri));
    }

    private void preparePlatform(Uri uri) {
        releasePlayer();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> setPlaybackState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setPlaybackState(STATE_IDLE);
            for (EventListener listener : listeners) {
                listener.onPlayerError(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra));
            }
            return true;
        });
        mediaPlayer.setOnTimedTextListener((mp, text) -> {
            if (textOutput != null) {
                textOutput.onText(text == null ? null : text.getText());
            }
        });
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                mediaPlayer.setDataSource(context, uri, mediaSource.getRequestHeaders());
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            setPlaybackState(STATE_BUFFERING);
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(true);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setPlaybackState(STATE_IDLE);
            for (EventListener listener : listeners) {
                listener.onPlayerError(new ExoPlaybackException(e.toString()));
            }
        }
    }

    private void onPrepared() {
        prepared = true;
        if (mappedTrackInfo == null) {
            mapTracks();
        } else {
            onTrackSelectionsInvalidated();
        }
        if (pendingSeekMs > 0) {
            mediaPlayer.seekTo((int) pendingSeekMs);
            pendingSeekMs = 0;
        }
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(false);
        }
        if (playWhenReady) {
            startPlayer();
        }
        setPlaybackState(STATE_READY);
    }

    /** Maps the platform player's tracks to the video, audio and text renderers. */
    private void mapTracks() {
        List<List<TrackGroup>> groups = new ArrayList<>();
        for (int ignored : RENDERER_TYPES) {
            groups.add(new ArrayList<>());
        }
        MediaPlayer.TrackInfo[] trackInfos;
        try {
            trackInfos = hlsPlaylist == null ? mediaPlayer.getTrackInfo() : null;
        } catch (RuntimeException e) {
            trackInfos = null;
        }
        if (hlsPlaylist != null) {
            // one adaptive group of the qualities; the variants' closed captions (an empty label) first
            List<Format> qualities = new ArrayList<>();
            for (HlsMasterPlaylist.Rendition quality : hlsPlaylist.variants) {
                qualities.add(quality.format);
            }
            groups.get(0).add(new TrackGroup(-1, qualities.toArray(new Format[0])));
            for (HlsMasterPlaylist.Rendition audio : hlsPlaylist.audios) {
                groups.get(1).add(new TrackGroup(-1, audio.format));
            }
            if (hlsPlaylist.closedCaptions) {
                groups.get(2).add(new TrackGroup(-1, new Format("", 0, 0)));
            }
            for (HlsMasterPlaylist.Rendition subtitle : hlsPlaylist.subtitles) {
                groups.get(2).add(new TrackGroup(-1, subtitle.format));
            }
        }
        if (trackInfos != null) {
            for (int i = 0; i < trackInfos.length; i++) {
                int type = trackInfos[i].getTrackType();
                if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    groups.get(0).add(new TrackGroup(i, new Format(null, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight())));
                } else if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    groups.get(1).add(new TrackGroup(i, new Format(trackInfos[i].getLanguage(), 0, 0)));
                } else if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                        || type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                    groups.get(2).add(new TrackGroup(i, new Format(trackInfos[i].getLanguage(), 0, 0)));
                }
            }
        }
        audioFormat = groups.get(1).isEmpty() ? null : groups.get(1).get(0).getFormat(0);
        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[RENDERER_TYPES.length];
        for (int i = 0; i < RENDERER_TYPES.length; i++) {
            rendererTrackGroups[i] = new TrackGroupArray(groups.get(i));
        }
        mappedTrackInfo = new MappingTrackSelector.MappedTrackInfo(RENDERER_TYPES, rendererTrackGroups);
        trackSelector.onTracksMapped(mappedTrackInfo);
        for (EventListener listener : listeners) {
            // Listeners get only the text renderer's groups and an empty selection array here,
            // while the media engine reports the groups of every renderer and the selections it
            // made.
            listener.onTracksChanged(rendererTrackGroups[2], new TrackSelectionArray());
        }
        onTrackSelectionsInvalidated();
    }

    /** Applies the track selector's overrides and disabled renderers to the platform player. */
    @Override
    public void onTrackSelectionsInvalidated() {
        if (!prepared || mappedTrackInfo == null) {
            return;
        }
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        if (hlsPlaylist != null) {
            applyHlsSelections(parameters);
            return;
        }
        for (int renderer = 0; renderer < mappedTrackInfo.rendererCount; renderer++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(renderer);
            DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(renderer);
            try {
                if (parameters.getRendererDisabled(renderer)) {
                    for (int group = 0; group < trackGroups.length; group++) {
                        if (mappedTrackInfo.getRendererType(renderer) == C.TRACK_TYPE_TEXT) {
                            mediaPlayer.deselectTrack(trackGroups.get(group).trackIndex);
                        }
                    }
                } else if (override != null && override.groupIndex < trackGroups.length
                        && mappedTrackInfo.getRendererType(renderer) != C.TRACK_TYPE_VIDEO) {
                    TrackGroup selected = trackGroups.get(override.groupIndex);
                    mediaPlayer.selectTrack(selected.trackIndex);
                    if (mappedTrackInfo.getRendererType(renderer) == C.TRACK_TYPE_AUDIO) {
                        audioFormat = selected.getFormat(0);
                    }
                }
            } catch (RuntimeException e) {
                // the platform player refuses a track it can't switch to; the current one stays
            }
        }
    }

    /** The chosen quality's playlist goes to the platform player, the chosen subtitles' cues to the text. */
    private void applyHlsSelections(DefaultTrackSelector.Parameters parameters) {
        for (int renderer = 0; renderer < mappedTrackInfo.rendererCount; renderer++) {
            DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(renderer);
            int type = mappedTrackInfo.getRendererType(renderer);
            if (type == C.TRACK_TYPE_TEXT) {
                // Choosing the closed-caption group (group 0 when the variants may carry captions)
                // gives -1 here and so no cues, while the media engine renders the captions
                // carried in the video.
                int subtitle = override == null ? -1 : override.groupIndex - (hlsPlaylist.closedCaptions ? 1 : 0);
                try {
                    setCues(parameters.getRendererDisabled(renderer) || subtitle < 0 || subtitle >= hlsPlaylist.subtitles.size()
                            ? null : HlsMasterPlaylist.readCues(hlsPlaylist.subtitles.get(subtitle).uri));
                } catch (java.io.IOException e) {
                    setCues(null);
                }
            } else if (override == null) {
                continue;
            } else if (type == C.TRACK_TYPE_AUDIO && override.groupIndex < hlsPlaylist.audios.size()) {
                audioFormat = hlsPlaylist.audios.get(override.groupIndex).format;
            } else if (type == C.TRACK_TYPE_VIDEO && override.tracks.length > 0 && override.tracks[0] != variant
                    && override.tracks[0] < hlsPlaylist.variants.size()) {
                // the other quality's playlist, from where this one is
                variant = override.tracks[0];
                pendingSeekMs = getCurrentPosition();
                preparePlatform(Uri.parse(hlsPlaylist.variants.get(variant).uri));
            }
        }
    }

    private void setCues(List<HlsMasterPlaylist.Cue> cues) {
        this.cues = cues;
        handler.removeCallbacks(showCue);
        showCue();
    }

    /** Shows the cue at the current position, while there are cues and a text output. */
    private void showCue() {
        String text = null;
        if (cues != null && prepared) {
            long position = mediaPlayer.getCurrentPosition();
            for (HlsMasterPlaylist.Cue cue : cues) {
                if (position >= cue.startMs && position < cue.endMs) {
                    text = cue.text;
                }
            }
        }
        if (textOutput != null && (text == null ? shownText != null : !text.equals(shownText))) {
            textOutput.onText(text);
        }
        shownText = text;
        if (cues != null) {
            handler.postDelayed(showCue, 250);
        }
    }

    private void startPlayer() {
        mediaPlayer.start();
        // Below Android M no speed is applied here, while the media engine changes the speed on
        // every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && playbackParameters.speed != 1f) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackParameters.speed));
        }
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        boolean changed = this.playWhenReady != playWhenReady;
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady && !mediaPlayer.isPlaying()) {
                if (playbackState == STATE_ENDED) {
                    // Playing again after the end restarts from 0 here, while the media engine
                    // stays ended until a seek.
                    mediaPlayer.seekTo(0);
                    playbackState = STATE_READY;
                }
                startPlayer();
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        if (changed) {
            setPlaybackState(playbackState);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    @Override
    public long getDuration() {
        // Once prepared, an unknown duration comes back as the platform player's -1, not the
        // C.TIME_UNSET the media engine gives.
        return prepared ? mediaPlayer.getDuration() : C.TIME_UNSET;
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        // a speed set while paused would start the platform player, so it is applied on start
        if (prepared && mediaPlayer.isPlaying() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackParameters.speed));
        }
    }

    public Format getVideoFormat() {
        if (hlsPlaylist != null) {
            // For a local HLS book this is the chosen quality's declared format even before
            // preparing ends, while the media engine gives null until a video format has been
            // read.
            return hlsPlaylist.variants.get(variant).format;
        }
        if (!prepared || mediaPlayer.getVideoWidth() <= 0) {
            return null;
        }
        return new Format(null, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    }

    public Format getAudioFormat() {
        return audioFormat;
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    public void setTextOutput(TextOutput textOutput) {
        this.textOutput = textOutput;
    }

    public void stop() {
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        setCues(null);
        releasePlayer();
        listeners.clear();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
