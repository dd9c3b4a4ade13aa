package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.ltpmSDKRenderer.LTPMPlayerActivity;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener
{
    private BookShelfActivity mKitabooCorporateListener;
    private final BookShelfTabFragment mBookShelfFragmentListner;
    private IBook mCurrBookSelected;
    private MoreInfoDialogActionListener mListener;
    private Context mContext;

    private boolean activityWillClose;
    private MediaTocParser mediaTocParser;
    private boolean startDownload = false;
    long currentTime;
    private SharedPreferences _sharedpreferences;

    public interface MoreInfoDialogActionListener
    {
        void onMoreInfoDialogBookStatus();
        void downloadInBookshelfSearchCompleted(IBook complete);

        void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable);
        void bookFromSearchMoreInfoDeleted();
        void favouriteBookStatus(String favStatus);
        void changeBookFavouriteState();
        void onBookThumbnailClicked();
        void onBookOpen();

    }


    private void openBookFunctionality()
    {
        if (mListener != null) {
            mListener.onBookOpen();
        }
        activityWillClose = true;
        final String erorString = getResources().getString(R.string.error_in_open_book_hash1);
        setBookAsRecentlyViewedBook(mCurrBookSelected);
        UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
        Bundle bundle = new Bundle();

        if (ContextCompat.checkSelfPermission(mContext,
                Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
            BaseActivity.isReaderOpen = true;
            final File file = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
            File timeIndexFile = new File(file.getAbsolutePath() + "/time-index.json");
            boolean exists = timeIndexFile.exists();

            if((mCurrBookSelected.isBookDownloaded()) &&
                    (mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm")))
                {
                    String filepathscorm=Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "",mCurrBookSelected.getBookISBN());
                    filepathscorm = filepathscorm + File.separator + "index.html";

                    File scormIndexFile=new File(filepathscorm);
                        String rootpath=scormIndexFile.getParent();
                      final File rootfile=new File(rootpath);

                    File Manifest=new File(rootpath+"/imsmanifest.xml");
                    if(Manifest.getAbsoluteFile().exists()){

                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);

                        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder docBuilder = null;
                        Document doc = null;
                        DocumentBuilderFactory domFactory=DocumentBuilderFactory.newInstance();
                        domFactory.setExpandEntityReferences(false);
                        if (Manifest.getAbsoluteFile().exists())
                        {
                            try
                            {
                                docBuilder = domFactory.newDocumentBuilder();
                            }
                            catch (ParserConfigurationException e)
                            {
                                e.printStackTrace();
                            }
                            try
                            {
                                doc = docBuilder.parse(Manifest);
                            }
                            catch (SAXException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }

                            XPath xPath = XPathFactory.newInstance().newXPath();
                            XPathExpression expr = null;

                            try
                            {
                                expr = xPath.compile("//manifest/resources/resource[@href]");
                            }
                            catch (XPathExpressionException e)
                            {
                                e.printStackTrace();
                            }
                            NodeList nodeList = null;
                            try
                            {
                                nodeList = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
                            }
                            catch (XPathExpressionException e)
                            {
                                e.printStackTrace();
                            }
                            String indexhtmlpath = null;

                            // the last resource with an href is taken as the index file
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Node item = nodeList.item(i);
                                NamedNodeMap attrs = item.getAttributes();
                                Node nnm = attrs.getNamedItem("href");
                                indexhtmlpath = nnm.getNodeValue();


                            }
                            File file1 = new File(indexhtmlpath);
                            if(!Manifest.getPath().contains("kitabooscormplayer.html")) {

                                copyAssets(rootfile);
                                Intent ePubPlayerActivity = new Intent(mContext, ScormActivity.class);
                                ePubPlayerActivity.putExtra("destinationFolder", rootfile);
                                ePubPlayerActivity.putExtra("indexFile", file1);
                                ePubPlayerActivity.putExtra("scormID", mCurrBookSelected.getCourseID());
                                ePubPlayerActivity.putExtra("isSynced", true);
                                ePubPlayerActivity.putExtra("bookID", mCurrBookSelected.getBookID());
                                ePubPlayerActivity.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                ePubPlayerActivity.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                                ePubPlayerActivity.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                ePubPlayerActivity.putExtra("currentTime", currentTime);
                                ((Activity) mContext).startActivityForResult(ePubPlayerActivity, 1011);
                            }

                        }
                    }
                    else {

                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);

                        if(!Manifest.getPath().contains("kitabooscormplayer.html")) {
                            copyAssets(rootfile);
                            Intent ePubPlayerActivity = new Intent(mContext, ScormActivity.class);
                            ePubPlayerActivity.putExtra("destinationFolder", rootfile);
                            ePubPlayerActivity.putExtra("indexFile", scormIndexFile);
                            ePubPlayerActivity.putExtra("scormID", mCurrBookSelected.getCourseID());
                            ePubPlayerActivity.putExtra("isSynced", true);
                            ePubPlayerActivity.putExtra("bookID", mCurrBookSelected.getBookID());
                            ePubPlayerActivity.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                            ePubPlayerActivity.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                            ePubPlayerActivity.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                            ePubPlayerActivity.putExtra("currentTime", currentTime);
                            ((Activity) mContext).startActivityForResult(ePubPlayerActivity, 1011);
                        }

                    }

                }
            else if (Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null
                    && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ||
                    mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString())) && !exists) {
                Intent audioBookPlayer = new Intent(mContext, AudioBookActivity.class);
                ArrayList<IBook> obj = (ArrayList<IBook>) DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                int currentindex = 0;
                ArrayList<MediaBookItem> mediaBookList = new ArrayList<MediaBookItem>();

                for (int i = 0; i < obj.size(); i++) {
                    IBook mediabook = obj.get(i);
                    if (mediabook.getBookID() == mCurrBookSelected.getBookID()) {
                        currentindex = i;

                    }

                    MediaBookItem media = new MediaBookItem(mediabook.getBookID(), mediabook.getBookTitle(), mediabook.getPreviousBookVersion(), mediabook.getBookISBN(), mediabook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), mediabook.getThumbURI());
                    mediaBookList.add(media);
                }

                bundle.putParcelableArrayList("MediaPlayList", mediaBookList);
                bundle.putInt("MediaPosition", currentindex);
                bundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                audioBookPlayer.putExtras(bundle);
                ((Activity) mContext).startActivityForResult(audioBookPlayer, 1002);

                if (mBookShelfFragmentListner != null) {
                    mBookShelfFragmentListner.setProgressBar(false);
                }

            }

            else  if (mCurrBookSelected.getBookAssetType() != null &&  (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString() )) && !exists) {
                Intent videoPlayer = new Intent(mContext, LinkVideoPlayer.class);

                bundle.putBoolean("isOriantationLocked", false);
                bundle.putBoolean("isBookshelfLaunch", true);
                bundle.putBoolean("isInline", false);
                bundle.putBoolean("isPlaying", true);
                bundle.putSerializable("videoTocDataContent", mediaTocParser);
                bundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
                bundle.putBoolean("isOnline", false);

                if (!mCurrBookSelected.isBookDownloaded()) {
                    bundle.putBoolean("isOnline", true);
                } else {
                    bundle.putBoolean("isOnline", false);
                }

                if (mCurrBookSelected.getBookMode() == null || !mCurrBookSelected.getBookMode().equals("Online"))
                {
                    File file1 = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
                    File[] fileArray = file1.listFiles();
                    File aleadyDownloadFileForAudio = null;
                    for (File child : fileArray) {
                        String mineType = Utils.getMimeType(child.getAbsolutePath());
                        if (null != mineType && (mineType.contains("audio") || mineType.contains("video"))) {
                            aleadyDownloadFileForAudio = child;
                            break;
                        }
                    }
                    if (aleadyDownloadFileForAudio != null) {
                        bundle.putBoolean("isOnline", false);
                        bundle.putString("mediathumbnail", file1.getAbsolutePath());
                        bundle.putString("mediapath", aleadyDownloadFileForAudio.getAbsolutePath());
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {
                            videoPlayer = new Intent(mContext, VideoMediaPlayer.class);
                        } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) {
                            videoPlayer = new Intent(mContext, AudioMediaPlayer.class);
                        }
                        bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                        videoPlayer.putExtras(bundle);
                        mContext.startActivity(videoPlayer);
                    } else {
                        mKitabooCorporateListener.startActivity(videoPlayer);
                    }
                }
                else
                {
                    String launchedbookClassId = null;
                    if(mCurrBookSelected.getClassList()!=null && mCurrBookSelected.getClassList().get(0)!=null) {
                        launchedbookClassId = mCurrBookSelected.getClassList().get(0).getID();
                        if(launchedbookClassId==null||launchedbookClassId.isEmpty())
                            launchedbookClassId = "0";
                    }

                    if(mCurrBookSelected.getBookSource()!=null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube"))
                    {
                        Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                        Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());
                        if (matcher.find()) {
                            Intent youtubePlayer = new Intent(mContext,YoutubeViewActivity.class);
                            youtubePlayer.putExtra("VideoID", matcher.group());
                            youtubePlayer.putExtra("classID",launchedbookClassId);
                            youtubePlayer.putExtras(bundle);
                            mContext.startActivity(youtubePlayer);
                        }
                    }


                    else if((mCurrBookSelected.getBookSource()!=null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura"))){
                        bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType",LinkVO.LinkType.KALTURASTREAMING.toString());
                        bundle.putString("classID",launchedbookClassId);
                        videoPlayer.putExtras(bundle);
                        mKitabooCorporateListener.startActivityForResult(videoPlayer,1);
                    }
                    else if((mCurrBookSelected.getBookSource()!=null && (mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")))){
                        bundle.putString("videopath","/"+new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment());
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType",LinkVO.LinkType.VIMEO_VIDEO.toString());
                        bundle.putString("classID",launchedbookClassId);
                        videoPlayer.putExtras(bundle);
                        mKitabooCorporateListener.startActivityForResult(videoPlayer,1);
                    }
                }
            }else {
                if (!((mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()))
                        || (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))) || !exists) {
                    String bookFolderPath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());

                    EBookType mBookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(bookFolderPath+"/assets/xml-bin"+"/eBook.xml");
                    // background sync for downloaded books that are neither EPUB nor prepacked
                        File tempfile = new File(bookFolderPath);
                    if (tempfile.exists()) {
                        if (!mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
                            if (!mCurrBookSelected.IsPrepackedBook()) {
                                KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
                            }
                        }
                    }

                    new Runnable() {
                        @Override
                        public void run() {
                            Rect scope = new Rect();
                            File file = new File(bookFolderPath);
                            if (file.exists()){
                                file = new File(bookFolderPath);
                                SDKManager.getInstance().setBookPath(bookFolderPath);
                                Utils.mCount=0;
                                Utils.lastModifiedFile=null;
                                File finallastModified = Utils.getTotalFiles(file);

                                if (finallastModified==null) {
                                    BaseActivity.isReaderOpen = false;
                                    DialogUtils.showAlert(new View(getContext()), 1, mContext, getContext().getResources().getString(R.string.book_error_hash), erorString, null);
                                }else{
                                    String path1= finallastModified.getName()+finallastModified.lastModified();
                                    String result =  DBController.getInstance(getContext()).getManager().getHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(), mCurrBookSelected.getBookID());


                                    if (result.isEmpty() && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && mCurrBookSelected.isBookEncrypt() &&
                                            mCurrBookSelected.getEpubEncryptionType().equals("V2") &&
                                            !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE"))) {
                                        Utils.mCount=0;
                                        Utils.lastModifiedFile=null;

                                        DBController.getInstance(getContext()).getManager().insertHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(), mCurrBookSelected.getBookID(), Utils.encryptBlowfish(path1, mCurrBookSelected.getBookISBN()));
                                        BaseActivity.isReaderOpen = false;

                                        KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                        KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO()
                                                .getClientAuth());
                                        KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        Intent mBookReaderIntent;
                                        if (getResources().getBoolean(R.bool.is_ltpm_client))
                                        {
                                            mBookReaderIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                        }
                                        else
                                        {
                                            mBookReaderIntent = new Intent(mContext, PlayerActivity.class);
                                        }
                                        Log.e("expiryDate", "" + currentTime);
                                        Log.e("expiryDate", "" + mCurrBookSelected.getExpiryDate());
                                        mBookReaderIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                        mBookReaderIntent.putExtra("currentTime", currentTime);
                                        mBookReaderIntent.putExtra("media_path", bookFolderPath);
                                        mBookReaderIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                        mBookReaderIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                        mBookReaderIntent.putExtra("booktype", mBookType.toString());
                                        mBookReaderIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                        mBookReaderIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                        mBookReaderIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                        mBookReaderIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                        mBookReaderIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                        mBookReaderIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                        mBookReaderIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                        mBookReaderIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                        mBookReaderIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                        mBookReaderIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        mBookReaderIntent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                        mBookReaderIntent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                        mBookReaderIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                        mBookReaderIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                        mBookReaderIntent.putExtra("cloudLastName", UserController.getInstance((mContext)).getUserVO().getLastName());
                                        mBookReaderIntent.putExtra("cloudProfilePic", UserController.getInstance((mContext)).getUserVO().getProfilePic());
                                        mBookReaderIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                        mBookReaderIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType()==null?"DEFAULT":mCurrBookSelected.getBookAssetType());
                                        ((Activity) mContext).startActivityForResult(mBookReaderIntent, 1002);
                                        ((Activity) mContext).overridePendingTransition(0,0);
                                    }
                                    else if ((mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && mCurrBookSelected.isBookEncrypt()&&
                                            (mCurrBookSelected.getEpubEncryptionType().equals("V2")&&
                                                    mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")))) {

                                        Utils.convertBlowFishToBaseString(result, mCurrBookSelected.getBookISBN());

                                        Intent mBookReaderIntent;
                                        BaseActivity.isReaderOpen = false;
                                        KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                        KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO()
                                                .getClientAuth());
                                        KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        if (getResources().getBoolean(R.bool.is_ltpm_client))
                                        {
                                            mBookReaderIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                        } else

                                        {
                                            mBookReaderIntent = new Intent(mContext, PlayerActivity.class);
                                        }

                                        mBookReaderIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                        mBookReaderIntent.putExtra("currentTime", currentTime);
                                        mBookReaderIntent.putExtra("media_path", bookFolderPath);
                                        mBookReaderIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                        mBookReaderIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                        mBookReaderIntent.putExtra("booktype", mBookType.toString());
                                        mBookReaderIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                        mBookReaderIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                        mBookReaderIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                        mBookReaderIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                        mBookReaderIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                        mBookReaderIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                        mBookReaderIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                        mBookReaderIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                        mBookReaderIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                        mBookReaderIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        mBookReaderIntent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                        mBookReaderIntent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                        mBookReaderIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                        mBookReaderIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                        mBookReaderIntent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                        mBookReaderIntent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                        mBookReaderIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                        mBookReaderIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType()==null?"DEFAULT":mCurrBookSelected.getBookAssetType());
                                        ((Activity) mContext).startActivityForResult(mBookReaderIntent, 1002);
                                        ((Activity) mContext).overridePendingTransition(0,0);
                                    }
                                    else {
                                        BaseActivity.isReaderOpen = false;
                                        KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                        KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO()
                                                .getClientAuth());
                                        KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        Intent mBookReaderIntent;
                                        if (getResources().getBoolean(R.bool.is_ltpm_client))
                                        {
                                            mBookReaderIntent = new Intent(mContext, LTPMPlayerActivity.class);
                                        } else

                                        {
                                            mBookReaderIntent = new Intent(mContext, PlayerActivity.class);
                                        }

                                        mBookReaderIntent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                        mBookReaderIntent.putExtra("currentTime", currentTime);
                                        mBookReaderIntent.putExtra("media_path", bookFolderPath);
                                        mBookReaderIntent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                        mBookReaderIntent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                        mBookReaderIntent.putExtra("booktype", mBookType.toString());
                                        mBookReaderIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                        mBookReaderIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                                        mBookReaderIntent.putExtra("pageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                                        mBookReaderIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                        mBookReaderIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                        mBookReaderIntent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                        mBookReaderIntent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                        mBookReaderIntent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                        mBookReaderIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                        mBookReaderIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                        mBookReaderIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO()
                                                .getRoleName());
                                        mBookReaderIntent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                        mBookReaderIntent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                        mBookReaderIntent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                        mBookReaderIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        mBookReaderIntent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                        mBookReaderIntent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                        mBookReaderIntent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                        mBookReaderIntent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                        mBookReaderIntent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                        mBookReaderIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType()==null?"DEFAULT":mCurrBookSelected.getBookAssetType());
                                        ((Activity) mContext).startActivityForResult(mBookReaderIntent, 1002);
                                        ((Activity) mContext).overridePendingTransition(0, 0);
                                    }
                                }
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                            }


                            else {
                                com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                DialogUtils.showYesNoAlert(mCurrBookSelected,getContext(),getContext().getResources().getString(R.string.book_error),getContext().getResources().getString(R.string.error_in_open_book),new OnDialogYesNoActionListner() {
                                    @Override
                                    public void onPostiveClick(Object data) {
                                        IBook book = (IBook)data;
                                        BaseActivity.isReaderOpen = false;
                                        startDownload = true;
                                        restoreBookState(book);
                                        onDeleteFinish(book);
                                        com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                    }
                                    @Override
                                    public void onNegativeClick(Object data) {
                                        IBook book = (IBook)data;
                                        BaseActivity.isReaderOpen = false;
                                        restoreBookState(book);
                                        com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                    }
                                });


                            }

                        }
                    }.run();
                } else {
                    Intent audioBookPlayer = new Intent(mContext, AudioBookActivity.class);
                    ArrayList<IBook> obj = (ArrayList<IBook>) DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType());
                    int currentindex = 0;
                    ArrayList<MediaBookItem> mediaBookList = new ArrayList<MediaBookItem>();

                    for (int i = 0; i < obj.size(); i++) {
                        IBook mediabook = obj.get(i);
                        if (mediabook.getBookID() == mCurrBookSelected.getBookID()) {
                            currentindex = i;
                        }

                        MediaBookItem media = new MediaBookItem(mediabook.getBookID(), mediabook.getBookTitle(), mediabook.getPreviousBookVersion(), mediabook.getBookISBN(), mediabook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), mediabook.getThumbURI());
                        mediaBookList.add(media);
                    }

                    bundle.putParcelableArrayList("MediaPlayList", mediaBookList);
                    bundle.putInt("MediaPosition", currentindex);
                    bundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                    audioBookPlayer.putExtras(bundle);
                    ((Activity) mContext).startActivityForResult(audioBookPlayer, 1002);
                }
            }

        } else {
            ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 2);
        }
        SharedPreferences.Editor editor = _sharedpreferences.edit();
        editor.putBoolean("isBookOpen", true);
        editor.commit();
    }

}
