/*
 * Replacement for the media engine's notification manager: posts a media notification for the
 * player with previous, play/pause and next buttons; each button press goes to the
 * ControlDispatcher (next and previous as window indices -1 and -2, which the app reads as chapter
 * jumps).
 */
package com.rentalio.exoplayer3.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.rentalio.exoplayer3.C;
import com.rentalio.exoplayer3.ControlDispatcher;
import com.rentalio.exoplayer3.Player;

public final class PlayerNotificationManager {
    public static final String ACTION_PLAY = "com.rentalio.exoplayer3.play";
    public static final String ACTION_PAUSE = "com.rentalio.exoplayer3.pause";
    public static final String ACTION_NEXT = "com.rentalio.exoplayer3.next";
    public static final String ACTION_PREVIOUS = "com.rentalio.exoplayer3.prev";

    public interface MediaDescriptionAdapter {
        String getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        String getCurrentContentText(Player player);

        String getCurrentSubText(Player player);

        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public interface NotificationListener {
        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    private final NotificationManager notificationManager;
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            invalidate();
        }
    };
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (player == null) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_PLAY.equals(action)) {
                controlDispatcher.dispatchSetPlayWhenReady(player, true);
            } else if (ACTION_PAUSE.equals(action)) {
                controlDispatcher.dispatchSetPlayWhenReady(player, false);
            } else if (ACTION_NEXT.equals(action)) {
                controlDispatcher.dispatchSeekTo(player, -1, C.TIME_UNSET);
            } else if (ACTION_PREVIOUS.equals(action)) {
                controlDispatcher.dispatchSeekTo(player, -2, C.TIME_UNSET);
            }
        }
    };
    private Player player;
    private ControlDispatcher controlDispatcher;
    private NotificationListener notificationListener;
    private boolean started;
    private boolean colorized;
    private int color;
    private Bitmap largeIcon;

    private PlayerNotificationManager(Context context, String channelId, int notificationId,
                                      MediaDescriptionAdapter mediaDescriptionAdapter) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.mediaDescriptionAdapter = mediaDescriptionAdapter;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.controlDispatcher = new ControlDispatcher() {
            @Override
            public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                player.setPlayWhenReady(playWhenReady);
                return true;
            }

            @Override
            public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                player.seekTo(positionMs);
                return true;
            }

            @Override
            public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                return false;
            }

            @Override
            public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                return false;
            }

            @Override
            public boolean dispatchStop(Player player, boolean reset) {
                return false;
            }
        };
    }

    public static PlayerNotificationManager createWithNotificationChannel(Context context, String channelId,
                                                                          int channelName, int notificationId,
                                                                          MediaDescriptionAdapter mediaDescriptionAdapter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(channelName),
                    NotificationManager.IMPORTANCE_LOW));
        }
        return new PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter);
    }

    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
            // posted, as the engine does: the caller sets its listener after setPlayer returns
            new Handler(Looper.getMainLooper()).post(this::invalidate);
        } else if (started) {
            started = false;
            context.unregisterReceiver(actionReceiver);
            notificationManager.cancel(notificationId);
            if (notificationListener != null) {
                notificationListener.onNotificationCancelled(notificationId);
            }
        }
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher;
    }

    public void setColorized(boolean colorized) {
        this.colorized = colorized;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /** Builds the notification again from the player and the description adapter and posts it. */
    public void invalidate() {
        if (player == null) {
            return;
        }
        boolean playing = player.getPlayWhenReady();
        Bitmap icon = mediaDescriptionAdapter.getCurrentLargeIcon(player, bitmap -> {
            largeIcon = bitmap;
            invalidate();
        });
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(player))
                .setContentText(mediaDescriptionAdapter.getCurrentContentText(player))
                .setSubText(mediaDescriptionAdapter.getCurrentSubText(player))
                .setLargeIcon(icon != null ? icon : largeIcon)
                .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player))
                .setColorized(colorized)
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_media_previous, "Previous", actionIntent(ACTION_PREVIOUS))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", actionIntent(playing ? ACTION_PAUSE : ACTION_PLAY))
                .addAction(android.R.drawable.ic_media_next, "Next", actionIntent(ACTION_NEXT));
        if (color != 0) {
            builder.setColor(color);
        }
        Notification notification = builder.build();
        if (!started) {
            started = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PLAY);
            filter.addAction(ACTION_PAUSE);
            filter.addAction(ACTION_NEXT);
            filter.addAction(ACTION_PREVIOUS);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(actionReceiver, filter);
            }
            notificationManager.notify(notificationId, notification);
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        } else {
            notificationManager.notify(notificationId, notification);
        }
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
