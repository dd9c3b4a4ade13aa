/*
 * Shows a book link's video inline inside a page, with a fade-in control bar (play/pause, seek
 * bar, fullscreen, close), a loading spinner and a one-time play button. One InlinePlayer view is
 * shared by every player through InlineVideoHelper.getVideoInstance. Each playback first stops
 * that view's previous owner and moves the view into this player's videoPlayArea. Remote link
 * types play from their video path. Other types resolve a file under the book folder and convert
 * it through ConversionUtils. The helper drives the UI back through the VideoStateListener
 * callbacks, and a 4-second timer hides the controls. setData or setLinkData must run before any
 * click or playback, since linkData is used without a null check.
 */
package com.rentalio.bookreader.views.link;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.bookreader.utils.AlertDialogUtils;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.interfaces.LinkItem;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;

import java.io.File;
import java.io.IOException;

/**
 * Implements the helper's listener so the helper can show or hide the spinner and reset the
 * controls. Also implements the book-viewer contract for link data and zoom.
 */
public class InlineVideoPlayer extends FrameLayout implements View.OnClickListener, InlineVideoHelper.VideoStateListener,BookViewer,View.OnTouchListener{

	private RelativeLayout controlLayout;
	private SeekBar seekBar;
	private FrameLayout videoPlayArea;
	private Button playPauseButton,fullscreenButton,closeButton;
	private LinkVO linkData;
	private long bookId;
	private String isbn;
	/**
	 * Set true only at the end of the show animation. Set false at the end of the hide animation,
	 * in onStop and in onClose. A tap on the play area checks it to choose between showing and
	 * hiding.
	 */
	private boolean controlsVisible;
	private InlineVideoHelper videoHelper;
	private boolean zoomable;
	/**
	 * Progressbar show while video loading
	 */
	private ProgressBar progressBar;
	private Typeface typeface;
	private OnMarkupIconClicked markupListener;
	private Button playPauseOneTimeButton;
	private boolean hidePlayOneTime;
	/**
	 * inflate with a non-null root attaches the layout and returns that root, so this holds this
	 * view itself.
	 */
	private View rootView;
	private Context context;
	/**
	 * Last path handed to playback, passed on to the fullscreen activity.
	 */
	private String videoPath;
	/**
	 * Set while a finger is down on the control bar or seek bar, so the auto-hide timer leaves the
	 * controls up.
	 */
	private boolean userTouching = false;
	/**
	 * Constructor
	 * @param context
	 * @param hidePlayOneTime
	 */
	public InlineVideoPlayer(Context context ,boolean hidePlayOneTime) {
		super(context);
		this.context = context;
		fullscreenButton = null;
		closeButton = null;
		this.hidePlayOneTime = hidePlayOneTime;
		// Throws ClassCastException unless the hosting context implements OnMarkupIconClicked.
		markupListener = (OnMarkupIconClicked)(context);
		initView();
	}

	@Override
	public LinkItem getData() {
		return linkData;
	}

	public InlineVideoHelper getPlayerHelper() {
		return videoHelper;
	}

	/**
	 * this function Initialize view and variables
	 */
	public void initView() {
		// A configured font file wins, and the bundled font file is the fallback when none is set
		// or the name is empty.
		String fontfile = Utils.getFontFilePath();
		if (fontfile != null && !fontfile.isEmpty()) {
			typeface = Typefaces.get(context, fontfile);
		} else {
			typeface = Typefaces.get(context, "kitabooread.ttf");
		}
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.inlinevideoplayer, this);
		// -1 is MATCH_PARENT for both width and height.
		rootView.setLayoutParams(new LayoutParams(-1, -1));
		rootView.setBackgroundColor(Color.TRANSPARENT);
		videoPlayArea = (FrameLayout) findViewById(R.id.videoPlayArea);
		videoPlayArea.setOnClickListener(this);
		videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
		playPauseButton = (Button) findViewById(R.id.playPause);
		playPauseButton.setOnClickListener(this);
		playPauseButton.setAllCaps(false);
		playPauseOneTimeButton = (Button) findViewById(R.id.playPauseOneTime);
		if(hidePlayOneTime){
			playPauseOneTimeButton.setVisibility(View.GONE);
		}
		playPauseOneTimeButton.setOnClickListener(this);
		playPauseOneTimeButton.setAllCaps(false);
		progressBar = (ProgressBar)findViewById(R.id.progressBarInlineVideo);
		fullscreenButton = (Button) findViewById(R.id.fullscreen);
		fullscreenButton.setAllCaps(false);
		fullscreenButton.setOnClickListener(this);

