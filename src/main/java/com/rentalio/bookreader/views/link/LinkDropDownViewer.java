/*
 * Shows a drop-down answer choice for a fill-in-the-blank link on a book page. The constructor
 * inflates the layout, puts a touch guard on the spinner and registers a receiver that dismisses
 * the feedback popup on a configuration change. setData parses the link's properties XML into
 * option strings, fills the spinner, restores the saved answer and picks a locked, review or
 * editable state. Selections are forwarded to the hosting context, which the constructor casts to
 * the fill-in-the-blank callback interface. A wrong submitted answer opens a popup built by
 * showIncorrectFeedback, and destroy or unRegisterReceiver drop the receiver registration.
 */
package com.rentalio.bookreader.views.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.interfaces.LinkItem;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.thumbnails.ReceiverManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class is used to load view for Fill in the
 * blank link
 */
public class LinkDropDownViewer extends FrameLayout implements
        BookViewer, IDestroyable,
		AdapterView.OnItemSelectedListener,
		View.OnClickListener, View.OnTouchListener {

    /**
     * Inflated layout holding the scroll area, the spinner and the two feedback labels; it is
     * added as a child at the end of the constructor.
     */
    private View rootView;
    private Spinner answerSpinner;
    private ScrollView answerScroll;
    /**
     * Text of the last incorrect-answer popup; null until showIncorrectFeedback runs, and
     * onConfigurationChanged uses a non-empty value to hide the scroll area.
     */
    private String feedbackText;
    private Context context;
    /**
     * Link shown by this view, set in setData and cleared in destroy; both touch handlers read it,
     * so they rely on setData having run.
     */
    private LinkVO linkData;
    private boolean isZoomable;
    /**
     * Replaced by a new popup on each feedback display; the configuration receiver dismisses the
     * latest one.
     */
    private QuickAction quickAction;
    /**
     * The constructing context cast to the listener, so a context that does not implement it
     * throws ClassCastException in the constructor.
     */
    private FIBCallbackListener callbackListener;
    TextView answerButton, statusView;
    private ArrayAdapter<String> adapter;
    private Typeface mTypeface;
	/**
	 * Spinner entries from buildOptions, where index 0 is always the "Select" placeholder; passed
	 * to the callback with each selection.
	 */
	private String[] optionsitems;

    public LinkDropDownViewer(Context context) {
        super(context);
        this.context = context;
        // Inflated with a null parent, so the root's XML layout attributes are dropped and addView
        // below gives it default frame parameters.
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.link_dropdown_view, null);

        answerScroll = (ScrollView) rootView
                .findViewById(R.id.answerPopup);
        answerSpinner = (Spinner) rootView
                .findViewById(R.id.spinner);
        answerSpinner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        callbackListener = (FIBCallbackListener) this.context;
        answerSpinner.setBackgroundResource(R.drawable.link_icon_fib_bg);
        // Runs on every touch-down before the spinner handles it; returning true swallows the
        // touch so the drop-down does not open, false lets it open.
        answerSpinner.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A submitted, non-blank answer with instant feedback is locked: the spinner
                    // is disabled and, if the answer differs from the correct one, the
                    // incorrect-answer popup is shown.
                    if (linkData.IsSubmitted()
                            && !linkData.getUserAnswer().trim().isEmpty() && linkData.IsInstantFeedbackValidate()) {
                        answerSpinner.setFocusableInTouchMode(false);
                        answerSpinner.setFocusable(false);
                        answerSpinner.setEnabled(false);
                        answerSpinner.setFocusableInTouchMode(false);

                        if (!isCorrectAnswer(linkData.getUserAnswer())) {
                            showIncorrectFeedback();
                        }

                    }

                    // Hides any open keyboard and moves focus to this frame so it leaves any other
                    // view.
                    Utils.hideKeyboard(context, answerSpinner);
                    LinkDropDownViewer.this.requestFocus();

                    // An inline video player that has a helper is stopped on every touch-down,
                    // even when the mode checks below then block the drop-down.
                    if (InlineVideoHelper.getVideoInstance(
                            LinkDropDownViewer.this.context)
                            .getPlayerRef() != null) {
                        if (InlineVideoHelper
                                .getVideoInstance(
                                        LinkDropDownViewer.this.context)
                                .getPlayerRef().getPlayerHelper() != null) {
                            InlineVideoHelper
                                    .getVideoInstance(
                                            LinkDropDownViewer.this.context)
                                    .getPlayerRef().getPlayerHelper()
                                    .stop();
                        }
                    }
                    // Pen mode blocks the drop-down: silently in review mode, otherwise with a
                    // toast saying the pen tool is on.
                    if (GlobalDataManager.getInstance().getCurrMode()
                            .toString()
                            .equalsIgnoreCase(GlobalDataManager.PlayerState.PEN_ENABLE.toString())) {

                        if (GlobalDataManager.getInstance().isReviewMode()) {
                            return true;
                        } else {
                            DialogUtils
                                    .displayToast(
                                            LinkDropDownViewer.this.context,
                                            LinkDropDownViewer.this.context
                                                    .getString(R.string.pentool_enabled_error),
                                            Toast.LENGTH_SHORT, Gravity.CENTER);
                            return true;
                        }
                    } else if (GlobalDataManager.getInstance().getCurrMode()
                            .toString()
                            .equalsIgnoreCase(GlobalDataManager.PlayerState.STICKYNOTE.toString())) {
                        DialogUtils
                                .displayToast(
                                        LinkDropDownViewer.this.context,
                                        LinkDropDownViewer.this.context
                                                .getResources()
                                                .getString(
                                                        R.string.msg_sticky_note_cannot_placed),
                                        Toast.LENGTH_SHORT, Gravity.TOP
                                                | Gravity.CENTER_HORIZONTAL);
                        return true;
                    } else if (GlobalDataManager.getInstance()
                            .getLocalBookData().isToolbarOpen()) {
                        return false;
                    } else {
                        FloatingHTMLViewService.forceMinimize(0);
                        return false;
                    }
                }
                // Events other than touch-down are never consumed.
                return false;
            }
        });

        answerButton = (TextView) rootView
                .findViewById(R.id.btnanswer);
        answerButton.setOnClickListener(this);

        statusView = (TextView) rootView
                .findViewById(R.id.btnstatus);

        // Icon font for the status and answer labels; it must be loaded before
        // applyFeedbackStyles, which reads it.
        mTypeface = Typefaces.get(
                context, context.getResources().getString(
                        R.string.kitaboo_font_file_name));

        applyFeedbackStyles();

        // Filter for the receiver below; onReceive acts only on the configuration-changed action.
        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        theFilter.addAction("android.intent.category.HOME");



        ReceiverManager.getInstance(context).unregisterReceiver(
                configReceiver);
        ReceiverManager.getInstance(context).registerReceiver(
                configReceiver, theFilter);

        this.addView(rootView);

    }

    /**
     * This path inflates nothing and registers no receiver, so every field, context included,
     * stays null.
     */
    public LinkDropDownViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Dismisses any open feedback popup on a configuration change; other actions are ignored.
     */
    BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(
                    "android.intent.action.CONFIGURATION_CHANGED")) {
                if (quickAction != null) {
                    quickAction.dismiss();
                }

            }

        }
    };

    /**
     * Colours the spinner's selected text for a non-empty answer: black when answer colours are
     * disabled in the reader session, otherwise the right or wrong colour resource. An empty
     * answer clears the selected text and hides both labels. setData calls this only after
     * checking the answer is non-blank, so the empty branch is not reached from there.
     */
    private void setUserAnswer(String answer) {

        if (!answer.equals("")) {
            boolean isCorrectAns = isCorrectAnswer(answer);
            // getSelectedView can return null before the spinner has a laid-out selected item, in
            // which case no colour is applied.
            TextView txtSelected = (TextView) answerSpinner.getSelectedView();

            if (txtSelected != null) {
                if (ReaderSession.getInstance().isAnswerColorDisabled()) {
                    txtSelected.setTextColor(Color.BLACK);
                } else {
                    if (isCorrectAns) {
                        txtSelected.setTextColor(context.getResources()
                                .getColor(R.color.submitted_right_answer_color));
                    } else {
                        txtSelected.setTextColor(context.getResources()
                                .getColor(R.color.submitted_wrong_answer_color));
                    }
                }

            }
        } else {
            TextView selUserAns = (TextView) answerSpinner.getSelectedView();
            selUserAns.setText("");
            statusView.setVisibility(View.INVISIBLE);
            answerButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void setVisibility(int visibility) {

        super.setVisibility(visibility);
    }

    @Override
    public boolean isZoomable() {

        return isZoomable;
    }

    @Override
    public void setData(LinkItem linkData, boolean isFromTOC) {

        // Both references point at the same object; the cast throws ClassCastException for any
        // other LinkItem.
        LinkVO linkVO = (LinkVO) linkData;
        this.linkData = (LinkVO) linkData;

        // A null result from unparsable or activity-less XML skips all adapter and state setup
        // below, leaving only the TOC handling.
        optionsitems = buildOptions(linkVO);
        if (optionsitems != null) {

            adapter = new ArrayAdapter<String>(this.getContext(),
                    R.layout.simple_spinner_item, optionsitems);
            answerSpinner.setAdapter(adapter);


            // Selection starts on the placeholder; a saved answer then moves it to its matching
            // option, or back to 0 when none matches. The false argument turns off the selection
            // animation.
            if (optionsitems.length != 0) {
                answerSpinner.setSelection(0, false);

                if (this.linkData.getUserAnswer() != null
                        && this.linkData.getUserAnswer().length() != 0) {

                    answerSpinner.setSelection(indexOfAnswer(this.linkData
                            .getUserAnswer()), false);
                }
            }

            statusView.setGravity(Gravity.CENTER);
            statusView.setTextSize(context
                    .getResources()
                    .getDimension(
                            R.dimen.instant_feedback_textsize));

            answerButton.setTextSize(context
                    .getResources()
                    .getDimension(
                            R.dimen.instant_feedback_textsize));

            answerButton.setGravity(Gravity.CENTER);

            // Without instant feedback the status and answer labels take no space.
            if (!this.linkData.IsInstantFeedbackValidate()) {
                statusView.setVisibility(View.GONE);
                answerButton.setVisibility(View.GONE);
            }

            // Submitted with a non-blank answer: the frame and spinner are locked. With instant
            // feedback the spinner is enabled again but left unclickable, and its touches go to
            // this class's onTouch instead of the constructor's guard.
            if (this.linkData.IsSubmitted()
                    && !this.linkData.getUserAnswer().trim().isEmpty()) {

                setEnabled(false);
                setFocusable(false);
                setClickable(false);
                setFocusableInTouchMode(false);
                answerSpinner.setEnabled(false);
                answerSpinner.setFocusable(false);
                answerSpinner.setFocusableInTouchMode(false);
                answerSpinner.setClickable(false);

                if (this.linkData.IsInstantFeedbackValidate()) {
                    setEnabled(true);
                    answerSpinner.setEnabled(true);
                    answerSpinner.setClickable(false);
                    answerSpinner.setOnTouchListener(this);
                    setUserAnswer(this.linkData.getUserAnswer());
                }

            } else if (GlobalDataManager.getInstance().isReviewMode()) {
                setEnabled(false);
                setFocusable(false);
                setClickable(false);
                setFocusableInTouchMode(false);
                answerSpinner.setEnabled(false);
                answerSpinner.setFocusable(false);
                answerSpinner.setFocusableInTouchMode(false);
                answerSpinner.setClickable(false);

            } else {
                setEnabled(true);
                setFocusable(true);
                setFocusableInTouchMode(true);
                answerSpinner.setOnItemSelectedListener(this);

            }

            // Posted so the layout request runs after the current pass, once the adapter and
            // visibility changes above are in place.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        // Opened from the table of contents: the drop-down opens at once, then the stored TOC link
        // id and auto-play flag are reset.
        if (isFromTOC) {
            answerSpinner.performClick();
            GlobalDataManager.getInstance().setTocSelectLinkId(0);
            GlobalDataManager.getInstance().setAutoPlay(false);

        }
    }

    /**
     * Drops the link reference and the receiver registration.
     */
    @Override
    public void destroy() {

        if (linkData != null) {

            linkData = null;
        }
        ReceiverManager.getInstance(context)
                .unregisterReceiver(configReceiver);
    }

    @Override
    public LinkItem getData() {

        return linkData;
    }

    /**
     * Requests a relayout of the inflated content after the current frame when the zoom changes.
     */
    @Override
    public void setZoomScale(float zoomScale) {

        post(new Runnable() {
            @Override
            public void run() {
                rootView.requestLayout();
            }
        });
    }

    @Override
    public void setZoomable(boolean isZoomable) {

        this.isZoomable = isZoomable;
    }

    public void setPageTrackingResource(LinkVO mPageLink) {
    }

    /**
     * Returns the index of the first option equal to the answer, with both sides trimmed, or 0
     * (the placeholder) when there are no options or no match. Example: options
     * {"Select","cat","dog"} and answer " dog" give 2.
     */
    private int indexOfAnswer(String ans) {

        if (optionsitems == null || optionsitems.length == 0)
            return 0;

        for (int i = 0; i < optionsitems.length; i++) {

            if (optionsitems[i].trim().equals(ans.trim()))
                return i;
        }

        return 0;
    }

    /**
     * Gives the status and answer labels the icon typeface plus their icon text and colours from
     * the shared UI constants; the status label starts in its correct-state look. All-caps is
     * turned off so the icon text is drawn exactly as given.
     */
    private void applyFeedbackStyles() {
        /** UI Feedback Changes of UI Styles **/

        statusView.setTypeface(mTypeface);
        statusView.setAllCaps(false);
        statusView.setText(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_TEXT);
        statusView.setTextColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_FC);
        statusView.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_BGC);

        answerButton.setTypeface(mTypeface);
        answerButton.setAllCaps(false);
        answerButton.setText(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_TEXT);
        answerButton.setTextColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_SELECTED_FC);
        answerButton.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_UNSELECTED_BGC);
    }

    /**
     * Reads options from the first activity element of the link's properties XML. Each node
     * element adds one entry from its nodeName child; with no node elements, the text of the items
     * child is split on commas. Either way "Select" comes first, e.g. two node elements give a
     * three-entry array.
     */
    private String[] buildOptions(LinkVO linkDataObj) {

        String article = linkDataObj.getProperties();
        // getDomElement returns null on a parse error, and the first activity element may be
        // absent. Either case yields no options.
        Document doc = getDomElement(article);
        if (doc == null) {
            return null;
        }
        NodeList nl = doc.getElementsByTagName("activity");
        Element e = (Element) nl.item(0);
        if (e == null) {
            return null;
        }

        Element item = (Element) e.getElementsByTagName("items").item(0);
        NodeList nl2 = e.getElementsByTagName("node");
        String[] optionsitems_temp = null;

        if (nl2 != null && nl2.getLength() >= 1) {
            // One slot more than the node count, so the placeholder sits at index 0 and node i
            // lands at i + 1.
            optionsitems_temp = new String[nl2.getLength() + 1];
            optionsitems_temp[0] = "Select";
            for (int i2 = 0; i2 < nl2.getLength(); i2++) {

                Element node = (Element) nl2.item(i2);
                optionsitems_temp[i2 + 1] = Utils.getValue(node, "nodeName");

            }
        } else {

            String items = Utils.getTextValue(e, "items");

            if (items.equals("")) {
                return new String[]{"Select"};
            }

            // Example: items "red,blue" gives {"Select","red","blue"}; split drops trailing empty
            // pieces, so "red,blue," gives the same array.
            optionsitems_temp = "Select,".concat(items).split(",");
        }
        return optionsitems_temp;
    }

    /**
     * Parses the string with a new builder from a default factory, which is not namespace-aware;
     * any setup or parse failure, a null string included, returns null instead of throwing.
     */
    public Document getDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // keep the parser from resolving external entities where supported
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
        }

        // Feature setup errors are ignored above, so parsing still runs on a factory that rejected
        // those features.
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (Exception e) {
            return null;
        }
        // return DOM
        return doc;
    }

    /**
     * Builds a new popup on each call, anchored to the spinner, with the incorrect-answer message,
     * a line break, the title string, the correct answer and a closing quote. It then enables the
     * spinner and this frame again, undoing the lock the touch handlers apply just before calling
     * it. An exception at any step is printed and skips the remaining steps.
     */
    private void showIncorrectFeedback() {
        try {
            quickAction = new QuickAction(context);

            quickAction.setAlertLayout(R.layout.feedback_answer);
            quickAction.getArrowUp().setImageResource(R.drawable.highlight_arrow_up);
            quickAction.getArrowDown().setImageResource(R.drawable.highlight_arrow_down);

            quickAction.getDialog().setCanceledOnTouchOutside(true);
            quickAction.findViewById(R.id.txtalerttitle).setVisibility(
                    View.GONE);
            feedbackText = context
                    .getResources()
                    .getString(
                            R.string.incorrect_answer_message)
                    + "\n"
                    + context
                    .getResources()
                    .getString(
                            R.string.alert_instant_feedback_title)
                    + linkData.getUserCorrectAnswer()
                    + "\".";

            ((TextView) quickAction.findViewById(R.id.txtAnswer))
                    .setTypeface(null, Typeface.ITALIC);
            ((TextView) quickAction.findViewById(R.id.txtAnswer))
                    .setText(feedbackText);
            quickAction.show(answerSpinner, null);
            answerSpinner.setFocusableInTouchMode(true);
            answerSpinner.setFocusable(true);
            answerSpinner.setEnabled(true);
            this.setFocusableInTouchMode(true);
            this.setFocusable(true);
            this.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive comparison without trimming, unlike indexOfAnswer, so " dog" is wrong
     * when the correct answer is "dog".
     */
    private boolean isCorrectAnswer(String answer) {

        return answer.equals(linkData.getUserCorrectAnswer());
    }

    @Override
    public void setBookInfo(KitabooFixedBook mActiveBook) {

    }

    /**
     * Forwards every selection to the host, the placeholder at position 0 included, along with the
     * link and the option array.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if (callbackListener != null) {
            callbackListener.setOnDropDownItemSelected(position, id, linkData,optionsitems);
        }
        // The selected view can be null when the selection is cleared, so it is checked before
        // clearFocus.
        if (view != null) {
            view.clearFocus();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Only the answer label reacts, and only while read-aloud audio is not playing. In navigation
     * mode it shows the popup; in pen-disabled mode it shows it only in review mode; other modes
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        if (!GlobalDataManager.getInstance().getLocalBookData()
                .isReadAloudAudioPlaying()) {
            if (v == answerButton) {
                if (GlobalDataManager.getInstance().getCurrMode().toString()
                        .equalsIgnoreCase(GlobalDataManager.PlayerState.NAVIGATION.toString())) {
                    showIncorrectFeedback();
                } else if (GlobalDataManager.getInstance().getCurrMode()
                        .toString()
                        .equalsIgnoreCase(GlobalDataManager.PlayerState.PEN_DISABLE.toString())) {
                    if (GlobalDataManager.getInstance().isReviewMode()) {
                        showIncorrectFeedback();
                    } else {

                        if (GlobalDataManager.getInstance().getCurrMode()
                                .toString()
                                .equalsIgnoreCase(
                                        GlobalDataManager.PlayerState.PEN_DISABLE
                                                .toString())
                                && GlobalDataManager.getInstance().isReviewMode()) {
                            showIncorrectFeedback();
                        }
                    }
                }
            }
        }
    }

    /**
     * Once feedback text has been built, the answer scroll area is hidden on every later
     * configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (feedbackText != null && !feedbackText.isEmpty()) {
            answerScroll.setVisibility(GONE);
        }
    }

    /**
     * Same unregister as destroy without clearing linkData; the context check covers a view built
     * by the attribute constructor, where context stays null.
     */
    public void unRegisterReceiver() {
        if (configReceiver != null && context != null) {
            ReceiverManager.getInstance(context).unregisterReceiver(
                    configReceiver);
        }
    }

    /**
     * Installed by setData only for submitted instant-feedback links, replacing the constructor's
     * listener. It disables the spinner and this frame, then shows the popup for a wrong answer,
     * which enables them again; a right answer leaves them disabled. Returning false lets the
     * spinner handle the touch too.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (linkData.IsSubmitted()
                    && !linkData.getUserAnswer().trim().isEmpty()
                    && linkData.IsInstantFeedbackValidate()) {
                answerSpinner.setFocusableInTouchMode(false);
                answerSpinner.setFocusable(false);
                answerSpinner.setEnabled(false);
                this.setFocusableInTouchMode(false);
                this.setFocusable(false);
                this.setEnabled(false);

                if (!isCorrectAnswer(linkData.getUserAnswer())) {
                    showIncorrectFeedback();
                }
            }
        }
        return false;
    }
}
