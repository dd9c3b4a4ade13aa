package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

    private Button mTextDeleteAllText;
    private TextView mAudioplay;
    private TextView mBtnArchive;
    private boolean mIsAudioPlaying;

    private IBook vo;
    private IBook mCurrBookSelected;

    private boolean isThumbClick;

    private FetchBooksForCollectionResponse responseBookVo;

    /**
     * The list is static, so every instance of this layout shares the same collection.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList();
    private MediaTocParser mediaTocParser;
    private HDAudioBookModel hdAudioBookModel;
    private HDVideoBookModel hdVideoBookModel;
    private ArrayList<FolioTimeIndex> folioTimeIndex;
    private final Gson gson;
    private Context mContext;
    private Context mSearchContext;

    public void searchMoreInfoDownloadIntrrupted(IDownloadable currentBook) {

        mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
    }

    public void setSearchListener(Context mContext) {
        mSearchContext = mContext;

    }


    /**
     * The Delete All button becomes clickable and gets the download link colour once at least one
     * book in the collection is downloaded. It is never disabled here, so a previously enabled
     * state persists when nothing is downloaded.
     */
    public void checkFordeleteAll() {
        boolean isdownload = false;
        if (mCollectionArray != null && mCollectionArray.size() > 0) {
            for (IBook bookVo : mCollectionArray) {
                if (bookVo.isBookDownloaded()) {
                    isdownload = true;
                    break;

                }

            }

            if (mTextDeleteAllText != null && isdownload) {
                mTextDeleteAllText.setClickable(true);
                mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
            }
        }
    }

    public void setdownload(boolean downClick) {
        isThumbClick = downClick;
    }

    /**
     * Returns the text with its first {@code boldLength} characters in bold.
     */
    public SpannableString customizeTextView(String text, int boldLength) {
        SpannableString spannableString = new SpannableString(text);
        // boldLength must not exceed text.length(), or setSpan throws IndexOutOfBoundsException.
        // For example, "Author: X" with 7 bolds "Author:".
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldLength, 0);
        return spannableString;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops playback when the view leaves the window, so audio does not outlive the preview.
        if (mIsAudioPlaying) {
            PlayOrPauseAudio(false);
        }
    }

    /**
     * Pauses playback and resets the play control to the sound-off label so it matches the stopped
     * state.
     */
    public void onPause() {
        if (mIsAudioPlaying) {
            PlayOrPauseAudio(false);
            {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
            }
        }
    }

    /**
     * Paths are built from mCurrBookSelected, not from the vo argument, so a book must be selected
     * before this is called.
     */
    private void parseVideoToc(UserBookVO vo) {
        vo.getBookFilePath();
        // toc.json is preferred. videoTOC.json is used only when toc.json does not exist, and its
        // existence is not checked.
        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/toc.json");
        if (!tocFile.exists())
            tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/videoTOC.json");
        // getAbsolutePath() never returns null, so this check always passes. A missing file
        // reaches getAssetsJSON and yields a null JSON string.
        if (tocFile.getAbsolutePath() != null) {

            String json = getAssetsJSON(tocFile.getAbsolutePath());
            mediaTocParser = gson.fromJson(json, MediaTocParser.class);
        }
    }

    private void parseHDVideoToc(UserBookVO vo) {

        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/toc.json");
        if (tocFile.getAbsolutePath() != null) {
            String json = getAssetsJSON(tocFile.getAbsolutePath());
            parseMediaBook(false, json);
        }
        File timeindexFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/time-index.json");

        if (timeindexFile.getAbsolutePath() != null) {
            String json = getAssetsJSON(timeindexFile.getAbsolutePath());
            parseTimeIndex(json);
        }
    }


    private void parseAudioToc(UserBookVO vo) {
        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/toc.json");
        if (tocFile.getAbsolutePath() != null) {
            String json = getAssetsJSON(tocFile.getAbsolutePath());
            parseMediaBook(true, json);
        }


        File timeindexFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/time-index.json");

        if (timeindexFile.getAbsolutePath() != null) {
            String json = getAssetsJSON(timeindexFile.getAbsolutePath());
            parseTimeIndex(json);
        }
    }

    private void parseMediaBook(boolean isAudio, String json) {
        if (isAudio) {

            hdAudioBookModel = gson.fromJson(json, HDAudioBookModel.class);
        } else {
            hdVideoBookModel = gson.fromJson(json, HDVideoBookModel.class);
        }
    }

    private void parseTimeIndex(String json) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // FolioTimeIndex objects instead of plain maps.
        Type listType = new TypeToken<ArrayList<FolioTimeIndex>>() {
        }.getType();
        folioTimeIndex = gson.fromJson(json, listType);
    }

    /**
     * Reads the whole file at the given path as UTF-8 and returns null on any IOException,
     * including a missing file. Callers hand that null straight to Gson.
     */
    public String getAssetsJSON(String fileName) {
        String json = null;
        try {
            FileInputStream inputStream = new FileInputStream(fileName);
            // available() is taken as the full file size and a single read() fills the buffer. The
            // stream is not closed when read() throws.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Builds one UserBookVO per entry of category.bookList. "category" and "bookList" are JSON
     * strings holding encoded JSON, not nested objects, so they are parsed a second time. On a
     * JSONException the books parsed so far are still returned. With no category or no bookList
     * the list is empty, never null.
     */
    private ArrayList<IBook> getBookListVoFetchBooksForCollectionRequest(JSONObject jsonObject) {
        UserBookVO userBookVo = null;
        ArrayList<IBook> mData = new ArrayList<>();
        JSONObject bookeObject = null;
        JSONObject bookDictionary = null;
        JSONArray agentArray = null;
        JSONArray classListJsonArray;
        JSONObject oupMetaObject = null;

        try {
            if (jsonObject.has("category")) {
                String categoryStr = jsonObject.getString("category");

                if (categoryStr != null && !categoryStr.isEmpty()) {
                    JSONObject bookObjectdd = new JSONObject(categoryStr);
                    if (bookObjectdd.has("numberOfBooks")) {
                        // The count is recorded only when a response object is already held. A
                        // non-numeric "numberOfBooks" makes Long.parseLong throw
                        // NumberFormatException, which is not caught here.
                        if (responseBookVo != null) {
                            String bookcount = bookObjectdd.getString("numberOfBooks");
                            if (bookcount != null && !bookcount.isEmpty()) {
                                responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(bookcount));
                            }

                        }
                    }
                    if (bookObjectdd.has("bookList")) {
                        String bookListStr = bookObjectdd.getString("bookList");
                        JSONArray jsonarray = new JSONArray(bookListStr);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            userBookVo = new UserBookVO();
                            // The timestamp comes from the outer response object, so every book in
                            // this batch gets the same value.
                            if (jsonObject.has("timestamp")) {
                                userBookVo.setBookTimestamp(jsonObject.getString("timestamp"));
                            }
                            bookeObject = jsonarray.getJSONObject(i);

                            if (bookeObject.has("encryption")) {
                                userBookVo.setBookEncrypt(bookeObject.getBoolean("encryption"));
                            }
                            bookDictionary = jsonarray.getJSONObject(i).getJSONObject("book");

                            if (bookDictionary.has("id")) {
                                userBookVo.setId(bookDictionary.getLong("id"));
                            }
                            if (bookDictionary.has("isbn")) {
                                userBookVo.setBookISBN(bookDictionary.getString("isbn"));
                            }
                            if (bookDictionary.has("favourite")) {
                                userBookVo.setFavourite(bookDictionary.getString("favourite"));
                            }

                            if (bookDictionary.has("expiryDate")) {
                                userBookVo.setExpiryDate(bookDictionary.getString("expiryDate"));
                                Log.e("collectionBooksExpiry"," value"+userBookVo.getExpiryDate());
                            }else
                                Log.e("collectionBooksExpiry","no value");

                            if (bookDictionary.has("title")) {
                                userBookVo.setBookTitle(bookDictionary.getString("title"));
                            }
                            if (bookDictionary.has("thumbURL")) {
                                userBookVo.setThumbURI(bookDictionary.getString("thumbURL"));
                            }
                            if (bookDictionary.has("pages")) {
                                userBookVo.setBookPages(bookDictionary.getInt("pages"));
                            }
                            if (bookDictionary.has("author")) {
                                userBookVo.setAuthorName(bookDictionary.getString("author"));
                            }
                            if (bookDictionary.has("epubEncryptionType")) {
                                String bookEncryptionType = bookDictionary.getString("epubEncryptionType");
                                userBookVo.setEpubEncryptionType(bookEncryptionType);
                            }
                            if (bookDictionary.has("formats")) {
                                agentArray = bookDictionary.getJSONArray("formats");
                                // Only the first entry of "formats" decides the book type; an
                                // empty array throws JSONException, which aborts parsing of every
                                // remaining book.
                                JSONObject Object = agentArray.getJSONObject(0);
                                if (Object.has("name")) {
                                    if (!Object.getString("name").equals("null")) {
                                        // A "name" outside the EBookType constants makes valueOf
                                        // throw IllegalArgumentException, which the JSONException
                                        // catch below does not handle. A literal "null" string
                                        // leaves the type unset instead of falling back to
                                        // DEFAULT.
                                        userBookVo.setBookType(EBookType.valueOf(Object.getString("name")));
                                    }
                                } else {
                                    userBookVo.setBookType(EBookType.DEFAULT);
                                }
                            } else {
                                userBookVo.setBookType(EBookType.DEFAULT);
                            }

                            if (bookDictionary.has("description")) {
                                userBookVo.setDescription(bookDictionary.getString("description"));
                            }
                            if (bookDictionary.has("category")) {
                                userBookVo.setCategoryName(bookDictionary.getString("category"));
                            }
                            // Updated and previous versions start equal, so a freshly parsed book
                            // never shows a pending version change.
                            if (bookDictionary.has("version")) {
                                userBookVo.setUpdatedBookVersion(bookDictionary.getString("version"));
                                userBookVo.setPreviousBookVersion(bookDictionary.getString("version"));
                            }

                            // Type 1 marks a book as not prepacked and type 2 as prepacked. Any
                            // other value leaves the flag untouched.
                            if (bookDictionary.has("type")) {
                                int isPrepackedBook = bookDictionary.getInt("type");
                                if (isPrepackedBook == 1) {
                                    userBookVo.setPrepackedBook(false);
                                } else if (isPrepackedBook == 2) {
                                    userBookVo.setPrepackedBook(true);
                                }
                            }
                            if (bookDictionary.has("classList")) {
                                classListJsonArray = bookDictionary.getJSONArray("classList");
                                userBookVo.setClassJsonList(classListJsonArray.toString());
                                ArrayList<IClass> classVoList = new ArrayList<IClass>();
                                for (int j = 0; j < classListJsonArray.length(); j++) {
                                    UserClassVO objClassVo = new UserClassVO();
                                    if (classListJsonArray.getJSONObject(j).has("classID"))
                                        objClassVo.setID(classListJsonArray.getJSONObject(j).getString("classID"));
                                    if (classListJsonArray.getJSONObject(j).has("roleID"))
                                        objClassVo.setRoleID(classListJsonArray.getJSONObject(j).getString("roleID"));
                                    if (classListJsonArray.getJSONObject(j).has("roleName"))
                                        objClassVo.setRoleName(classListJsonArray.getJSONObject(j).getString("roleName"));
                                    if (classListJsonArray.getJSONObject(j).has("suspendData"))
                                        objClassVo.setSuspendData(classListJsonArray.getJSONObject(j).getString("suspendData"));
                                    classVoList.add(objClassVo);
                                }
                                // An empty "classList" still stores the raw JSON, but the parsed
                                // class list is set only when it has at least one class.
                                if (classVoList.size() > 0) {
                                    userBookVo.setClassList(classVoList);
                                }
                            }

                            if (bookDictionary.has("assetType")) {
                                String assetType = bookDictionary.getString("assetType");
                                userBookVo.setBookAssetType(assetType);
                            }
                            if (bookDictionary.has("collectionType")) {
                                String assetType = bookDictionary.getString("collectionType");
                                userBookVo.setBookCollectionType(assetType);
                            }

                            if (bookDictionary.has("collectionID")) {
                                int collID = bookDictionary.getInt("collectionID");

                                userBookVo.setBookCollectionID(collID);
                            } else userBookVo.setBookCollectionID((int) userBookVo.getBookID());

                            if (bookDictionary.has("collectionTitle")) {
                                String collTitle = bookDictionary.getString("collectionTitle");

                                userBookVo.setBookCollectionTitle(collTitle);
                            }
                            if (bookDictionary.has("collectionThumbnail")) {
                                String collThumbNail = bookDictionary.getString("collectionThumbnail");

                                userBookVo.setBookCollectionThumbnail(collThumbNail);
                            }

                            if (bookDictionary.has("clientBookMetaData")) {
                                JSONObject clientBookMetaData = bookDictionary.getJSONObject("clientBookMetaData");
                                if (clientBookMetaData.has("max-highlight")) {
                                    // These values arrive as strings and go through
                                    // Integer.parseInt. A non-numeric value throws
                                    // NumberFormatException, which the JSONException catch does
                                    // not handle.
                                    userBookVo.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString("max-highlight")));
                                }
                                if (clientBookMetaData.has("max-selectable-words")) {
                                    userBookVo.setMaxWords(Integer.parseInt(clientBookMetaData.getString("max-selectable-words")));
                                }
                                if (clientBookMetaData.has("mathkeyboard")) {
                                    userBookVo.setMathkeyboardEnable(clientBookMetaData.getString("mathkeyboard"));
                                }
                                if (clientBookMetaData.has("protractor")) {
                                    userBookVo.setProtractorEnable(clientBookMetaData.getString("protractor"));
                                }
                                if (clientBookMetaData.has("courseId")) {
                                    userBookVo.setCourseID(clientBookMetaData.getLong("courseId"));
                                }
                                if (clientBookMetaData.has("Enableprint")) {
                                    userBookVo.setPrintPageList(clientBookMetaData.getString("Enableprint"));
                                }
                                if (clientBookMetaData.has("Enableprint_reflow")) {
                                    userBookVo.setReflowPrintEnable(clientBookMetaData.getString("Enableprint_reflow"));
                                }
                                if (clientBookMetaData.has("book_cbm")) {
                                    userBookVo.setBookCbm(clientBookMetaData.getString("book_cbm"));
                                }
                                if (clientBookMetaData.has("sort_index")) {
                                    userBookVo.setSortIndex(clientBookMetaData.getString("sort_index"));
                                }
                            }
                            // For the OUP client build, the collection-level description replaces
                            // any "description" set earlier from the book itself.
                            if (getResources().getBoolean(R.bool.is_Oup_client) && bookDictionary.has("collectionMetaData")) {
                                oupMetaObject = bookDictionary.getJSONObject("collectionMetaData");
                                if (oupMetaObject.has("description")) {
                                    userBookVo.setDescription(oupMetaObject.getString("description"));
                                }
                            }
                            // "classAssociation" is read with getBoolean and no has() check, so a
                            // book entry without it throws JSONException and ends the loop. Books
                            // already added stay in the returned list.
                            userBookVo.setClassAssociated(jsonarray.getJSONObject(i).getBoolean("classAssociation"));
                            // This runs after the outer entry's "encryption" was applied, so when
                            // both are present the value inside "book" wins.
                            if (bookDictionary.has("encryption")) {
                                userBookVo.setBookEncrypt(bookDictionary.getBoolean("encryption"));
                            }
                            userBookVo.setIsRecentlyViewed(false);
                            userBookVo.setIsFromElasticSearch(false);
                            userBookVo.setCurrentState(BookState.NOT_STARTED);
                            mData.add(userBookVo);
                        }

                    }
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return mData;
    }

    /***
     * Calling last visited Folio on book launched from collection
     */

    public void getLastVistedPageFolioIdOnbooklaunch() {

        ServiceHandler handler = new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());
        handler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {

            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                if (response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce fetchizlastVisitedfolio = (FetchBookLastVisitedFolioResponce) response;
                }

            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

                if (exception != null) {
                    if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                        Iterator<Map.Entry<String, Integer>> iterator = exception.getInvalidFields().entrySet().iterator();
                        // Only the first invalid-field entry is checked. Code 103 either shows the
                        // session-expired alert when auto log-off is on, or asks for a token
                        // refresh. The refresh is skipped when the failed call was itself the
                        // refresh, which stops a refresh loop.
                        Map.Entry<String, Integer> entry = iterator.next();
                        // 103: the user's session token has expired
                        if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103 && exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                            // The refresh result goes to mContext cast to
                            // IServiceResponseListener, so the hosting context must implement that
                            // interface or this cast throws ClassCastException.
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                        } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                } else
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }, UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID());


    }

}