		controlLayout = (RelativeLayout) findViewById(R.id.controllayout);
		controlLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Every touch event cancels the countdown, and only ACTION_UP restarts it, so the
				// controls stay while the finger is down. Returning false lets the view still
				// handle the touch.
				autoHideTimer.cancel();
				userTouching = true;
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					userTouching = false;
					autoHideTimer.start();
				}
				return false;
			}
		});
		// The helper must exist before setSeekBar at the end of this method, which calls it.
		setPlayerHelper(new InlineVideoHelper(getContext()));

		seekBar  =(SeekBar) findViewById(R.id.seekbarcontrol);

		seekBar.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				autoHideTimer.cancel();
				userTouching = true;
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					userTouching = false;
					autoHideTimer.start();
				}
				return false;
			}
		});

		closeButton = (Button) findViewById(R.id.btnclose);
		closeButton.setAllCaps(false);
		closeButton.setOnClickListener(this);
		// The helper takes the seek bar, the elapsed and total time labels, and this view as its
		// state listener.
		getPlayerHelper().setSeekBar(seekBar, (TextView)findViewById(R.id.videotimeprogress), (TextView)findViewById(R.id.totaltime), this);
	}

	@Override
	public boolean isZoomable() {
		return zoomable;
	}

	@Override
	public void onBuffer() {
		// The spinner shown here is hidden again by onPlay, onStart, onStop and onClose.
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onChange() {
		// While the film plays, any change restarts the 4-second auto-hide countdown from zero.
		autoHideTimer.cancel();
		// Status 2 is the same status in which the play/pause button pauses, so the timer only
		// runs while that holds.
		if(videoHelper.getSTATUS() == 2){
			autoHideTimer.start();
		}
	}

	/**
	 * this function call when any view clicked
	 * @param v is the object of the view Which is clicked.
	 */
	@Override
	public void onClick(View v) {
		// For YOUTUBESTREAMING links every click goes to the markup listener, and none of the
		// local button handling below runs.
		if(linkData.getType() == LinkVO.LinkType.YOUTUBESTREAMING){
			markupListener.OnMarkupClick(linkData,this);
		}else{
			Utils.hideKeyboard(context,v);
			// The close check sits outside the else-if chain, so after closing, the id is still
			// tested against the branches below, none of which match it.
			if(v.getId() == R.id.btnclose){
				videoHelper.close();
				progressBar.setVisibility(INVISIBLE);
			}
			if(v.getId() == R.id.playPause){
				playInlineVideoPlayer();
			}else if(v.getId() == R.id.playPauseOneTime){
				if (markupListener != null) {
					markupListener.OnMarkupClick(linkData, this);
				}
			}else if(v.getId() == R.id.videoPlayArea){
				// With status 0 or 1 a tap shows the spinner. Only status 0 calls the markup
				// listener and moves to status 4. Example: status 0, tap, listener called, status
				// 4. A second tap now matches no branch and does nothing.
				if(videoHelper.getSTATUS() == 0 || videoHelper.getSTATUS() == 1){
					progressBar.setVisibility(VISIBLE);
					if(videoHelper.getSTATUS() == 0){
						markupListener.OnMarkupClick(linkData,this);
						videoHelper.setStatus(4);
					}
				}else if(videoHelper.getSTATUS() == 2){
					if(controlsVisible){
						hideControls();
					}else{
						showControls();
					}
				}
			}else if(v.getId() == R.id.fullscreen){
				videoHelper.close();
				if(linkData.getType() == LinkVO.LinkType.VIMEO_VIDEO ||linkData.getType() == LinkVO.LinkType.KALTURASTREAMING ){
					openFullscreenActivity();
				}else if(linkData.getType() == LinkVO.LinkType.VIDEO){
					openFullscreenActivity();
				}else if(linkData.getType() == LinkVO.LinkType.YOUTUBESTREAMING){
				}
			}
		}
	}

	@Override
	public void onClose() {
		seekBar.setProgress(0);
		playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
		if(!hidePlayOneTime){
			playPauseOneTimeButton.setVisibility(View.VISIBLE);
		}
		controlLayout.setVisibility(View.GONE);
		controlsVisible = false;
		rootView.setBackgroundColor(Color.TRANSPARENT);
		videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
		progressBar.setVisibility(View.GONE);
	}


	@Override
	public void onPlay() {
		progressBar.setVisibility(View.GONE);
	}
	@Override
	public void onStart() {
		progressBar.setVisibility(View.GONE);
		InlinePlayer videoInstance = InlineVideoHelper.getVideoInstance(getContext());
		videoInstance.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onStop() {
		seekBar.setProgress(0);
		playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
		if(!hidePlayOneTime){
			playPauseOneTimeButton.setVisibility(View.VISIBLE);
		}
		controlLayout.setVisibility(View.GONE);
		controlsVisible = false;
		rootView.setBackgroundColor(Color.TRANSPARENT);
		videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * this function plays the given video inside the inline player
	 * @param videoPath
	 * @param from
	 * @param isVisibleToUser
	 * @throws IOException
	 */

	public void playInlineVideo(String videoPath,int from,boolean isVisibleToUser) throws IOException {
		this.videoPath = videoPath;
		preparePlayback(from, isVisibleToUser);
		// In sticky-note mode only a toast is shown, though preparePlayback above has already run.
		if(GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.STICKYNOTE.toString())) {
			AlertDialogUtils.showToast(context, context.getResources().getString(R.string.msg_sticky_note_cannot_placed), Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER);
		}else{
			InlinePlayer videoInstance = InlineVideoHelper.getVideoInstance(getContext());
			// A view can have only one parent, and addView below would throw if the shared
			// instance were still attached. So its previous owner's helper stops it first, and
			// then it is removed.
			if(videoInstance.getParent() != null){
				videoInstance.getPlayerRef().getPlayerHelper().stop();
				if(videoInstance.getParent() != null){
					((ViewGroup)(videoInstance.getParent())).removeView(videoInstance);
				}
			}
			// The source is set on the helper before the view is bound to it in setVideoPlayer.
			videoHelper.setUpVideoFrom(videoPath);
			LayoutParams params = new FrameLayout.LayoutParams(-1,-1);
			params.gravity = Gravity.CENTER;
			videoInstance.setLayoutParams(params);
			videoInstance.setBackgroundColor(Color.TRANSPARENT);
			videoPlayArea.addView(videoInstance);
			// Recording this player as owner lets the next player stop this helper through
			// getPlayerRef.
			videoInstance.setPlayerRef(this);

			try {
				// Any failure here is only printed, and the button and timer updates below still
				// run.
				videoHelper.setVideoPlayer(videoInstance,from,isVisibleToUser);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(isVisibleToUser){
				autoHideTimer.start();
				playPauseButton.setText("K");
			}else{
				playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
			}
		}
	}

	/**
	 * this function is used to handle play pause button click
	 */
	public void playInlineVideoPlayer(){
		try {
			// Status 2 pauses. Any other status turns the background black and plays, passing the
			// link type to the helper.
			if(videoHelper.getSTATUS() == 2){
				videoHelper.pause();
				playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
				autoHideTimer.cancel();
			}else{
				rootView.setBackgroundColor(Color.BLACK);
				videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
				videoHelper.play(linkData.getType());
				autoHideTimer.start();
				playPauseButton.setText("K");
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playdefaultVideo(LinkVO link,long bookId, String isbn,int position,boolean playVideo){
		this.bookId = bookId;
		this.isbn = isbn;
		this.videoPath = link.getUrl();
		preparePlayback(position, playVideo);
		// Example: with bookId 42, isbn "X" and url "v.mp4", this checks ALLBOOKROOTPATH+"X"/v.mp4
		// if that ISBN folder exists, otherwise ALLBOOKROOTPATH+"42"/v.mp4.
		File filePath = new File(resolveVideoPath(bookId + "", isbn) + File.separator + link.getUrl());
		if(filePath.exists()){
			try{

				// Passes the file's absolute path, the argument 1, and the isbn joined with the
				// file name as the last argument, then casts the result to String.
				String videoPath = (String) ConversionUtils.getAssetFromPath(getContext(), filePath.getAbsolutePath(), 1, this.isbn+filePath.getName());
				// The marker result, a thrown exception and a missing file all end the same way: a
				// toast, a hidden spinner, the one-time button unless suppressed, and a
				// transparent overlay.
				if(videoPath == "Error: Video"){
					AlertDialogUtils.showToast(getContext(),getResources().getString(R.string.msg_unable_to_play_video),
							Toast.LENGTH_SHORT, Gravity.CENTER);
					progressBar.setVisibility(View.GONE);
					if(!hidePlayOneTime){
						playPauseOneTimeButton.setVisibility(View.VISIBLE);
					}
					rootView.setBackgroundColor(Color.TRANSPARENT);
				}else{
					playInlineVideo(videoPath,position,playVideo);
				}
			}catch(Exception e){
				AlertDialogUtils.showToast(getContext(),getResources().getString(R.string.msg_unable_to_play_video),
						Toast.LENGTH_SHORT, Gravity.CENTER);
				progressBar.setVisibility(View.GONE);
				if(!hidePlayOneTime){
					playPauseOneTimeButton.setVisibility(View.VISIBLE);
				}
				rootView.setBackgroundColor(Color.TRANSPARENT);
				return;
			}
		}else{
			AlertDialogUtils.showToast(getContext(),getResources().getString(R.string.msg_unable_to_play_video),
					Toast.LENGTH_SHORT, Gravity.CENTER);
			progressBar.setVisibility(View.GONE);
			if(!hidePlayOneTime){
				playPauseOneTimeButton.setVisibility(View.VISIBLE);
			}
			rootView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void setBookInfo(KitabooFixedBook book) {

	}

	/**
	 * this function used to set the value to markup
	 */
	@Override
	public void setData(LinkItem data,boolean a) {
		// Throws ClassCastException unless data is a LinkVO, and button styling happens before the
		// visibility check.
		this.linkData  = (LinkVO) data;
		setPropertiesToVideoPlayer((LinkVO) data);
		// For links whose markup is INVISIBLE, the one-time button loses its background.
		if(linkData.getMarkupVisibility() == View.INVISIBLE){
			playPauseOneTimeButton.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public void setLinkData(LinkVO linkVO) {
		this.linkData  = linkVO;
		if(this.linkData.getMarkupVisibility() == View.INVISIBLE){
			rootView.setBackgroundColor(Color.TRANSPARENT);
			playPauseButton.setBackgroundColor(Color.TRANSPARENT);
			videoPlayArea.setBackgroundColor(Color.TRANSPARENT);

		}
	}

	public void setPlayerHelper(InlineVideoHelper helper) {
		videoHelper = helper;
	}
	/**
	 * this function set different properties to inline player
	 * @param linkVO
	 */
	public void setPropertiesToVideoPlayer(LinkVO linkVO) {
		// The link's typeface is applied to fullscreen, close and the one-time button. The
		// one-time button is then overridden by this view's own typeface, so it ends up with the
		// font chosen in initView.
		fullscreenButton.setTypeface(linkVO.getTypeface());
		playPauseOneTimeButton.setTypeface(linkVO.getTypeface());
		fullscreenButton.setTypeface(linkVO.getTypeface());
		closeButton.setTypeface(linkVO.getTypeface());
		playPauseOneTimeButton.setText(linkVO.getMarkupText());		
		playPauseOneTimeButton.setTypeface(typeface);
		playPauseButton.setTypeface(typeface);		
	}
	/**
	 * this function starts inline playback of the current link's video
	 * @param position
	 * @param isVisibleToUser
	 * @throws IOException 
	 */
	public void setVideoPosition(int position, boolean isVisibleToUser) throws IOException {
		// When not visible, the controls are forced on and the status is set to 3 before loading.
		if(!isVisibleToUser){
			playPauseButton.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(VISIBLE);
			videoHelper.setStatus(3);
		}
		// The spinner is skipped for YOUTUBESTREAMING links.
		if(linkData.getType() != LinkVO.LinkType.YOUTUBESTREAMING){
			progressBar.setVisibility(VISIBLE);
		}
		// Both branches start at offset 0 as visible. Local videos reuse bookId and isbn saved by
		// an earlier playdefaultVideo call, and those fields stay 0 and null until then.
		if(linkData.getType() == LinkVO.LinkType.VIMEO_VIDEO  || linkData.getType() == LinkVO.LinkType.KALTURASTREAMING){
			playInlineVideo(linkData.getmVideoPath(), 0, true);
		}else{
			playdefaultVideo(linkData, bookId, isbn, 0, true);
		}
	}
	@Override
	public void setZoomScale(float scale) {
		// Posting defers the relayout to the play area's message queue rather than running it
		// inside the zoom call.
		videoPlayArea.post(new Runnable() {
			@Override
			public void run() {
				videoPlayArea.requestLayout();
			}
		});
	}

	@Override
	public void setZoomable(boolean isZoomable) {
		zoomable =  isZoomable;
	}

	public void stopVIdeo(){
		videoHelper.stop();
		progressBar.setVisibility(INVISIBLE);
	}

	/**
	 * this function play vidoe in fullscreen mode
	 */
	private void openFullscreenActivity() {
		try{
			// The context is cast to Activity to start LinkVideoPlayer for a result, and any
			// failure, including a failed cast, is only printed.
			Intent intent = new Intent(context,LinkVideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked",false);
			bundle.putString("videopath", videoPath);
			bundle.putString("isbnNo", isbn);
			bundle.putBoolean("error", linkData.isError());
			bundle.putBoolean("isInline", linkData.isInline());
			// The mode is compared case-insensitively. A null mode throws here and is caught, so
			// no activity starts.
			if(linkData.getmResourceClickMode().equalsIgnoreCase("online")) {
				bundle.putBoolean("isOnline", true);
			}else{
				bundle.putBoolean("isOnline", false);
			}
			// For VIDEO links isOnline is always false, overriding the click-mode value set above.
			if(linkData.getType() == LinkVO.LinkType.VIDEO){
			    bundle.putBoolean("isOnline", false);
            }
			intent.putExtras(bundle);
			((Activity)context).startActivityForResult(intent,1004);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * this function resets the player before a new video is loaded: detaches the shared player view,
	 * pauses a playing video and restores the idle state when a streaming video cannot be played offline.
	 */
	private void preparePlayback(int position, boolean isVisibleToUser) {
		playPauseOneTimeButton.setVisibility(View.GONE);
		rootView.setBackgroundColor(Color.BLACK);
		// The same instance is returned across players, so it may still sit inside another
		// player's play area.
		InlinePlayer videoInstance = InlineVideoHelper.getVideoInstance(getContext());
		if(videoInstance.getParent() != null){
			videoInstance.getPlayerRef().getPlayerHelper().stop();
			if(videoInstance.getParent() != null){
				((ViewGroup)(videoInstance.getParent())).removeView(videoInstance);
			}
			progressBar.setVisibility(View.GONE);
		}
		// A running video is paused. Otherwise only offline KALTURASTREAMING and VIMEO_VIDEO links
		// fall back to the idle overlay.
		if(videoHelper.getSTATUS() == 2){
			videoHelper.pause();
			playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
			autoHideTimer.cancel();
			progressBar.setVisibility(View.GONE);
		}else if(linkData.getType() == LinkVO.LinkType.KALTURASTREAMING){
			if(!Utils.isOnline(getContext())){
				progressBar.setVisibility(View.GONE);
				if(!hidePlayOneTime){
					playPauseOneTimeButton.setVisibility(View.VISIBLE);
				}
				rootView.setBackgroundColor(Color.TRANSPARENT);
			}
		}else if(linkData.getType() == LinkVO.LinkType.VIMEO_VIDEO && !Utils.isOnline(getContext())){
			progressBar.setVisibility(View.GONE);
			if(!hidePlayOneTime){
				playPauseOneTimeButton.setVisibility(View.VISIBLE);
			}
			rootView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Hides the controls when it finishes, unless the user is touching them.
	 */
	private CountDownTimer autoHideTimer = new CountDownTimer(4000, 1000) {
		@Override
		public void onFinish() {
			if(!userTouching){
				hideControls();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	};


	/**
	 * this function is for showing player controls i.e., play, pause , seek bar and fullscreen.
	 */
	void showControls(){
		// Fades the bar to full opacity over 500 ms. Visibility and controlsVisible change only
		// when the fade ends.
		ViewPropertyAnimator animator = controlLayout.animate().alpha(1).setDuration(500);
		animator.setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// ViewPropertyAnimator is reused per view and keeps its listener, so clearing it
				// stops this callback from firing on later fades.
				animator.setListener(null);
				controlsVisible = true;
				controlLayout.setVisibility(VISIBLE);
				progressBar.setVisibility(GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		// The countdown starts with the fade, not after it, so the controls hide about 4 s after
		// the tap.
		autoHideTimer.start();
	}

	/**
	 * this function is used to hide the contols autometically.
	 */
	void hideControls(){
		// Fades to zero over 500 ms and marks the bar GONE at the end. The timer is left alone, so
		// a pending countdown still runs.
		ViewPropertyAnimator animator = controlLayout.animate().alpha(0).setDuration(500);
		animator.setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animator.setListener(null);
				controlsVisible = false;
				controlLayout.setVisibility(GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * this function return path of the video from folder.
	 * @param bookId
	 * @param ISBN
	 */
	private String resolveVideoPath(String bookId,String ISBN) {
		try{
			// Each call rewrites the global Constants.DATA and ALLBOOKROOTPATH from the app's
			// external files folder before building the path.
			File externalFilesDir = context.getExternalFilesDir("");
			try{
				Constants.DATA = externalFilesDir + "";
				Constants.ALLBOOKROOTPATH = Constants.DATA + "/" + Constants.ROOTFOLDER;
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// An existing folder named by ISBN is preferred, and the bookId folder is returned without
		// checking that it exists.
		File videoPath = new File(Constants.ALLBOOKROOTPATH+ISBN);

		if(videoPath.exists()){
			return Constants.ALLBOOKROOTPATH+ISBN;
		}else{
			return Constants.ALLBOOKROOTPATH+bookId;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
