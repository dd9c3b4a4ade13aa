package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {
    private boolean activityWillClose;
    private TextView mBtnBookStatus;
    private Context mContext;
    private IBook mCurrBookSelected;
    private MediaTocParser mediaTocParser;
    private boolean startDownload = false;
    long currentTime;

    /**
     * Opens the currently selected book in the viewer that fits its asset type
     * (SCORM, streamed or local audio/video, media collection or the book reader).
     */
    private void openBookFunctionality() {
        // The launch flag and activityWillClose are set before the branch is chosen, so they stay
        // set even when no viewer ends up starting; only the reader branch's error path resets the
        // launch flag to false.
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
        activityWillClose = true;
        setBookAsRecentlyViewedBook(mCurrBookSelected);
        Bundle bundleObject = new Bundle();
        // Reading book files needs the second entry of Constants.PERMISSIONS_STORAGE; if it is not
        // granted nothing is opened and the permissions are requested with request code 2 instead.
        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == 0) {
            String mediaPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());

            // The time-index.json file decides which media branch runs below: without it
            // audio/video opens in LinkVideoPlayer, with it the book opens as a collection in
            // AudioBookActivity.
            File timeIndexFile = new File(new File(mediaPath).getAbsolutePath() + "/time-index.json");
            boolean isTimeIndexPresent = timeIndexFile.exists();
            BaseActivity.isReaderOpen = true;
            if (mCurrBookSelected.isBookDownloaded() && (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm"))) {
                String path = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
                path = path + File.separator + "index.html";
                File indexFile = new File(path);
                String parent = indexFile.getParent();
                File destinationFolder = new File(parent);
                final File manifestFile = new File(parent + "/imsmanifest.xml");
                if (manifestFile.getAbsoluteFile().exists()) {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    // Only this second factory gets the entity features and is used for parsing;
                    // the first factory is never used.
                    DocumentBuilderFactory documentBuilderFactories = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder;

                    String indexHrefValue = null;
                    Document document = null;
                    if (manifestFile.getAbsoluteFile().exists()) {
                        // Keep external entities out of the manifest parse
                        try {
                            documentBuilderFactories.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            documentBuilderFactories.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        try {
                            documentBuilder = documentBuilderFactories.newDocumentBuilder();
                        } catch (ParserConfigurationException e) {
                            // A null builder here makes the parse call below throw a
                            // NullPointerException, which nothing in this method catches.
                            documentBuilder = null;
                            e.printStackTrace();
                        }
                        try {
                            document = documentBuilder.parse(manifestFile);
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        XPath xPath = XPathFactory.newInstance().newXPath();
                        XPathExpression expression = null;
                        try {
                            expression = xPath.compile("//manifest/resources/resource[@href]");
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        NodeList resources = null;
                        try {
                            // If compile failed, expression is null and this line throws; if
                            // evaluation fails, resources stays null and the loop below throws.
                            resources = (NodeList) expression.evaluate(document, XPathConstants.NODESET);
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        // The last resource with an href is used as the index file
                        for (int i = 0; i < resources.getLength(); i++) {
                            Node resourceNode = resources.item(i);

                            indexHrefValue = resourceNode.getAttributes().getNamedItem("href").getNodeValue();
                        }
                        // The href is taken as a path relative to the working directory, not
                        // resolved against destinationFolder.
                        File indexmanifestFile = new File(indexHrefValue);
                        // manifestFile always ends in imsmanifest.xml, so this contains check is
                        // true whenever the manifest path does not itself include that player file
                        // name.
                        if (!manifestFile.getPath().contains("kitabooscormplayer.html")) {
                            // The player assets are copied into the book folder before
                            // ScormActivity starts so they exist when it loads.
                            copyAssets(destinationFolder);
                            Intent in = new Intent(mContext, ScormActivity.class);
                            in.putExtra("destinationFolder", destinationFolder);
                            in.putExtra("indexFile",indexmanifestFile);
                            in.putExtra("scormID", mCurrBookSelected.getCourseID());
                            in.putExtra("isSynced",true);
                            in.putExtra("bookID",mCurrBookSelected.getBookID());
                            // Only the first class of the book is sent, so getClassList() must be
                            // non-null and non-empty here.
                            in.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                            in.putExtra("usetToken",UserController.getInstance(mContext).getUserVO().getToken());
                            in.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                            in.putExtra("currentTime", currentTime);
                            // Request code 1011 tags the SCORM viewer result for onActivityResult.
                            startActivityForResult(in, 1011);
                        }
                    }

                } else {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    if (!manifestFile.getPath().contains("kitabooscormplayer.html")) {
                        copyAssets(destinationFolder);
                        Intent in = new Intent(mContext, ScormActivity.class);
                        in.putExtra("destinationFolder", destinationFolder);
                        in.putExtra("indexFile", indexFile);
                        in.putExtra("scormID", mCurrBookSelected.getCourseID());
                        in.putExtra("isSynced",true);
                        in.putExtra("bookID",mCurrBookSelected.getBookID());
                        in.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                        in.putExtra("usetToken",UserController.getInstance(mContext).getUserVO().getToken());
                        in.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                        in.putExtra("currentTime", currentTime);
                        ((Activity) mContext).startActivityForResult(in, 1011);
                    }
                }
            } else if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))) {
                        /*Collection Play start code*/
                Intent mediaPlayerIntent = new Intent(mContext, AudioBookActivity.class);
                // The playlist holds every book of the same user, category and asset type, so the
                // player can move between sibling items.
                ArrayList<IBook> mediaArrayList = DBController.getInstance(this).getManager().getBookByCategoryID(UserController.getInstance(this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                int positionOfcurrentBook = 0;
                ArrayList<MediaBookItem> mediaBookList = new ArrayList<MediaBookItem>();
                for (int i = 0; i < mediaArrayList.size(); i++) {
                    IBook book = mediaArrayList.get(i);
                    // If the selected book is not in the list the position stays 0 and playback
                    // starts at the first item.
                    if (book.getBookID() == mCurrBookSelected.getBookID()) {
                        positionOfcurrentBook = i;
                    }
                    // Each item is marked audio by a case-insensitive match on its own asset type,
                    // so a mixed list is still flagged per item.
                    mediaBookList.add(new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI()));
                }
                bundleObject.putParcelableArrayList("MediaPlayList", mediaBookList);
                bundleObject.putInt("MediaPosition", positionOfcurrentBook);
                mediaPlayerIntent.putExtras(bundleObject);
                ((Activity) mContext).startActivityForResult(mediaPlayerIntent, 1002);
                /*Collection play end code*/
                updateProgressBar(false);
            } else if (mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Audio")) && !isTimeIndexPresent) {
                parseVideoToc((UserBookVO) mCurrBookSelected);
                Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOriantationLocked", false);
                bundle.putBoolean("isBookshelfLaunch", true);
                bundle.putBoolean("isInline", false);
                bundle.putBoolean("isPlaying", true);
                bundle.putSerializable("videoTocDataContent", mediaTocParser);
                bundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
                // This default is overwritten right below from the download state: not downloaded
                // means online playback.
                bundle.putBoolean("isOnline", false);
                if (!mCurrBookSelected.isBookDownloaded()) {
                    bundle.putBoolean("isOnline", true);
                } else {
                    bundle.putBoolean("isOnline", false);
                }
                bundle.putLong("bookID", mCurrBookSelected.getBookID());
                String classID = null;
                // get(0) still throws on an empty non-null class list; a null or empty ID falls
                // back to "0".
                if ((mCurrBookSelected.getClassList() != null) && mCurrBookSelected.getClassList().get(0) != null) {

                    classID = mCurrBookSelected.getClassList().get(0).getID();
                    if (classID == null || classID.isEmpty()) {
                        classID = "0";
                    }
                }
                // Online-mode books are streamed from their source and the method returns here;
                // the local-file lookup below is reached only for other modes.
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equals("Online")) {
                    if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                            String string = mCurrBookSelected.getBookFilePath();
                            // Takes the video ID after "watch?v=", "/videos/" or "embed/" up to
                            // the first '#', '&' or '?'; for ".../watch?v=abc123&t=5" the match is
                            // "abc123". With no match nothing is started and no alert is shown.
                            Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                            Matcher matcher = pattern.matcher(string);
                            if (matcher.find()) {
                                Intent youtubeIntent = new Intent(mContext, YoutubeViewActivity.class);
                                youtubeIntent.putExtra("VideoID", matcher.group());
                                youtubeIntent.putExtra("classID", classID);
                                youtubeIntent.putExtra("bookID", mCurrBookSelected.getBookID());
                                startActivityForResult(youtubeIntent, 1);
                            }


                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                        }
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
                        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                            bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                            bundle.putBoolean("isOnline", true);
                            bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                            bundle.putString("classID",classID);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                        }
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
                        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                            String vimeoId = "/" + new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment();
                            bundle.putString("videopath", vimeoId);
                            bundle.putBoolean("isOnline", true);
                            bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                            bundle.putString("classID", classID);

                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
                        }

                    }
                    return;
                }

                File bookFolder = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
                // listFiles returns null when the folder is missing or unreadable, and the loop
                // below would then throw.
                File[] files = bookFolder.listFiles();
                File videoFile = null;
                // The first file whose MIME type mentions audio or video is played; file order
                // from listFiles is not defined, so with several media files the pick is not
                // fixed.
                for (File file : files) {
                    String mimeType = com.rentalio.kitaboo.constants.utils.Utils.getMimeType(file.getAbsolutePath());
                    if (mimeType != null) {
                        if (mimeType.contains("audio") || mimeType.contains("video")) {
                            videoFile = file;
                            break;
                        }
                    }
                }
                if (videoFile != null) {
                    bundle.putBoolean("isOnline", false);
                    bundle.putString("mediathumbnail", bookFolder.getAbsolutePath());
                    bundle.putString("mediapath", videoFile.getAbsolutePath());
                    // If the asset type is neither video nor audio, the LinkVideoPlayer intent
                    // built above is kept.
                    if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {
                        intent = new Intent(mContext, VideoMediaPlayer.class);
                    } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) {
                        intent = new Intent(mContext, AudioMediaPlayer.class);
                    }
                    bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                    intent.putExtras(bundle);
                    // The local player is started without a result request, unlike the other
                    // launches here.
                    mContext.startActivity(intent);
                } else {
                    // With no playable local file the LinkVideoPlayer is still started with the
                    // bundle but without a media path.
                    bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            } else if ((mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && isTimeIndexPresent) {
                // The reader flag is cleared before the collection player opens, unlike in the
                // LinkVideoPlayer branch, which leaves it set.
                BaseActivity.isReaderOpen = false;
                        /*Collection play start code*/
                Intent mediaPlayerIntent = new Intent(mContext, AudioBookActivity.class);
                ArrayList<IBook> mediaArrayList = DBController.getInstance(this).getManager().getBookByCategoryID(UserController.getInstance(this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                int positionOfcurrentBook = 0;
                ArrayList<MediaBookItem> mediaBookList = new ArrayList<MediaBookItem>();
                for (int i = 0; i < mediaArrayList.size(); i++) {
                    IBook book = mediaArrayList.get(i);
                    if (book.getBookID() == mCurrBookSelected.getBookID()) {
                        positionOfcurrentBook = i;
                    }
                    mediaBookList.add(new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI()));
                }
                bundleObject.putParcelableArrayList("MediaPlayList", mediaBookList);
                bundleObject.putInt("MediaPosition", positionOfcurrentBook);
                mediaPlayerIntent.putExtras(bundleObject);
                ((Activity) mContext).startActivityForResult(mediaPlayerIntent, 1002);
                        /*Collection play end code*/
            } else {
                final String path = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
                File mediaFolder = new File(path);
                // The book type is read from the book's eBook.xml before the folder check and is
                // later put on the intent with toString(), so a null result ends in the catch
                // below.
                EBookType mediaBookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml");
                if (mediaFolder.exists()) {
                    // Background sync runs only for downloaded non-EPUB books that are not
                    // prepacked.
                    if (!mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {
                        KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getUserID());
                    }
                }

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The folder is checked again here; if it is missing the user is
                            // offered a fresh download through the dialogs below.
                            if (new File(path).exists()) {
                                BaseActivity.isReaderOpen = false;
                                Intent intent = new Intent(MobilePreviewActivity.this.mContext, PlayerActivity.class);
                                intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                intent.putExtra("currentTime", currentTime);
                                intent.putExtra("media_path", path);
                                intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                intent.putExtra("booktype", mediaBookType.toString());
                                intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                intent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                intent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                // The null fallback is not reached in practice, because
                                // getBookAssetType() was already dereferenced on the way to this
                                // branch.
                                intent.putExtra("asset_type",
                                        mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" :
                                                mCurrBookSelected.getBookAssetType());

                                // htmlwrap books are passed to openHtmlBook with the intent
                                // already filled; all other types open the PlayerActivity with
                                // request code 1002 and no transition animation.
                                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                                    openHtmlBook(mCurrBookSelected, intent);
                                } else {
                                    ((Activity) mContext).startActivityForResult(intent, 1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                }

                                if (new File(path).exists()) {
                                    int currentOrientation = getResources().getConfiguration().orientation;
                                }
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                            } else {
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                // The two dialogs differ only in their message text, chosen by a
                                // client resource flag.
                                if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                    DialogUtils.showYesNoAlert(mCurrBookSelected, MobilePreviewActivity.this, getResources().getString(R.string.book_error), getResources().getString(R.string.navneet_error_in_open_book), new OnDialogYesNoActionListner() {
                                        @Override
                                        public void onPostiveClick(Object actionObject) {
                                            IBook book = (IBook) actionObject;
                                            BaseActivity.isReaderOpen = false;
                                            // Choosing yes sets startDownload before
                                            // onDeleteFinish runs, so the deleted book is
                                            // downloaded again.
                                            startDownload = true;
                                            restoreBookState(book);
                                            onDeleteFinish(book);
                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                        }

                                        @Override
                                        public void onNegativeClick(Object actionObject) {
                                            IBook book = (IBook) actionObject;
                                            BaseActivity.isReaderOpen = false;
                                            restoreBookState(book);
                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                        }
                                    });
                                } else {
                                    DialogUtils.showYesNoAlert(mCurrBookSelected, MobilePreviewActivity.this, getResources().getString(R.string.book_error), getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                        @Override
                                        public void onPostiveClick(Object actionObject) {
                                            IBook book = (IBook) actionObject;
                                            BaseActivity.isReaderOpen = false;
                                            startDownload = true;
                                            restoreBookState(book);
                                            onDeleteFinish(book);
                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                        }

                                        @Override
                                        public void onNegativeClick(Object actionObject) {
                                            IBook book = (IBook) actionObject;
                                            BaseActivity.isReaderOpen = false;
                                            restoreBookState(book);
                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                        }
                                    });
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                runnable.run();
            }
        } else {
            // Request code 2 is used to match the permission result to this request.
            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 2);
        }
    }

}
