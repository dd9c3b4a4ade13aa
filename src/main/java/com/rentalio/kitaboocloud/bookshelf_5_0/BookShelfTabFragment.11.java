package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener, DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener
{
    /*****************************************************************************************
     * UI Controls
     **************************************************************************************/
    private ExpandableListView mExpandedList;


    /**
     * Variable to hold the host context.
     */
    private Context mContext;


    /**
     * Returns true on the first book whose collection or book id equals the stored LMS custom book
     * id. An empty list returns false with no side effects.
     */
    private boolean isCollectionExist(ArrayList<IBook> iBooks)
    {

        for (int j = 0; j < iBooks.size(); j++)
        {
            // The stored LMS id is parsed on every iteration and compared against both the
            // collection id and the book id. A non-numeric id throws NumberFormatException.
            if (iBooks.get(j).getBookCollectionID() == Integer.parseInt(GlobalDataManager.getInstance().getLmsCustomBookID()) || iBooks.get(j).getBookID() == Integer.parseInt(GlobalDataManager.getInstance().getLmsCustomBookID()))
            {
                // On a match the stored id is replaced by the book's own id. A later lookup then
                // matches on book id even when the first match was through the collection.
                GlobalDataManager.getInstance().setLmsCustomBookID(String.valueOf(iBooks.get(j).getBookID()));
                ((BookShelfActivity) mContext).showLoader();
                return true;
            }
        }
        return false;
    }

    /**
     * Safe to call repeatedly. Nulling footerView after removal keeps a second call from trying to
     * remove the footer again.
     */
    private void setBookFetchingForVerticalPaginationDone()
    {
        if(footerView!=null)
        {
            mExpandedList.removeFooterView(footerView);
            footerView = null;
        }
    }

    /**
     * The footer loader is removed, and the first-bunch flag is cleared, only once every
     * category's first book request has finished. Until the two counts are equal, nothing changes.
     */
    private void setFisrtBunchBookServiceDone(int categoryCount, int bookServiceDoneCount)
    {
        if(categoryCount==bookServiceDoneCount)
        {
            //remove footer view
            System.out.println("footer view removed 2");
            if(footerView!=null)
            {
                mExpandedList.removeFooterView(footerView);
                footerView = null;
            }
            //store values in shared pref as false
            Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);
        }
    }

    private void requestErrorOccuredWhileFetchingBooksPerCategory(com.rentalio.service.exception.ServiceException serviceException) {
        // Nothing happens unless the exception carries at least one invalid field. A null
        // exception or an empty map is a no-op.
        if (serviceException != null && (!serviceException.getInvalidFields().isEmpty())) {
            // Only the first entry of the invalid-fields map is inspected. Any other error codes
            // in the same exception are ignored.
            Map.Entry<String, Integer> errorMap = serviceException.getInvalidFields().entrySet().iterator().next();
            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled())
            {
                if (errorMap != null && errorMap.getValue() == 103)
                {
                    showSessionExpiredAlert();
                }
            }
            // Unlike the check above, errorMap is not null-checked here. The token refresh is
            // triggered for any 103 error except one raised by the refresh call itself, so a
            // failed refresh cannot start another refresh.
            if (errorMap.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN))
            {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse responsePacket) throws JSONException {
                        if (responsePacket.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) responsePacket;
                            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                            DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {

                    }
                });
            } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }
    /**
     * This overload takes the exception type from the com.rentalio.service package, while the one
     * above takes the com.rentalio.services type. The bodies match, so a change to one should be
     * mirrored in the other.
     */
    private void requestErrorOccuredWhileFetchingBooksPerCategory(com.rentalio.service.exception.ServiceException serviceException) {
        if (serviceException != null && (!serviceException.getInvalidFields().isEmpty())) {
            Map.Entry<String, Integer> errorMap = serviceException.getInvalidFields().entrySet().iterator().next();
            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()) {
                if (errorMap != null && errorMap.getValue() == 103)
                {
                    showSessionExpiredAlert();
                }
            }
            // A 103 error triggers a token refresh unless the failing request was the refresh
            // itself. This stops a failed refresh from starting another refresh.
            if (errorMap.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse responsePacket) throws JSONException {
                        if (responsePacket.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) responsePacket;
                            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                            DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                    }
                });
            } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Builds book objects from the "category" field. That field is itself a JSON string holding
     * "bookList", so it is parsed twice. A missing or empty field returns an empty list. A
     * JSONException stops parsing and returns the books already built.
     */
    private ArrayList<IBook> getBookListVoBooklistAsPerCategory(JSONObject jsonObject)
    {

        ArrayList<IBook> iBooks = new ArrayList<IBook>();
        try
        {
            if(!jsonObject.has("category"))
            {
                return iBooks;
            }
            String category_list=jsonObject.getString("category");
            if(category_list==null || category_list.isEmpty()){
                return iBooks;
            }
            JSONObject categoryListJson = new JSONObject(category_list);
            if(!categoryListJson.has("bookList")){ return iBooks;}
            java.lang.String category_list_string = categoryListJson.getString("bookList");
            JSONArray JSONCategoryList = new JSONArray(category_list_string);
            for(int i=0;i<JSONCategoryList.length();i++)
            {
                UserBookVO userBookVO=new UserBookVO();
                // The timestamp comes from the outer response, not from the book, so every book in
                // the batch gets the same value.
                if(jsonObject.has("timestamp"))
                { userBookVO.setBookTimestamp(jsonObject.getString("timestamp")); }
                JSONObject categoryItemJson = JSONCategoryList.getJSONObject(i);
                if(categoryItemJson.has("encryption"))
                {
                    // This item-level encryption flag is overwritten later if the book object has
                    // its own "encryption" field.
                    userBookVO.setBookEncrypt(categoryItemJson.getBoolean("encryption"));
                }
                JSONObject jsonBook = JSONCategoryList.getJSONObject(i).getJSONObject("book");
                if(jsonBook.has("id"))
                    userBookVO.setId(jsonBook.getLong("id"));
                if(jsonBook.has("isbn"))
                    userBookVO.setBookISBN(jsonBook.getString("isbn"));
                if(jsonBook.has("title"))
                    userBookVO.setBookTitle(jsonBook.getString("title"));
                if(jsonBook.has("thumbURL"))
                    userBookVO.setThumbURI(jsonBook.getString("thumbURL"));
                if(jsonBook.has("pages"))
                    userBookVO.setBookPages(jsonBook.getInt("pages"));
                if(jsonBook.has("author"))
                    userBookVO.setAuthorName(jsonBook.getString("author"));
                if(jsonBook.has("archiveDate"))
                    userBookVO.setPublishedDate(jsonBook.getString("archiveDate"));
                if(jsonBook.has("epubEncryptionType"))
                    userBookVO.setEpubEncryptionType(jsonBook.getString("epubEncryptionType"));
                // Format
                if(jsonBook.has("formats")) {
                    JSONArray jsonFormatArray = jsonBook.getJSONArray("formats");
                    // Only the first format is used. An empty "formats" array throws JSONException
                    // and ends parsing. A name that is not an EBookType constant throws
                    // IllegalArgumentException, which is not caught here.
                    JSONObject jsonObjectFormat = jsonFormatArray.getJSONObject(0);
                    // Get Book Type
                    if(jsonObjectFormat.has("name")) {
                        // A literal "null" name leaves the book type unset instead of falling back
                        // to DEFAULT.
                        if (!jsonObjectFormat.getString("name").equals("null")) {
                            userBookVO.setBookType(EBookType.valueOf(jsonObjectFormat.getString("name")));
                        }
                    }else{
                        userBookVO.setBookType(EBookType.DEFAULT);
                    }
                } else {
                    userBookVO.setBookType(EBookType.DEFAULT);
                }


                if(jsonBook.has("description"))
                    userBookVO.setDescription(jsonBook.getString("description"));
                if(jsonBook.has("category"))
                    userBookVO.setCategoryName(jsonBook.getString("category"));

                if(jsonBook.has("version"))
                {
                    // Both versions are seeded with the server value before the download-status
                    // check, which may compare them with the stored copy.
                    userBookVO.setUpdatedBookVersion(jsonBook.getString("version"));
                    userBookVO.setPreviousBookVersion(jsonBook.getString("version"));
                    BookShelfFragmentController.getInstance(mContext).updateDownloadStatusWithversionCheck(userBookVO);
                }
                /* Detects the prepacked book: type 1 is a normal book, type 2 a prepacked one.*/
                if (jsonBook.has("type")) {
                    int iBookType = jsonBook.getInt("type");

                    // Any type other than 1 or 2 leaves the prepacked flag at its default.
                    if (iBookType == 1) {
                        userBookVO.setPrepackedBook(false);
                    } else if (iBookType == 2) {
                        userBookVO.setPrepackedBook(true);
                    }
                }

                //ClassList
                if(jsonBook.has("classList"))
                {
                    JSONArray classListArray = jsonBook.getJSONArray("classList");
                    userBookVO.setClassJsonList(classListArray.toString());
                    ArrayList<IClass> iclassList = new ArrayList<IClass>();
                    for (int index = 0; index < classListArray.length(); index++) {
                        UserClassVO userClassVO=new UserClassVO();
                        if(classListArray.getJSONObject(index).has("classID"))
                            userClassVO.setID(classListArray.getJSONObject(index).getString("classID"));
                        if(classListArray.getJSONObject(index).has("roleID"))
                            userClassVO.setRoleID(classListArray.getJSONObject(index).getString("roleID"));
                        if(classListArray.getJSONObject(index).has("roleName"))
                            userClassVO.setRoleName(classListArray.getJSONObject(index).getString("roleName"));
                        if(classListArray.getJSONObject(index).has("suspendData"))
                            userClassVO.setSuspendData(classListArray.getJSONObject(index).getString("suspendData"));
                        iclassList.add(userClassVO);
                    }
                    // An empty classList still stores the raw JSON, but the parsed class list is
                    // left unset.
                    if(iclassList.size()>0)
                        userBookVO.setClassList(iclassList);

                }
                if(jsonBook.has("assetType"))
                    userBookVO.setBookAssetType(jsonBook.getString("assetType"));

                if(jsonBook.has("collectionType"))
                    userBookVO.setBookCollectionType(jsonBook.getString("collectionType"));

                // Without a collectionID the book id, cast to int, is used as the collection id.
                // Ids above Integer.MAX_VALUE wrap around.
                if(jsonBook.has("collectionID"))
                    userBookVO.setBookCollectionID(jsonBook.getInt("collectionID"));
                else
                    userBookVO.setBookCollectionID((int) userBookVO.getBookID());


                if(jsonBook.has("collectionTitle"))
                    userBookVO.setBookCollectionTitle(jsonBook.getString("collectionTitle"));

                if(jsonBook.has("collectionThumbnail"))
                    userBookVO.setBookCollectionThumbnail(jsonBook.getString("collectionThumbnail"));

                if(jsonBook.has("clientBookMetaData"))
                {
                    JSONObject jsonClientData = jsonBook.getJSONObject("clientBookMetaData");
                    if(jsonClientData.has("max-highlight"))
                        userBookVO.setMaxHighlight(Integer.parseInt(jsonClientData.getString("max-highlight")));
                    if(jsonClientData.has("max-selectable-words"))
                        userBookVO.setMaxWords(Integer.parseInt(jsonClientData.getString("max-selectable-words")));

                    if(jsonClientData.has("mathkeyboard"))
                    {
                        userBookVO.setMathkeyboardEnable(jsonClientData.getString("mathkeyboard"));
                    }
                    if(jsonClientData.has("protractor"))
                    {
                        userBookVO.setProtractorEnable(jsonClientData.getString("protractor"));
                    }
                    if(jsonClientData.has("publication_date"))
                    {
                        userBookVO.setPublicationDate(jsonClientData.getString("publication_date"));
                    }
                    if(jsonClientData.has("courseId"))
                    {
                        userBookVO.setCourseID(jsonClientData.getLong("courseId"));
                    }
                    if(jsonClientData.has("Enableprint"))
                    {
                        userBookVO.setPrintPageList(jsonClientData.getString("Enableprint"));
                    }
                    if(jsonClientData.has("Enableprint_reflow"))
                    {
                        userBookVO.setReflowPrintEnable(jsonClientData.getString("Enableprint_reflow"));
                    }

                    if(jsonClientData.has("Copyright-Year"))
                    {
                        userBookVO.setCopyRightYear(jsonClientData.getString("Copyright-Year"));
                    }
                    if(jsonClientData.has("Series-Title"))
                    {
                        userBookVO.setSeriesTitle(jsonClientData.getString("Series-Title"));
                    }
                    if(jsonClientData.has("Lexile-Measure"))
                    {
                        userBookVO.setLexileMeasure(jsonClientData.getString("Lexile-Measure"));
                    }
                    if(jsonClientData.has("Interest-Level"))
                    {
                        userBookVO.setInterestLevel(jsonClientData.getString("Interest-Level"));
                    }

                    if(jsonClientData.has("Publisher"))
                    {
                        userBookVO.setPublisherName(jsonClientData.getString("Publisher"));
                    }
                    if(jsonClientData.has("Pages"))
                    {
                        userBookVO.setMetaDataPages(jsonClientData.getString("Pages"));
                    }

                    // A lowercase "pages" entry in the client metadata overrides the top-level
                    // "pages" value set earlier.
                    if(jsonClientData.has("pages"))
                    {
                        userBookVO.setBookPages(jsonClientData.getInt("pages"));
                    }

                    if(jsonClientData.has("subject"))
                    {
                        userBookVO.setBookSubject(jsonClientData.getString("subject"));

                    }
                    if(jsonClientData.has("direction"))
                    {
                        userBookVO.setDirection(jsonClientData.getString("direction"));
                    }

                    if(jsonClientData.has("locale"))
                    {
                        userBookVO.setLanguage(jsonClientData.getString("locale"));
                    }
                    if(jsonClientData.has("AR-Level"))
                    {
                        userBookVO.setARLevel(jsonClientData.getString("AR-Level"));
                    }

                    if(jsonClientData.has("book_cbm"))
                    {
                        userBookVO.setBookCbm(jsonClientData.getString("book_cbm"));
                    }
                    if(jsonClientData.has("sort_index"))
                    {
                        userBookVO.setSortIndex(jsonClientData.getString("sort_index"));
                    }

                }
                // The collection order is read only when this client flag is set.
                if(getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                    if (jsonBook.has("collectionMetaData")) {
                        JSONObject jsonCollectionData = jsonBook.getJSONObject("collectionMetaData");
                        if (jsonCollectionData.has("collectionOrder")) {
                            userBookVO.setCollectionOrder(jsonCollectionData.getString("collectionOrder"));
                        }
                    }
                }


                // "classAssociation" is mandatory. If it is missing, getBoolean throws and parsing
                // stops, keeping only the earlier books.
                userBookVO.setClassAssociated(JSONCategoryList.getJSONObject(i).getBoolean("classAssociation"));
                if(jsonBook.has("encryption"))
                userBookVO.setBookEncrypt(jsonBook.getBoolean("encryption"));
                if(jsonBook.has("bookCode"))
                    userBookVO.setBookCode(Long.parseLong(jsonBook.getString("bookCode")));
                if(jsonBook.has("ebookID"))
                    userBookVO.setEbookID(Long.parseLong(jsonBook.getString("ebookID")));
                if(jsonBook.has("hasPreview"))
                    userBookVO.setHasPreview(jsonBook.getBoolean("hasPreview"));
                if(jsonBook.has("hasPrint")) {
                    userBookVO.setHasPrint(jsonBook.getBoolean("hasPrint"));
                }
                if(jsonBook.has("favourite")) {
                    userBookVO.setFavourite(jsonBook.getString("favourite"));
                }
                if(jsonBook.has("expiryDate")) {
                    userBookVO.setExpiryDate(jsonBook.getString("expiryDate"));
                }
                if(jsonBook.has("bookActive")) {
                    userBookVO.setBookActive(jsonBook.getBoolean("bookActive"));
                }

                // A missing like count or like flag becomes an empty string instead of staying
                // unset.
                if(jsonBook.has("bookLikeCount")) {
                    userBookVO.setBookLikeCount(jsonBook.getString("bookLikeCount"));
                }else{
                    userBookVO.setBookLikeCount("");
                }
                if(jsonBook.has("like")) {
                    userBookVO.setBookLike(jsonBook.getString("like"));
                }else{
                    userBookVO.setBookLike("");
                }

                // This repeats the expiry assignment above and additionally clears the expiry to
                // an empty string when the field is absent.
                if(jsonBook.has("expiryDate"))
                {
                    userBookVO.setExpiryDate(jsonBook.getString("expiryDate"));
                    Log.e("expiry","set");
                }
                else {
                    userBookVO.setExpiryDate("");
                    Log.e("expiry","not");
                }
                if(jsonBook.has("testMode"))
                    userBookVO.setTestMode(jsonBook.getString("testMode"));
                if(jsonBook.has("reflow"))
                    userBookVO.setReflow(jsonBook.getString("reflow"));
                if(jsonBook.has("publisherLogo"))
                    userBookVO.setPublisherLogo(jsonBook.getString("publisherLogo"));
                if (jsonBook.has("keywords"))
                    userBookVO.setKeywords(jsonBook.getString("keywords"));

                if(jsonBook.has("assignedOn")) {
                    userBookVO.setAssignedOn(jsonBook.getString("assignedOn"));
                }
                // Every parsed book starts as not started and not recently viewed, whatever its
                // stored state.
                userBookVO.setCurrentState(BookState.NOT_STARTED);
                userBookVO.setIsRecentlyViewed(false);
                userBookVO.setIsFromElasticSearch(false);

                // map the book to its default category
                long myLibraryCatID=DBController.getInstance(mContext).getManager().getDefaultCategoryID(userBookVO.getCategoryName().trim(),UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType());
                DBController.getInstance(mContext).getManager().insertCategoryBookMapping(myLibraryCatID,userBookVO.getBookID());
                iBooks.add(userBookVO);
            }
        }
        catch (JSONException je)
        {
            je.printStackTrace();
        }
        return iBooks;
    }

    private ViewGroup footerView;

}
