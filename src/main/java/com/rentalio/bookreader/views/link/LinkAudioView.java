package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.epubreader.R;

import java.util.LinkedList;

/**
 * Plays the audio of an audio link (or of a page's read-aloud) with a small player of play/pause,
 * speed and close; the reader screen hears its state through its audio control listener.
 */
public class LinkAudioView {

	/** The speeds the audio plays at. */
	public enum AudioSpeed {
		SLOW(0.5), MEDIUM(0.75), NORMAL(1.0), FAST(1.5);

		private final double rate;

		AudioSpeed(double rate) {
			this.rate = rate;
		}

		public double getRate() {
			return rate;
		}

		/** The speed nearest to the given rate. */
		static AudioSpeed of(double rate) {
			AudioSpeed nearest = NORMAL;
			for (AudioSpeed speed : values()) {
				if (Math.abs(speed.rate - rate) < Math.abs(nearest.rate - rate)) {
					nearest = speed;
				}
			}
			return nearest;
		}
	}

	private final Context context;
	private final String audioPath;
	private final LinkVO link;
	private MediaPlayer mediaPlayer;
	private AudioAutoPlayControlListener listener;
	private PopupWindow audioPlayerPopup;
	private View linkView;
	private View view;
	private TextView playPause;
	private float startTime;
	private double rate = AudioSpeed.NORMAL.getRate();
	private boolean closed;
	private String markedWordId;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** While the audio plays, the word it reads is marked on the page. */
	private final Runnable followWords = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer == null || closed) {
				return;
			}
			markWordAt(mediaPlayer.getCurrentPosition() / 1000f);
			if (mediaPlayer.isPlaying()) {
				handler.postDelayed(this, 100);
			}
		}
	};

	public LinkAudioView(Context context, String audioPath, LinkVO link, long bookId, String isbn, String folioId,
			boolean isEncrypted, boolean isFromTOC, boolean autoPlay, int position, EBookType readerType) {
		this.context = context;
		this.audioPath = audioPath;
		this.link = link;
	}

	/** Plays from the given second once the audio is ready. */
	public void playAudioOnTime(float startTime) {
		this.startTime = startTime;
	}

	/** Builds the player and starts the audio. */
	public void buildView(int layout) {
		view = LayoutInflater.from(context).inflate(layout, null);
		playPause = view.findViewById(R.id.audio_play_pause);
		playPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					pauseAudioSync();
					if (listener != null) {
						listener.pauseAudio(false);
					}
				} else {
					playAudio();
					if (listener != null) {
						listener.onResumeAudioSync();
					}
				}
			}
		});
		Button close = view.findViewById(R.id.audio_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeExplictly();
			}
		});
		prepare();
	}

	private void prepare() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playPause.setText("\u25B6");
				if (listener != null) {
					listener.playNextAudio();
				}
			}
		});
		try {
			mediaPlayer.setDataSource(audioPath);
			mediaPlayer.prepare();
			if (startTime > 0) {
				mediaPlayer.seekTo((int) (startTime * 1000));
			}
			playAudio();
			if (listener != null) {
				listener.onAudioStart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View getView() {
		return view;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setAudioControlListener(AudioAutoPlayControlListener listener) {
		this.listener = listener;
	}

	public void setAudioPlayerPopup(PopupWindow audioPlayerPopup) {
		this.audioPlayerPopup = audioPlayerPopup;
	}

	public void setLinkView(View linkView) {
		this.linkView = linkView;
	}

	/** Shows the player by the link's markup. */
	public void setAudioPlayerPosition() {
		if (audioPlayerPopup == null || linkView == null || linkView.getWindowToken() == null) {
			return;
		}
		int[] location = new int[2];
		linkView.getLocationOnScreen(location);
		audioPlayerPopup.showAtLocation(linkView, Gravity.NO_GRAVITY, location[0], location[1] + linkView.getHeight());
	}

	public void playAudio() {
		if (mediaPlayer == null || closed) {
			return;
		}
		try {
			mediaPlayer.start();
			if (playPause != null) {
				playPause.setText("\u23F8");
			}
			handler.removeCallbacks(followWords);
			handler.post(followWords);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void pauseAudioSync() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		if (playPause != null) {
			playPause.setText("\u25B6");
		}
	}

	/** Changes the speed by the given step (0.25 faster or slower) within the speeds there are. */
	public void setPlayerSpeed(double step) {
		rate = Math.max(AudioSpeed.SLOW.getRate(), Math.min(AudioSpeed.FAST.getRate(), rate + step));
		AudioSpeed speed = AudioSpeed.of(rate);
		if (mediaPlayer != null) {
			try {
				boolean wasPlaying = mediaPlayer.isPlaying();
				mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed((float) rate));
				if (!wasPlaying) {
					mediaPlayer.pause();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.onAudioSpeedChanged(speed);
		}
	}

	/**
	 * Marks the word of the link's audio sync (the book's AudioSync words of this link, or the
	 * passages of a chapter's media overlay) whose cue holds the given second.
	 */
	private void markWordAt(float second) {
		if (link == null) {
			return;
		}
		// a chapter's media overlay: the passage whose clip holds the second is the one read
		LinkedList<AudioSyncWordInfo> overlay = SDKManager.getInstance().getAudioSyncSrcMap().get(link.getUrl());
		if (link.isAudioSync() && overlay != null) {
			for (AudioSyncWordInfo word : overlay) {
				if (word.startPoint <= second && second < word.endPoint && !word.wordId.equals(markedWordId)) {
					markedWordId = word.wordId;
					SDKManager.getInstance().setWordId(word.wordId);
					GlobalDataManager.getInstance().refreshHighLightOnPage();
				}
			}
			return;
		}
		KitabooFixedBook book = GlobalDataManager.getInstance().getLocalBookData();
		if (book == null || book.getaudioSyncWordInfos() == null) {
			return;
		}
		for (AudioSyncWordInfo word : book.getaudioSyncWordInfos()) {
			if (String.valueOf(link.getLinkID()).equals(word.linkId) && word.startPoint <= second && second < word.endPoint) {
				GlobalDataManager.getInstance().setCurrAudioSyncRect(new Pair<>((long) link.getPageID(), word.rectWord));
				GlobalDataManager.getInstance().refreshHighLightOnPage();
				return;
			}
		}
	}

	/** Stops the audio and takes the player away. */
	public void close() {
		if (closed) {
			return;
		}
		closed = true;
		handler.removeCallbacks(followWords);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (audioPlayerPopup != null && audioPlayerPopup.isShowing()) {
			audioPlayerPopup.dismiss();
		}
	}

	/** Closed by the user: the reader screen hears it. */
	public void closeExplictly() {
		close();
		if (listener != null) {
			listener.onAudioClose();
		}
	}

	public LinkVO getLink() {
		return link;
	}
}
