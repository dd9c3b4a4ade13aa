/*
 * Plays one inline video in an InlinePlayer and keeps a seek bar and two time labels in step with
 * it. Callers set the path with setUpVideoFrom and the views with setSeekBar, then call
 * setVideoPlayer, which attaches the player callbacks and starts loading. While the status is 2, a
 * main-thread runnable reads the position every 500 ms. The pause, stop and close calls lower the
 * status, cancel that runnable and notify the listener.
 */
package com.rentalio.bookreader.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.InlinePlayer;
import com.rentalio.commons.datamodel.LinkVO;

import java.util.Locale;

/**
 * Plays an inline video of a page in the shared video surface, and keeps its seek bar and times
 * up to date. Status: 0 idle, 1 loading, 2 playing, 3 ready or paused, 4 asked to play.
 */
public class InlineVideoHelper {

	public interface VideoStateListener {
		void onBuffer();

		void onChange();

		void onClose();

		void onPlay();

		void onStart();

		void onStop();
	}

	private static InlinePlayer videoInstance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private InlinePlayer player;
	private String videoPath;
	private int status;
	private SeekBar seekBar;
	private TextView progressText;
	private TextView totalText;
	private VideoStateListener listener;

	/**
	 * Reposts itself every 500 ms only while a player is set and the status is 2, so any other
	 * status ends the loop at its next run. The pause and stop calls also remove a run that is
	 * already queued.
	 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (player != null && status == 2) {
				showProgress(player.getCurrentPosition(), player.getDuration());
				handler.postDelayed(this, 500);
			}
		}
	};

	public InlineVideoHelper(Context context) {
	}

	/** The video surface shared by all inline players. */
	public static InlinePlayer getVideoInstance(Context context) {
		// Compares the Context by identity, so a request from a different Context gets a new
		// surface rather than one tied to the old Context.
		if (videoInstance == null || videoInstance.getContext() != context) {
			videoInstance = new InlinePlayer(context);
		}
		return videoInstance;
	}

	public void setSeekBar(SeekBar seekBar, TextView progressText, TextView totalText, VideoStateListener listener) {
		this.seekBar = seekBar;
		this.progressText = progressText;
		this.totalText = totalText;
		this.listener = listener;
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only drags by the user seek the player; the setProgress calls from showProgress
				// report fromUser false, so they never loop back into seekTo.
				if (fromUser && player != null) {
					player.seekTo(progress);
					progressText.setText(time(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Reads the outer listener field, which this method has just set, rather than a
				// value captured at some other time.
				if (InlineVideoHelper.this.listener != null) {
					InlineVideoHelper.this.listener.onChange();
				}
			}
		});
	}

	public int getSTATUS() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpVideoFrom(String videoPath) {
		this.videoPath = videoPath;
	}

	/** Loads the video into the surface from the position (ms); plays it when visible. */
	public void setVideoPlayer(final InlinePlayer player, final int from, final boolean isVisibleToUser) {
		// setUpVideoFrom must run before this method, because the path is read below. setSeekBar
		// must run before preparation, because the prepared callback uses seekBar without a null
		// check.
		this.player = player;
		status = 1;
		if (listener != null) {
			listener.onBuffer();
		}
		player.setOnPreparedListener(mediaPlayer -> {
			// The bar's maximum is the duration in ms, so progress and position share one unit;
			// from = 65000 shows "01:05".
			seekBar.setMax(player.getDuration());
			showProgress(from, player.getDuration());
			player.seekTo(from);
			status = 3;
			if (isVisibleToUser) {
				start();
				if (listener != null) {
					listener.onStart();
				}
			}
		});
		player.setOnCompletionListener(mediaPlayer -> stop());
		// Returning true tells the player the error has been handled.
		player.setOnErrorListener((mediaPlayer, what, extra) -> {
			close();
			return true;
		});
		// Loading starts only after all three callbacks are attached, so none of them can be
		// missed.
		player.setVideoPath(videoPath);
	}

	private void start() {
		player.start();
		status = 2;
		handler.post(progressUpdater);
	}

	public void play(LinkVO.LinkType type) {
		if (player == null) {
			return;
		}
		start();
		if (listener != null) {
			listener.onPlay();
		}
	}

	public void pause() {
		if (player != null) {
			player.pause();
		}
		status = 3;
		handler.removeCallbacks(progressUpdater);
		if (listener != null) {
			listener.onChange();
		}
	}

	public void stop() {
		if (player != null) {
			player.stopPlayback();
		}
		status = 0;
		handler.removeCallbacks(progressUpdater);
		if (listener != null) {
			listener.onStop();
		}
	}

	/** Stops the video and gives the surface back. */
	public void close() {
		// onStop reaches the listener before onClose.
		stop();
		if (player != null && player.getParent() != null) {
			((android.view.ViewGroup) player.getParent()).removeView(player);
		}
		// With no player, play returns early and the progress runnable stops at its next check.
		player = null;
		if (listener != null) {
			listener.onClose();
		}
	}

	private void showProgress(int position, int duration) {
		if (seekBar != null) {
			seekBar.setProgress(position);
		}
		if (progressText != null) {
			progressText.setText(time(position));
		}
		if (totalText != null) {
			totalText.setText(time(duration));
		}
	}

	private static String time(int millis) {
		// Negative times show as 00:00. Minutes have no upper limit: 125000 ms gives "02:05", and
		// 3600000 gives "60:00".
		int seconds = Math.max(0, millis) / 1000;
		return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
