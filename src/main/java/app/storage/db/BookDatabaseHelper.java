/*
 * Reads a prebuilt book database into the reader's value objects: links and link groups,
 * resources, pages, table of contents, audio-sync cues, search text and word rectangles. One
 * shared helper is created by getInstance with the first account path given, and close() clears it
 * so the next getInstance opens anew. No tables are created or migrated, so each query needs a
 * file that already holds its tables. Link readers map type text through applyLinkType, parse
 * semicolon-separated key:value properties and filter by the role name from the model singleton.
 * Search methods rebuild word rectangles from PdfExtract rows, with the top at lineY minus lineH
 * and the bottom at lineY.
 */
package app.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logger.AppLogger;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.LinkVO.Icon_Type;
import com.rentalio.commons.datamodel.LinkVO.LinkMarkupType;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <P><B>Description :</B><BR>
 *     This is a database helper class, used for reading the content of a book database.
 * </p>
 *
 */
public class BookDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Application context handed in by getInstance; every LinkVO is built with it, and getPdfPages
     * and getThumbnails read their logged error message through it.
     */
    private Context context;

    /**
     * The one shared helper; getInstance fills it lazily and close() sets it back to null.
     */
    private static BookDatabaseHelper instance;


    /**
     * Returns the shared helper, creating it on the first call. accountPath is used only then: a
     * later call with a different path gets the helper already bound to the first path, until
     * close() clears it.
     */
    public static BookDatabaseHelper getInstance(Context context, String accountPath)
    {
        if (instance == null)
        {
            // The application context is stored instead of the caller's, so the long-lived static
            // helper holds no reference to a shorter-lived context such as an Activity.
            instance = new BookDatabaseHelper(context.getApplicationContext(), accountPath);
        }
        return instance;
    }

    private BookDatabaseHelper(Context context, String accountPath)
    {
        // accountPath goes to SQLiteOpenHelper as the database name, with the default cursor
        // factory and schema version 1; the file itself is opened lazily by the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, accountPath, null, 1);
        this.context = context;
    }
    /**
     * SQLiteOpenHelper's default onDowngrade throws; forwarding to the empty onUpgrade lets a file
     * stamped with a higher version open without any change to its tables.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onUpgrade(db, oldVersion, oldVersion);
    }


    /**
     * Nothing is created here, so if the framework has to create a fresh file it stays empty and
     * the readers below fail on their first query.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    /**
     * Empty because the version stays 1; a schema change would need its migration here and a
     * higher version number in the constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }


    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
    }

    /**
     * Closing also clears the shared instance, so the next getInstance builds a new helper; this
     * is the only way to switch the helper to another account path.
     */
    @Override
    public void close() {
        super.close();
        // Set after super.close(), so the helper being dropped has already closed its open
        // database.
        instance = null;
    }


    /**
     * This function fetches MPO links from database
     * @return list of LinkVo
     */
    public ArrayList<LinkVO> getMpoLinks()
    {
        // Reads the mpo links of the whole book, unlike getMpoLinksForFolio which limits them to
        // one folio. With no ORDER BY the rows come in the order SQLite returns them.
        ArrayList<LinkVO> linkList = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            String linkQuery = "SELECT * FROM Link WHERE type = 'mpo'";
            cursor = getReadableDatabase().rawQuery(linkQuery, null);
            // An empty result skips the loop and the empty list is returned; each row builds one
            // LinkVO, which the filter below may still drop.
            if (cursor.moveToFirst())
            {
                do
                {
                    LinkVO iLink = new LinkVO(context);
                    iLink.setLinkID(cursor.getInt(cursor.getColumnIndex("linkID")));
                    // parseLeadingInt drops any fractional part, so a stored x of "12.7" becomes
                    // 12; a null or non-numeric value throws, and the catch below ends the scan
                    // with the links read so far.
                    iLink.setX(parseLeadingInt(cursor.getString(cursor.getColumnIndex("x"))));
                    iLink.setY(parseLeadingInt(cursor.getString(cursor.getColumnIndex("y"))));
                    iLink.setFolioID(cursor.getString(cursor.getColumnIndex("folioNumber")));
                    iLink.setType(cursor.getString(cursor.getColumnIndex("type")));
                    iLink.setBox(cursor.getString(cursor.getColumnIndex("box")));
                    iLink.setAlpha(cursor.getString(cursor.getColumnIndex("alpha")));
                    iLink.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    iLink.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                    iLink.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
                    iLink.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
                    iLink.setIconUrl(cursor.getString(cursor.getColumnIndex("iconURL")));
                    iLink.setTooltip(cursor.getString(cursor.getColumnIndex("tooltip")));
                    iLink.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));

                    // Keeps a link only when LinkVO mapped its type text to something other than
                    // NONE and its activity injection type is not "Button", compared ignoring
                    // case.
                    if (iLink.getType() != LinkType.NONE && (!iLink.getActivityInjectionType().equalsIgnoreCase("Button")))
                    {
                        linkList.add(iLink);
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e)
        {
            // Any exception ends the loop; the list already holds the rows read before it, and
            // finally still closes the cursor.
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return linkList;
    }

    /**
     * This function fetches Book Title from database
     * @return String book title
     */
    public String getBookTitle(){
        // This starting value is what comes back when the Book table has no rows or the query
        // fails.
        String bookTitle = "";
        Cursor bookCursor = null;

        try {
            String bSQL = "SELECT * FROM Book";
            // Opened through getWritableDatabase even though the method only reads.
            bookCursor = getWritableDatabase().rawQuery(bSQL,null);
            if (bookCursor.moveToFirst()){
                do {
                    // The loop overwrites the title on each row, so with several Book rows the
                    // last row's title is returned.
                    bookTitle = bookCursor.getString(bookCursor.getColumnIndex("title"));
                }while (bookCursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(bookCursor != null && !bookCursor.isClosed())
                bookCursor.close();
        }
        return bookTitle;
    }

    /**
     * Get Elps Resources List
     * @return ArrayList of TableOfElpsVo
     */
    public ArrayList<TableOfELPSVo> getElpsResources()
    {
        // Reads every Resource row ordered by parentid and filters in Java: only rows whose
        // resourceType equals "ELPS" ignoring case, then the role rule below. getTorResources and
        // getTeksResources repeat this pattern with "TOR" and "TEKS".
        ArrayList<TableOfELPSVo> resourceList = new ArrayList<TableOfELPSVo>();
        Cursor cursor;
        // The query runs before the try, so a failure here, such as a missing Resource table,
        // reaches the caller instead of being caught.
        cursor = getReadableDatabase().rawQuery("SELECT resourceID"
                +", "
                + "bookID" + ", "
                + "type" + ", "
                + "resourceTitle" + ", "
                + "resourceName" + ", "
                + "parentid" + ", "
                + "accessRole" + ", "
                + "resourceType" + ", "
                + "url" +" from "+"Resource"
                +" order by "+"parentid",null);
        try
        {
            if (cursor.moveToFirst())
            {

                do
                {
                    // An object is built for every row, but only ELPS rows fill it and may add it;
                    // a null resourceType throws in the test below, and the catch then returns the
                    // resources kept before that row.
                    TableOfELPSVo resourceVo = new TableOfELPSVo();
                    // Keep only ELPS resources
                    if (cursor.getString(cursor.getColumnIndex("resourceType")).equalsIgnoreCase("ELPS"))
                    {
                        resourceVo.setResourceID(cursor.getInt(cursor.getColumnIndex("resourceID")));
                        resourceVo.setBookID(cursor.getLong(cursor.getColumnIndex("bookID")));
                        resourceVo.setType(cursor.getString(cursor.getColumnIndex("type")));
                        resourceVo.setResourceTitle(cursor.getString(cursor.getColumnIndex("resourceTitle")));
                        resourceVo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        resourceVo.setResourceName(cursor.getString(cursor.getColumnIndex("resourceName")));
                        resourceVo.setParentID(cursor.getInt(cursor.getColumnIndex("parentid")));
                        resourceVo.setAccessRole(cursor.getString(cursor.getColumnIndex("accessRole")));
                        resourceVo.setResourceType(cursor.getString(cursor.getColumnIndex("resourceType")));

                        // Role rule, with the role name read again for each matching row: an
                        // INSTRUCTOR gets every resource except those whose accessRole is
                        // "Student"; any other role gets only "Both" or "Student". A null
                        // accessRole is kept for both. Example: accessRole "Teacher" is shown to
                        // an instructor and hidden from a learner.
                        if (KitabooSDKModel.getInstance().getRoleName().equalsIgnoreCase("INSTRUCTOR"))
                        {
                            if (resourceVo.getAccessRole()==null)
                                resourceList.add(resourceVo);
                            else if (!resourceVo.getAccessRole().equalsIgnoreCase("Student"))
                                resourceList.add(resourceVo);
                        }
                        else
                        {
                            if (resourceVo.getAccessRole()==null)
                                resourceList.add(resourceVo);
                            else if (resourceVo.getAccessRole().equalsIgnoreCase("Both")
                                    || resourceVo.getAccessRole().equalsIgnoreCase("Student"))
                                resourceList.add(resourceVo);
                        }
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            // Failures while scanning rows are printed and swallowed; finally closes the cursor
            // either way.
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return resourceList;
    }

    /**
     * Get TOR's List
     * @return ArrayList of TableOfExternalResourcesVo
     */
    public ArrayList<TableOfExternalResourcesVo> getTorResources()
    {
        // Same query and role rule as getElpsResources, keeping only rows whose resourceType is
        // "TOR" ignoring case; this query also runs before the try, so its failure reaches the
        // caller.
        ArrayList<TableOfExternalResourcesVo> resourceList = new ArrayList<TableOfExternalResourcesVo>();
        Cursor cursor;
        cursor = getReadableDatabase().rawQuery("SELECT resourceID"
                +", "
                + "bookID" + ", "
                + "type" + ", "
                + "resourceTitle" + ", "
                + "resourceName" + ", "
                + "parentid" + ", "
                + "accessRole" + ", "
                + "resourceType" + ", "
                + "url" +" from "+"Resource"
                +" order by "+"parentid",null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    TableOfExternalResourcesVo resourceVo = new TableOfExternalResourcesVo();
                    // Keep only TOR resources
                    if (cursor.getString(cursor.getColumnIndex("resourceType")).equalsIgnoreCase("TOR"))
                    {
                        resourceVo.setResourceID(cursor.getInt(cursor.getColumnIndex("resourceID")));
                        resourceVo.setBookID(cursor.getLong(cursor.getColumnIndex("bookID")));
                        resourceVo.setType(cursor.getString(cursor.getColumnIndex("type")));
                        resourceVo.setResourceTitle(cursor.getString(cursor.getColumnIndex("resourceTitle")));
                        resourceVo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        resourceVo.setResourceName(cursor.getString(cursor.getColumnIndex("resourceName")));
                        resourceVo.setParentID(cursor.getInt(cursor.getColumnIndex("parentid")));
                        resourceVo.setAccessRole(cursor.getString(cursor.getColumnIndex("accessRole")));
                        resourceVo.setResourceType(cursor.getString(cursor.getColumnIndex("resourceType")));

                        // Same role rule as in getElpsResources: instructors lose only "Student"
                        // resources, other roles keep only "Both" and "Student", and a null
                        // accessRole passes for both.
                        if (KitabooSDKModel.getInstance().getRoleName().equalsIgnoreCase("INSTRUCTOR"))
                        {
                            if (resourceVo.getAccessRole()==null)
                                resourceList.add(resourceVo);
                            else if (!resourceVo.getAccessRole().equalsIgnoreCase("Student"))
                                resourceList.add(resourceVo);

                        }
                        else
                        {
                            if (resourceVo.getAccessRole()==null)
                                resourceList.add(resourceVo);
                            else if (resourceVo.getAccessRole().equalsIgnoreCase("Both")
                                    || resourceVo.getAccessRole().equalsIgnoreCase("Student"))
                                resourceList.add(resourceVo);
                        }
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return resourceList;
    }

    /** This function is used to get pdf pages from database.
     */
    public ArrayList<PDFPage> getPdfPages() {
        // Returns null, not an empty list, when the join yields no rows or the query fails before
        // the first row is read, so callers have to check for null.
        ArrayList<PDFPage> pdfPagesList = null;
        // The inner join drops any Page whose chapterID has no matching Chapter row; with no ORDER
        // BY the pages come in the order SQLite returns them.
        String query = "SELECT   Page.displayNum" +
                ",  Page.pageID" +
                ",  Chapter.chapterID" +
                ",  Chapter.title" +
                " FROM  Page " +
                " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID)";
        try {
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                // Sized to the row count so the list does not grow while filling.
                pdfPagesList = new ArrayList<>(cursor.getCount());

                do {
                    // Adding columns to list
                    PDFPage pdfPages = new PDFPage();
                    pdfPages.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
                    pdfPages.setFolioID(cursor.getString(cursor.getColumnIndex("displayNum")));
                    // chapterID is read as text and parsed; a non-numeric value throws
                    // NumberFormatException, which the catch below logs, and the pages added
                    // before it are still returned.
                    pdfPages.setChapterID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("chapterID"))));
                    pdfPages.setChapterName(cursor.getString(cursor.getColumnIndex("title")));
                    pdfPagesList.add(pdfPages);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            // Logged through AppLogger with a message from string resources; the method then
            // returns whatever list exists, null if the failure came before the first row.
            AppLogger.getInstance().logError("BookReader", context.getResources().getString(R.string.fixedlayout_database_error), e);
        }

        return pdfPagesList;
    }

    /*
     * function to read data from resource table for Teks.
     */
    public ArrayList<TableOfTEKSVo> getTeksResources()
    {
        // Same query and role rule as getElpsResources, keeping only rows whose resourceType is
        // "TEKS" ignoring case; this query too runs before the try.
        ArrayList<TableOfTEKSVo> resourceList = new ArrayList<TableOfTEKSVo>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT resourceID"
                +", " + "bookID" + ", "
                + "type" + ", "
                + "resourceTitle" + ", "
                + "resourceName" + ", "
                + "parentid" + ", "
                + "accessRole" + ", "
                + "resourceType" + ", "
                + "url" +" from "+"Resource"
                +" order by "+"parentid",null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    // Built for every row but filled and possibly added only for TEKS rows.
                    TableOfTEKSVo teks = new TableOfTEKSVo();

                    if (cursor.getString(cursor.getColumnIndex("resourceType")).equalsIgnoreCase("TEKS"))
                    {
                        teks.setResourceID(cursor.getInt(cursor.getColumnIndex("resourceID")));
                        teks.setBookID(cursor.getLong(cursor.getColumnIndex("bookID")));
                        teks.setType(cursor.getString(cursor.getColumnIndex("type")));
                        teks.setResourceTitle(cursor.getString(cursor.getColumnIndex("resourceTitle")));
                        teks.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        teks.setResourceName(cursor.getString(cursor.getColumnIndex("resourceName")));
                        teks.setParentID(cursor.getInt(cursor.getColumnIndex("parentid")));
                        teks.setAccessRole(cursor.getString(cursor.getColumnIndex("accessRole")));
                        teks.setResourceType(cursor.getString(cursor.getColumnIndex("resourceType")));

                        if (KitabooSDKModel.getInstance().getRoleName().equalsIgnoreCase("INSTRUCTOR"))
                        {
                            if (teks.getAccessRole()==null)
                                resourceList.add(teks);
                            else if (!teks.getAccessRole().equalsIgnoreCase("Student"))
                                resourceList.add(teks);
                        }
                        else
                        {
                            if (teks.getAccessRole()==null)
                                resourceList.add(teks);
                            else if(teks.getAccessRole().equalsIgnoreCase("Both")
                                    || teks.getAccessRole().equalsIgnoreCase("Student"))
                                resourceList.add(teks);
                        }
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return resourceList;
    }

    /** This function is used to get the ToC table. */
    public ArrayList<TableOfContentVO> getTableOfContents() {
        // Reads every ToC row ordered by parentId, so entries sharing a parent come together; the
        // list comes back empty when the table is empty or the query fails at once.
        ArrayList<TableOfContentVO> tocList = new ArrayList<>();
        tocList.clear();
        String query = "SELECT tocID" +
                ", title" +
                ", type" +
                ", pageID" +
                ", parentId" +
                " from ToC" +
                " order by parentId";
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    TableOfContentVO toc = new TableOfContentVO();

                    // A NULL tocID becomes -1, while NULL pageID and parentId become 0, so a
                    // stored 0 and a NULL parent look the same to the caller.
                    toc.setTocId(cursor.isNull(cursor.getColumnIndex("tocID")) ? -1 : cursor.getInt(cursor.getColumnIndex("tocID")));
                    toc.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    toc.setType(cursor.getString(cursor.getColumnIndex("type")));
                    toc.setPageid(cursor.isNull(cursor.getColumnIndex("pageID")) ? 0 : cursor.getInt(cursor.getColumnIndex("pageID")));
                    toc.setParentId(cursor.isNull(cursor.getColumnIndex("parentId")) ? 0 : cursor.getInt(cursor.getColumnIndex("parentId")));

                    tocList.add(toc);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tocList;
    }

    /** This function is used to get thumbnails from database.
     */
    public ArrayList<ThumbnailVO> getThumbnails() {
        // Same join as getPdfPages, producing ThumbnailVO objects; it also returns null when no
        // row is read, and only pages whose chapterID matches a Chapter row appear.
        ArrayList<ThumbnailVO> thumbnailList = null;
        String query = "SELECT   Page.displayNum" +
                ",  Page.pageID" +
                ",  Chapter.chapterID" +
                ",  Chapter.title" +
                " FROM  Page " +
                " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID)";
        try {
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                thumbnailList = new ArrayList<>(cursor.getCount());

                do {
                    // Adding columns to list
                    ThumbnailVO thumbnail = new ThumbnailVO();
                    thumbnail.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
                    thumbnail.setFolioID(cursor.getString(cursor.getColumnIndex("displayNum")));
                    // A non-numeric chapterID throws here, and the catch returns the thumbnails
                    // added so far.
                    thumbnail.setChapterID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("chapterID"))));
                    thumbnail.setChapterName(cursor.getString(cursor.getColumnIndex("title")));
                    thumbnailList.add(thumbnail);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logError("BookReader", context.getResources().getString(R.string.fixedlayout_database_error), e);
        }

        return thumbnailList;
    }

    /*
     * Builds the chapter list from the jump-to-book links of each chapter;
     * a chapter without such links gets the role filtered links instead.
     */
    public ArrayList<UserChapterVO> getChaptersWithResources(boolean enableStudentProgress, boolean isEnable, String bookId)
    {
        // Only chapterList is returned; every loader call below also appends its links to
        // resourceList, which is created fresh for this call.
        ArrayList<UserChapterVO> chapterList = new ArrayList<UserChapterVO>();
        ArrayList<TableOfResourceVo> resourceList = new ArrayList<TableOfResourceVo>();

        Cursor chapterCursor = null;
        // Distinct titles of chapters having at least one link on one of their pages, in ascending
        // chapterID order; a chapter with no links never appears. Two chapters sharing a title
        // collapse into one row, and the loaders then query both by that title.
        String chapterSQL = "SELECT DISTINCT " +
                "  Chapter.title" +
                " FROM  Page " +
                " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID) " +
                " INNER JOIN Link ON (Page.pageID = Link.pageID)" + " ORDER BY  Chapter.chapterID" + " ASC";
        try
        {
            chapterCursor = getReadableDatabase().rawQuery(chapterSQL, null);
            if (chapterCursor.moveToFirst())
            {
                // Position counter shared by all emitted entries, starting at 1. Example: chapter
                // A with no jump-to-book links gets 1; chapter B with two jump links yields
                // entries 2 and 3.
                int i = 1;
                do {
                    // Column 0 is the chapter title; the role name is read from the model
                    // singleton for each chapter.
                    ArrayList<TableOfResourceVo> jumpLinks = loadJumpToBookLinks(resourceList, chapterCursor.getString(0), enableStudentProgress, isEnable, KitabooSDKModel.getInstance().getRoleName());
                    UserChapterVO chapterVO = new UserChapterVO();

                    // loadJumpToBookLinks returns a list on every path, so this branch is taken
                    // exactly when the chapter has no jump-to-book link; the chapter then becomes
                    // a single entry carrying its role-filtered links.
                    if (jumpLinks != null && jumpLinks.size() == 0)
                    {
                        chapterVO.setResourcelist(loadRoleLinks(resourceList, chapterCursor.getString(0), enableStudentProgress, isEnable, KitabooSDKModel.getInstance().getRoleName()));
                        chapterVO.setChapterName(chapterCursor.getString(0));
                        chapterVO.setPostion(i);
                        chapterList.add(chapterVO);
                        i++;
                    }

                    // Each jump-to-book link becomes its own entry, named by the link's tooltip
                    // (stored as resourceName by the loader), with the link itself kept as
                    // resourceObj; a chapter with such links gets no entry of its own.
                    for (int j = 0; j < jumpLinks.size(); j++)
                    {
                        UserChapterVO ucVO = new UserChapterVO();
                        // Spaces are removed before comparing. When the tooltip equals the chapter
                        // title or the book title, the entry gets the chapter's role-filtered
                        // links; otherwise its list is empty. Example: tooltip "Unit 1" matches
                        // chapter "Unit1". The book-title test queries the Book table each time it
                        // is reached.
                        if (jumpLinks.get(j).getResourceName().replace(" ", "").equals(jumpLinks.get(j).getChaptername().replace(" ", ""))
                                || jumpLinks.get(j).getResourceName().toString().replace(" ", "").equals(getBookTitle().replace(" ", "")))
                            ucVO.setResourcelist(loadRoleLinks(resourceList, chapterCursor.getString(0), enableStudentProgress, isEnable, KitabooSDKModel.getInstance().getRoleName()));
                        else
                        {
                            ucVO.setResourcelist(new ArrayList<TableOfResourceVo>());
                        }
                        ucVO.setChapterName(jumpLinks.get(j).getResourceName());
                        ucVO.setResourceObj(jumpLinks.get(j));
                        ucVO.setPostion(i);
                        chapterList.add(ucVO);
                        i++;
                    }
                }while (chapterCursor.moveToNext());
            }
        } catch(Exception e) {
            // An exception ends the walk; the entries built so far are still returned.
            e.printStackTrace();
        } finally {
            if(chapterCursor != null) {
                chapterCursor.close();
            }
        }
        resourceList.size();
        return chapterList;
    }

    /*
     * Function to get all chapters from database.
     */

    public ArrayList<UserChapterVO> getChapters(boolean enableStudentProgress, boolean isEnable, String bookId)
    {
        // Builds one entry per chapter that has links, numbered from 1 in chapterID order, each
        // holding that chapter's media and resource links from loadImageLinks.
        ArrayList<UserChapterVO> chapterList = new ArrayList<UserChapterVO>();
        ArrayList<TableOfResourceVo> resourceList = new ArrayList<TableOfResourceVo>();

        Cursor chapterCursor = null;
        String chapterSQL = "SELECT DISTINCT " +
                "  Chapter.title" +
                " FROM  Page " +
                " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID) " +
                " INNER JOIN Link ON (Page.pageID = Link.pageID)" + " ORDER BY  Chapter.chapterID" + " ASC";
        try
        {
            chapterCursor = getReadableDatabase().rawQuery(chapterSQL, null);
            if (chapterCursor.moveToFirst())
            {
                int i = 1;
                do {
                    UserChapterVO chapterVO = new UserChapterVO();

                    // Unlike loadRoleLinks, loadImageLinks applies no role filter, and its type
                    // list includes JUMP_TO_BOOK.
                    chapterVO.setResourcelist(loadImageLinks(resourceList, chapterCursor.getString(0), enableStudentProgress, isEnable, KitabooSDKModel.getInstance().getRoleName()));
                    chapterVO.setChapterName(chapterCursor.getString(0));
                    chapterVO.setPostion(i);
                    chapterList.add(chapterVO);
                    i++;
                }while (chapterCursor.moveToNext());
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(chapterCursor != null) {
                chapterCursor.close();
            }
        }
        resourceList.size();
        return chapterList;
    }

    /**
     * Function to execute query for getting the jump-to-book links of a chapter.
     * Every link found is also added to resourceList.
     * @param resourceList
     * @param chaptername
     */
    private ArrayList<TableOfResourceVo> loadJumpToBookLinks(
            ArrayList<TableOfResourceVo> resourceList, String chaptername, boolean enableStudentProgress, boolean isEnable, String role) {

        // Returns the jump-to-book links on the pages of the named chapter, ordered by pageID;
        // each kept link is also appended to resourceList.
        ArrayList<TableOfResourceVo> linkList = new ArrayList<TableOfResourceVo>();
        Cursor linkCursor = null;
        // Column order matters: the loop reads by position, 0 linkID, 1 pageID, 2 folioNumber, 3
        // type, 8 url, 10 properties, 12 iconURL and 13 tooltip.
        String sqlWriteableLinkQuery =   "SELECT " +
                " Link.linkID," +
                " Link.pageID" +
                ",  Link.folioNumber" +
                ",  Link.type" +
                ",  Link.x" +
                ",  Link.y" +
                ",  Link.box" +
                ",  Link.alpha" +
                ",  Link.url" +
                ",  Link.groupName" +
                ",  Link.properties" +
                ",  Link.layer" +
                ",  Link.iconURL" +
                ",  Link.tooltip" +
                ",  Link.sequence" +
                ",  Link.audioLength" +
                " FROM  Page " +
                " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID) " +
                " INNER JOIN Link ON (Page.pageID = Link.pageID) ";

        sqlWriteableLinkQuery += "where Chapter.title =?";
        // The type text comes from JUMP_TO_BOOK's toString and is written into the SQL as a
        // literal, so it has to match the stored type text.
        sqlWriteableLinkQuery += " AND Link.type in('" + LinkType.JUMP_TO_BOOK +
                "') ORDER BY Link.pageID ASC";

        try{

            // String.valueOf turns a null chapter name into the text "null" rather than binding
            // SQL NULL.
            linkCursor = getReadableDatabase().rawQuery(sqlWriteableLinkQuery, new String[]{String.valueOf(chaptername)});
            if (linkCursor.moveToFirst()) {
                do {
                    TableOfResourceVo linkVo = new TableOfResourceVo();
                    // Rows typed "pagestatus" (ignoring case) and rows with an empty tooltip are
                    // skipped; a NULL type or tooltip throws, and the catch returns the links kept
                    // so far.
                    if(!linkCursor.getString(3).equalsIgnoreCase("pagestatus") && !linkCursor.getString(13).isEmpty()) {
                        linkVo.setChaptername(chaptername);
                        linkVo.setFolioNo(linkCursor.getString(2));
                        linkVo.setResourceID(linkCursor.getLong(0));
                        // The tooltip, not the url or the chapter title, becomes the resource name
                        // shown for the link.
                        linkVo.setResourceName(linkCursor.getString(13));
                        linkVo.setUrl(linkCursor.getString(8));
                        linkVo.setPageID(linkCursor.getInt(1));
                        // applyLinkType maps the raw type text to a LinkType on the object,
                        // falling back to NONE.
                        applyLinkType(linkVo, linkCursor.getString(3));
                        linkVo.setIconUrl(linkCursor.getString(12));
                        linkVo.setProperties(linkCursor.getString(10));
                        linkVo.setTooltip(linkCursor.getString(linkCursor.getColumnIndex("tooltip")));
                        linkList.add(linkVo);
                        resourceList.add(linkVo);
                    }
                } while (linkCursor.moveToNext());
            }

        }
        catch (Exception e) {
            // The exception is swallowed and the partial list returned; finally still closes the
            // cursor.
            return linkList;
        } finally {
            if(linkCursor != null) {
                linkCursor.close();
            }
        }

        return linkList;
    }

    /**
     * Function to execute query for getting the resource links of a chapter.
     * Every link found is also added to resourceList.
     * @param resourceList
     * @param chaptername
     */
    private ArrayList<TableOfResourceVo> loadImageLinks(
            ArrayList<TableOfResourceVo> resourceList, String chaptername , boolean enableStudentProgress, boolean isEnable, String role) {

        // Returns the chapter's links whose type is in a fixed media and resource list, ordered by
        // pageID; every row passing the skip rule is kept without a role check and also appended
        // to resourceList.
        ArrayList<TableOfResourceVo> linkList = new ArrayList<TableOfResourceVo>();
        Cursor linkCursor = null;
        String sqlWriteableLinkQuery =   "SELECT " +
                "Link.linkID," +
                " Link.pageID" +
                ",  Link.folioNumber" +
                ",  Link.type" +
                ",  Link.x" +
                ",  Link.y" +
                ",  Link.box" +
                ",  Link.alpha" +
                ",  Link.url" +
                ",  Link.groupName" +
                ",  Link.properties" +
                ",  Link.layer" +
                ",  Link.iconURL" +
                ",  Link.tooltip" +
                ",  Link.sequence" +
                ",  Link.audioLength" +
                " FROM  Page " +
                " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID) " +
                " INNER JOIN Link ON (Page.pageID = Link.pageID) ";

        // The chapter title is the only bound argument; the type names are written in as literals
        // from each LinkType's toString. When enableStudentProgress is true the EXTERNAL_AUDIO and
        // AUDIO entries are left out; each optional piece carries its own trailing comma, so the
        // list stays well formed either way. The list includes JUMP_TO_BOOK but not WEB_LINK.
        sqlWriteableLinkQuery += "where Chapter.title =?";
        // Add the type to link.
        sqlWriteableLinkQuery += " AND Link.type in('" + LinkType.IMAGE + "', '" + LinkType.EXTERNAL_IMAGE + "'," +
                (enableStudentProgress ? "" : "'" + LinkType.EXTERNAL_AUDIO + "',")
                + "'" + LinkType.EXTERNAL_VIDEO + "', '" +
                LinkType.ZOOMIMAGE + "', '" +
                LinkType.VIDEO + "'," +
                (enableStudentProgress ? "" : "'" + LinkType.AUDIO + "',")
                + "'" + LinkType.HTML_WRAP + "', '" +
                LinkType.DOCUMENTS + "', '" +
                LinkType.SURVEY + "', '" +
                LinkType.SLIDESHOW + "', '" +
                LinkType.YOUTUBESTREAMING + "', '" +
                LinkType.KALTURASTREAMING + "', '" +
                LinkType.KITABOO_WIDGET + "', '" +
                LinkType.JUMP_TO_BOOK + "', '" +
                LinkType.EXTERNAL_DOCUMENTS + "', '" +
                LinkType.EXTERNAL_HTML_WRAP + "', '" +
                LinkType.VIMEO_VIDEO + "', '" +
                LinkType.EXTERNAL_WEB_LINK + "','" +
                LinkType.MPO_PLAYER +
                "') ORDER BY Link.pageID ASC";

        try{

            linkCursor = getReadableDatabase().rawQuery(sqlWriteableLinkQuery, new String[]{String.valueOf(chaptername)});
            if (linkCursor.moveToFirst()) {
                do {
                    TableOfResourceVo linkVo = new TableOfResourceVo();
                    // Same skip rule as loadJumpToBookLinks: no "pagestatus" rows and no rows with
                    // an empty tooltip.
                    if(!linkCursor.getString(3).equalsIgnoreCase("pagestatus") && !linkCursor.getString(13).isEmpty()) {
                        linkVo.setChaptername(chaptername);
                        linkVo.setFolioNo(linkCursor.getString(2));
                        linkVo.setResourceID(linkCursor.getLong(0));
                        linkVo.setResourceName(linkCursor.getString(13));
                        linkVo.setUrl(linkCursor.getString(8));
                        linkVo.setPageID(linkCursor.getInt(1));
                        applyLinkType(linkVo, linkCursor.getString(3));
                        linkVo.setIconUrl(linkCursor.getString(12));
                        linkVo.setProperties(linkCursor.getString(10));
                        linkVo.setTooltip(linkCursor.getString(linkCursor.getColumnIndex("tooltip")));
                        if (!isNotDisplayedUnderTor(linkVo)) {
                            isDisplayedUnderTor(linkVo);
                        }
                        linkList.add(linkVo);
                        resourceList.add(linkVo);
                    }
                } while (linkCursor.moveToNext());
            }

        }
        catch (Exception e) {
            if(linkCursor != null) {
                linkCursor.close();
            }
            return linkList;
        } finally {
            if(linkCursor != null) {
                linkCursor.close();
            }
        }

        return linkList;
    }

    /**
     * Function to execute query for getting Links for Individual Role.
     * @param resourceList
     * @param chaptername
     */
    private ArrayList<TableOfResourceVo> loadRoleLinks(
            ArrayList<TableOfResourceVo> resourceList , String chaptername, boolean enableStudentProgress, boolean isEnable, String role ) {
        // Returns the chapter's resource links whose roleType property matches the current role,
        // after setting each link's markup icon type from its category property. Links lacking a
        // roleType property are left out.
        ArrayList<TableOfResourceVo> linkList = new ArrayList<TableOfResourceVo>();
        Cursor linkCursor = null;

        String sqlWriteableLinkQuery =   "SELECT " +
                "Link.linkID" + "," +
                " Link.pageID" +
                ",  Link.folioNumber" +
                ",  Link.type" +
                ",  Link.x" +
                ",  Link.y" +
                ",  Link.box" +
                ",  Link.alpha" +
                ",  Link.url" +
                ",  Link.groupName" +
                ",  Link.properties" +
                ",  Link.layer" +
                ",  Link.iconURL" +
                ",  Link.tooltip" +
                ",  Link.sequence" +
                ",  Link.audioLength" +
                " FROM  Page " +
                " INNER JOIN Chapter ON (Page.chapterID = Chapter.chapterID) " +
                " INNER JOIN Link ON (Page.pageID = Link.pageID) ";

        // Links of the listed types on the named chapter's pages, the title bound as an argument.
        // The list adds WEB_LINK and has no JUMP_TO_BOOK; audio types drop out when
        // enableStudentProgress is true.
        sqlWriteableLinkQuery += "where Chapter.title =? AND Link.type" + " in('" + LinkType.IMAGE + "', '" + LinkType.EXTERNAL_IMAGE + "'," +
                (enableStudentProgress ? "" : "'" + LinkType.EXTERNAL_AUDIO + "',")
                + "'" + LinkType.EXTERNAL_VIDEO + "', '" +
                LinkType.ZOOMIMAGE + "', '" +
                LinkType.VIDEO + "'," +
                (enableStudentProgress ? "" : "'" + LinkType.AUDIO + "',")
                + "'" + LinkType.HTML_WRAP + "', '" +
                LinkType.DOCUMENTS + "', '" +
                LinkType.SURVEY + "', '" +
                LinkType.SLIDESHOW + "', '" +
                LinkType.YOUTUBESTREAMING + "', '" +
                LinkType.KALTURASTREAMING + "', '" +
                LinkType.KITABOO_WIDGET + "', '" +
                LinkType.EXTERNAL_DOCUMENTS + "', '" +
                LinkType.EXTERNAL_HTML_WRAP + "', '" +
                LinkType.VIMEO_VIDEO + "', '" +
                LinkType.EXTERNAL_WEB_LINK + "','" +
                LinkType.MPO_PLAYER + "','" +
                LinkType.WEB_LINK +
                "') ORDER BY Link.pageID ASC";


        try{

            linkCursor = getReadableDatabase().rawQuery(sqlWriteableLinkQuery, new String[]{String.valueOf(chaptername)});
            if (linkCursor.moveToFirst()) {
                do {
                    TableOfResourceVo linkVo = new TableOfResourceVo();
                    // Same skip rule as the other loaders: no "pagestatus" type and no empty
                    // tooltip.
                    if(!linkCursor.getString(3).equalsIgnoreCase("pagestatus") && !linkCursor.getString(13).isEmpty()) {
                        linkVo.setChaptername(chaptername);
                        linkVo.setFolioNo(linkCursor.getString(2));
                        linkVo.setResourceID(linkCursor.getLong(0));
                        linkVo.setResourceName(linkCursor.getString(13));
                        linkVo.setUrl(linkCursor.getString(8));
                        linkVo.setPageID(linkCursor.getInt(1));
                        applyLinkType(linkVo, linkCursor.getString(3));
                        linkVo.setIconUrl(linkCursor.getString(12));
                        linkVo.setProperties(linkCursor.getString(10));
                        linkVo.setTooltip(linkCursor.getString(linkCursor.getColumnIndex("tooltip")));
                        // properties holds semicolon-separated key:value pairs. Example:
                        // "category:worksheet;roleType:teacher" splits into "category:worksheet"
                        // and "roleType:teacher". A NULL properties column throws here, and the
                        // catch returns the links kept so far.
                        String[] propertiesString = linkVo.getProperties().split(";");
                        String categoryProperty = "";
                        String roleTypeProperty = "";
                        for (int samp=0;samp<propertiesString.length;samp++) {
                            // The first segment containing "category" wins; this match is
                            // case-sensitive, unlike the roleType search below.
                            if (propertiesString[samp].contains("category")) {
                                categoryProperty = propertiesString[samp];
                                break;
                            }
                        }
                        if (categoryProperty != null && !categoryProperty.isEmpty()) {
                            // The text after the first colon is the category value, so
                            // "category:worksheet" passes "worksheet" to applyMarkupType; a
                            // segment with no value after a colon resets the markup type to NONE
                            // and maps the link type again.
                            String[] ct = categoryProperty.split(":");
                            if (ct.length > 1) {
                                applyMarkupType(linkVo, ct[1]);
                            } else {
                                linkVo.setMarkupIconType(LinkMarkupType.NONE);
                                applyLinkType(linkVo,linkCursor.getString(linkCursor.getColumnIndex("type")));
                            }
                        }else{

                            // No category segment: markup type NONE, and the link type is mapped
                            // again from the row's type column.
                            linkVo.setMarkupIconType(LinkMarkupType.NONE);
                            applyLinkType(linkVo,linkCursor.getString(linkCursor.getColumnIndex("type")));
                        }
                        for (int samp=0;samp<propertiesString.length;samp++) {
                            // Found ignoring case, so "ROLETYPE:teacher" is matched too.
                            if (propertiesString[samp].toLowerCase().contains("roleType".toLowerCase())) {
                                roleTypeProperty = propertiesString[samp];
                                break;
                            }
                        }
                        // Instructors keep links whose value is "teacher" or "teacher + student",
                        // learners "student" or "teacher + student", all ignoring case; any other
                        // role name keeps nothing. Newlines are stripped only before the "teacher
                        // + student" test, and a space after the colon fails every test:
                        // "roleType: teacher" is dropped. A segment with no value after the colon
                        // throws on roletp[1], caught below.
                        if (roleTypeProperty != null && !roleTypeProperty.isEmpty()) {
                            String[] roletp = roleTypeProperty.split(":");
                            if (KitabooSDKModel.getInstance().getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
                                if (roletp[1].replace("\n", "").equalsIgnoreCase("teacher + student") || roletp[1].equalsIgnoreCase("teacher")) {
                                    linkList.add(linkVo);
                                }
                            } else if (KitabooSDKModel.getInstance().getRoleName().equalsIgnoreCase("LEARNER")) {
                                if (roletp[1].replace("\n", "").equalsIgnoreCase("teacher + student") || roletp[1].equalsIgnoreCase("student"))
                                    linkList.add(linkVo);
                            }
                        }
                        // Repeats the same test to add the link to resourceList, so here, unlike
                        // in the other two loaders, the shared list receives only role-matched
                        // links.
                        if (roleTypeProperty != null && !roleTypeProperty.isEmpty()) {
                            String[] roletp = roleTypeProperty.split(":");
                            if (KitabooSDKModel.getInstance().getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
                                if (roletp[1].replace("\n", "").equalsIgnoreCase("teacher + student") || roletp[1].equalsIgnoreCase("teacher")) {
                                    resourceList.add(linkVo);
                                }
                            } else if (KitabooSDKModel.getInstance().getRoleName().equalsIgnoreCase("LEARNER")) {
                                if (roletp[1].replace("\n", "").equalsIgnoreCase("teacher + student") || roletp[1].equalsIgnoreCase("student"))
                                    resourceList.add(linkVo);
                            }
                        }
                    }
                } while (linkCursor.moveToNext());
            }

        }
        catch (Exception e) {
            if(linkCursor != null) {
                linkCursor.close();
            }
            return linkList;
        } finally {
            if(linkCursor != null) {
                linkCursor.close();
            }
        }


        return linkList;
    }

    /**
     * Loads every AudioSync cue with its link ID, start and end points, group and word rectangle,
     * in the order SQLite returns them; a failure returns the cues read so far.
     */
    public ArrayList<AudioSyncWordInfo> getAudioSyncWords()
    {
        ArrayList<AudioSyncWordInfo> audioSyncWordsList = new ArrayList<>();
        Cursor audioSyncWordInfoCursor = null;
        String sqlQuery = "SELECT * FROM AudioSync;";
        try
        {
            audioSyncWordInfoCursor = getReadableDatabase().rawQuery(sqlQuery, null);
            if (audioSyncWordInfoCursor.moveToFirst()){
                do {
                    AudioSyncWordInfo asInfo = new AudioSyncWordInfo();
                    asInfo.linkId = audioSyncWordInfoCursor.getString(audioSyncWordInfoCursor.getColumnIndex("linkID"));
                    asInfo.startPoint = audioSyncWordInfoCursor.getFloat(audioSyncWordInfoCursor.getColumnIndex("cueStartPoint"));
                    asInfo.endPoint =audioSyncWordInfoCursor.getFloat(audioSyncWordInfoCursor.getColumnIndex("cueEndPoint"));
                    // A NULL groupId becomes 0.
                    if (!audioSyncWordInfoCursor.isNull(audioSyncWordInfoCursor.getColumnIndex("groupId")))
                    {
                        asInfo.groupId = audioSyncWordInfoCursor.getInt(audioSyncWordInfoCursor.getColumnIndex("groupId"));
                    }
                    else
                    {
                        asInfo.groupId = 0;
                    }
                    // The rectangle is built from origin and size: right is imgX plus imgW, bottom
                    // is imgY plus imgH. Example: imgX 10, imgY 20, imgW 30, imgH 5 give left 10,
                    // top 20, right 40, bottom 25.
                    RectF rectF = new RectF();
                    rectF.left = audioSyncWordInfoCursor.getFloat(audioSyncWordInfoCursor.getColumnIndex("imgX"));
                    rectF.top = audioSyncWordInfoCursor.getFloat(audioSyncWordInfoCursor.getColumnIndex("imgY"));
                    rectF.right = rectF.left+ audioSyncWordInfoCursor.getFloat(audioSyncWordInfoCursor.getColumnIndex("imgW"));
                    rectF.bottom = rectF.top+ audioSyncWordInfoCursor.getFloat(audioSyncWordInfoCursor.getColumnIndex("imgH"));
                    asInfo.rectWord = rectF;
                    // groupStatus is optional: getColumnIndex returns -1 when the table lacks that
                    // column, and the field then keeps its default.
                    if(audioSyncWordInfoCursor.getColumnIndex("groupStatus") != -1){
                        asInfo.groupStatus = audioSyncWordInfoCursor.getString(audioSyncWordInfoCursor.getColumnIndex("groupStatus"));
                    }
                    audioSyncWordsList.add(asInfo);
                } while (audioSyncWordInfoCursor.moveToNext());

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(audioSyncWordInfoCursor != null && !audioSyncWordInfoCursor.isClosed()) {
                audioSyncWordInfoCursor.close();
            }
        }
        return audioSyncWordsList;
    }

    /**
     * Maps a link type name to its LinkType, folding external and zoom variants.
     * @param iconType
     */

    private void applyLinkType(TableOfResourceVo linkVo, String iconType) {


        // Maps raw type text to a LinkType on linkVo in three steps: EXTERNAL_WEB_LINK text is
        // first replaced by EXTERNAL_HTML_WRAP's text, then an "external_" part or else a "zoom"
        // part is removed, then the result is compared ignoring case with each constant's text in
        // order; the first match sets the type and no match sets NONE.
        if (LinkType.EXTERNAL_WEB_LINK.toString().equalsIgnoreCase(iconType)) {

            linkVo.setType(LinkType.EXTERNAL_HTML_WRAP);
            iconType = LinkType.EXTERNAL_HTML_WRAP.toString();
        }


        // contains and replace act on every occurrence anywhere in the text, not only a prefix,
        // and "zoom" is stripped only when no "external_" is present. Example: "external_xyz" is
        // compared as "xyz", and "zoomxyz" likewise. A null type text throws here, which each
        // caller catches.
        if (iconType.contains("external_")) {
            iconType = iconType.replace("external_", "").trim();
        } else if (iconType.contains("zoom")) {
            iconType = iconType.replace("zoom", "").trim();
        }

        if (LinkType.ACTIVITY.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.ACTIVITY);
        } else
        if (LinkType.ACTIVITY_INJECTION.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.ACTIVITY_INJECTION);
        } else
        if (LinkType.ANIMATIONS.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.ANIMATIONS);
        } else
        if (LinkType.AUDIO.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.AUDIO);
        } else
        if (LinkType.AUDIO_SP.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.AUDIO_SP);
        } else
        if (LinkType.AUDIO_SYNC.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.AUDIO_SYNC);
        } else
        if (LinkType.BUTTON.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.BUTTON);
        } else
        if (LinkType.CHECKBOX.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.CHECKBOX);
        } else
        if (LinkType.COMMENTS.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.COMMENTS);
        } else
        if(LinkType.DOCUMENTS.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.DOCUMENTS);
        } else
        if (LinkType.GLOSSARY.toString().equalsIgnoreCase(iconType)){
            linkVo.setType(LinkType.GLOSSARY);
        }else
        if (LinkType.HTML_WRAP.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.HTML_WRAP);
        } else
        if (LinkType.KITABOO_WIDGET.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.KITABOO_WIDGET);
        } else
        if (LinkType.IMAGE.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.IMAGE);
        } else
        if (LinkType.INPUT.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.INPUT);
        } else
        if (LinkType.INTERACTIVE.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.INTERACTIVE);
        } else
        if (LinkType.INTERNAL.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.INTERNAL);
        } else
        if (LinkType.LINK.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.LINK);
        } else
        if (LinkType.MULTIPLE_LINK.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.MULTIPLE_LINK);
        } else
        if (LinkType.PDF.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.PDF);
        } else
        if (LinkType.QAACTIVITY.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.QAACTIVITY);
        } else
        if (LinkType.RADIOBUTTON.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.RADIOBUTTON);
        } else
        if (LinkType.RESOURCE.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.RESOURCE);
        } else
        if (LinkType.TOC.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.TOC);
        } else
        if (LinkType.VIDEO.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.VIDEO);
        } else
        if (LinkType.WEB_ADDRESSES.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.WEB_ADDRESSES);
        } else if (LinkType.SLIDESHOW.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.SLIDESHOW);
        } else if (LinkType.YOUTUBESTREAMING.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.YOUTUBESTREAMING);
        }else if (LinkType.KALTURASTREAMING.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.KALTURASTREAMING);
        }else if (LinkType.SURVEY.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.SURVEY);
        }else if(LinkType.JUMP_TO_BOOK.toString().equalsIgnoreCase(iconType)){
            linkVo.setType(LinkType.JUMP_TO_BOOK);
        }
        else if (LinkType.EXTERNAL_DOCUMENTS.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.EXTERNAL_DOCUMENTS); }
        else if (LinkType.EXTERNAL_HTML_WRAP.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.EXTERNAL_HTML_WRAP); }
        else if (LinkType.STANDALONE_INSTRUCTION.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.STANDALONE_INSTRUCTION); }
        else if (LinkType.VIMEO_VIDEO.toString().equalsIgnoreCase(iconType)) {
            linkVo.setType(LinkType.VIMEO_VIDEO); }
        else if (LinkType.EXTERNAL_WEB_LINK.toString().equalsIgnoreCase(iconType) || LinkType.WEB_ADDRESSES.toString().contains(iconType)) {
            linkVo.setType(LinkType.EXTERNAL_HTML_WRAP); }
        else if (iconType.equalsIgnoreCase(LinkType.MPO_PLAYER.toString())) {
            linkVo.setType(LinkType.MPO_PLAYER); }
        else {
            // Text matching none of the constants leaves the link typed NONE; the loaders have no
            // type filter and keep such links.
            linkVo.setType(LinkType.NONE);
        }

    }

    /** Loads all rows of the Search table. */
    public ArrayList<SearchItemVO> getSearchItems() {
        // Reads every Search row as text, pageNum, pageText and displayNum per SearchItemVO,
        // through getWritableDatabase; a failure returns the rows read before it.
        ArrayList<SearchItemVO> pageNumbersList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String queryHighlight = "SELECT * FROM Search";
            cursor = getWritableDatabase().rawQuery(queryHighlight, null);
            if (cursor.moveToFirst()) {
                do {
                    SearchItemVO searchItemVO = new SearchItemVO();
                    searchItemVO.set_pageNumber(cursor.getString(cursor.getColumnIndex("pageNum")));
                    searchItemVO.set_pageTextData(cursor.getString(cursor.getColumnIndex("pageText")));
                    searchItemVO.set_displayNumber(cursor.getString(cursor.getColumnIndex("displayNum")));
                    pageNumbersList.add(searchItemVO);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return pageNumbersList;
    }
    /*
     * Filter out the links for displayunderTOR true
     */
    private boolean isDisplayedUnderTor(TableOfResourceVo linkObj)
    {
        // Returns true when some segment of the semicolon-separated properties contains
        // "displayUnderTOR" and its value after the first colon contains "true" ignoring case.
        // Example: "displayUnderTOR: TRUE" gives true, "displayUnderTOR:false" gives false. A null
        // properties value throws.
        String[] propertiesTemp = linkObj.getProperties().split(";");
        if (propertiesTemp != null && propertiesTemp.length > 0) {
            for (int j = 0; j < propertiesTemp.length; j++) {
                String ms = propertiesTemp[j];
                if (ms.trim().contains("displayUnderTOR")) {
                    String[] keyValue = ms.split(":");
                    if (keyValue.length > 1 && (keyValue[1].toLowerCase()).trim().contains("true"))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the markup icon type whose text equals categoryType ignoring case. The tests are
     * separate ifs, so every one is checked and a later match would override an earlier one; no
     * match leaves the markup type as it was.
     */
    private void applyMarkupType(TableOfResourceVo linkVo, String categoryType) {
        if(LinkMarkupType.TEST_GENERATOR.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.TEST_GENERATOR);
        }

        if(LinkMarkupType.TEST_PAPER.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.TEST_PAPER);
        }
        if(LinkMarkupType.ANSWER_KEYS.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.ANSWER_KEYS);
        }
        if(LinkMarkupType.COMPREHENSIVE_LESSON_PLAN.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.COMPREHENSIVE_LESSON_PLAN);
        }
        if(LinkMarkupType.SUMMARY_LESSON_PLAN.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.SUMMARY_LESSON_PLAN);
        }
        if(LinkMarkupType.LESSON_PLAN.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.LESSON_PLAN);
        }
        if(LinkMarkupType.WORKSHEET.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.WORKSHEET);
        }
        if(LinkMarkupType.APPENDICES.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.APPENDICES);
        }
        if(LinkMarkupType.EMBEDDED_INTERACTIVITY.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.EMBEDDED_INTERACTIVITY);
        }
        if(LinkMarkupType.INTERACTIVITY.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.INTERACTIVITY);
        }
        if(LinkMarkupType.ANIMATION.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.ANIMATION);
        }
        if(LinkMarkupType.VIDEO.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.VIDEO);
        }
        if(LinkMarkupType.AUDIO.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.AUDIO);
        }
        if(LinkMarkupType.POEM_AUDIO.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.POEM_AUDIO);
        }
        if(LinkMarkupType.PROSE_AUDIO.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.PROSE_AUDIO);
        }
        if(LinkMarkupType.SLIDE_SHOW.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.SLIDE_SHOW);
        }
        if(LinkMarkupType.WEB_LINK.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.WEB_LINK);
        }
        if(LinkMarkupType.GLOSSARY.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.GLOSSARY);
        }
        if(LinkMarkupType.PRONUNCIATION.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.PRONUNCIATION);
        }
        if(LinkMarkupType.LEARNING_NUGGETS.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.LEARNING_NUGGETS);
        }
        if(LinkMarkupType.GAME.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.GAME);
        }
        if(LinkMarkupType.GEOME_TOOL.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.GEOME_TOOL);
        }
        if(LinkMarkupType.ABACUS.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.ABACUS);
        }
        if(LinkMarkupType.GEOMETRY_BOX.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.GEOMETRY_BOX);
        }
        if(LinkMarkupType.PDF.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.PDF);
        }
        if(LinkMarkupType.TOOL.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.TOOL);
        }
        if(LinkMarkupType.ADDITIONAL_RESOURCES.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.ADDITIONAL_RESOURCES);
        }
        if(LinkMarkupType.ADDITIONAL_RHYMES.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.ADDITIONAL_RHYMES);
        }
        if(LinkMarkupType.STUDENT_ANSWER_KEYS.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.STUDENT_ANSWER_KEYS);
        }
        if(LinkMarkupType.EXERCISE.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.EXERCISE);
        }
        if(LinkMarkupType.STUDENT_WORK_SHEET.toString().equalsIgnoreCase(categoryType))
        {
            linkVo.setMarkupIconType(LinkMarkupType.STUDENT_WORK_SHEET);
        }
    }

    /**
     * Returns false when the link has a displayUnderTOR property.
     */
    private boolean isNotDisplayedUnderTor(TableOfResourceVo linkObj)
    {
        // Returns false when any segment contains "displayUnderTOR", whatever its value, and true
        // otherwise; only isDisplayedUnderTor reads the value. Example: "displayUnderTOR:false"
        // still gives false here.
        boolean isFlag = true;

        String[] propertiesTemp = linkObj.getProperties().split(";");
        if (propertiesTemp != null && propertiesTemp.length > 0) {
            for (int j = 0; j < propertiesTemp.length; j++) {
                String ms = propertiesTemp[j];

                if (ms.trim().contains("displayUnderTOR")) {
                    isFlag = false;
                }
            }
        }
        return isFlag;
    }

    /** Get search item rectangles from Pdf extract table.
     *
     * @param searchText text to be search.
     * @param pageNumber absolute page number.
     *
     * @return ArrayList of the matched word rectangles.
     */
    public ArrayList<WordRectVO> searchWordRects(String searchText, int pageNumber) {
        // Finds searchText on one page and returns a rectangle per match, trimmed to the matched
        // characters when per-character widths exist. A one-word query runs a LIKE search on
        // PdfExtract; a several-word query searches runs of consecutive rows and returns one
        // rectangle per word of each run.
        ArrayList<WordRectVO> rectslist = new ArrayList<WordRectVO>();

        String strQuery = "";
        String[] queryArgs;
        String modifiedString = "";
        String utf8String;
        try {
            // joinWords turns the spaces of the query into hyphens: "solar system" becomes
            // "solar-system", and a single word stays as it is.
            modifiedString = joinWords(searchText, " ");

            byte[] utf8Bytes = modifiedString.getBytes("UTF-8");

            utf8String = new String(utf8Bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            utf8String = "";
        }

        // Splitting on hyphens gives the words of the query; a hyphen typed inside a word also
        // splits it, so "well-known" takes the several-word path as "well" and "known".
        String[] newsss = utf8String.split("-");

        // One word: any stored word on the page containing it, through LIKE (case-insensitive for
        // ASCII in SQLite by default), ordered by ascending lineY read as a number. The page
        // number is an int written into the SQL; the text is bound.
        if (newsss.length == 1) {
            strQuery = "select *  FROM PdfExtract" +
                    " where (wordText like ?) AND pageID = " + pageNumber +
                    " ORDER BY CAST(lineY AS FLOAT) asc" +
                    ";";
            queryArgs = new String[]{"%" + utf8String + "%"};
        } else {
            // hasColumn decides whether charWidths joins the grouped columns; the result loop
            // checks the cursor for that column again.
            if (hasColumn("PdfExtract", "charWidths")) {
                // Several words: the inner select takes the rowIDs of words on the page ending
                // with the first word; the join pulls each hit's row and the next one, and the
                // loop below adds further offsets. group_concat then joins the values of each run
                // with spaces, giving one result row per hit.
                strQuery = "  select *" +
                        " from " +
                        " (select group_concat(wordID,\" \") as wordids" +
                        ", group_concat(lineH,\" \") as lineH" +
                        ", group_concat(wordX,\" \") as wordx" +
                        ", group_concat(lineY,\" \") as wordy" +
                        ", group_concat(wordW,\" \") as wordw" +
                        ", group_concat(wordText,\" \") as wordText" +
                        ",group_concat(lineY,\" \") as lineY" +
                        ", group_concat(lineID,\" \") as lineID" +
                        ", group_concat(paraID,\" \") as paraID" +
                        ",  group_concat(charWidths,\" \") as charWidths" +
                        " from PdfExtract p1, (select rowID" +
                        " from PdfExtract" +
                        " where pageID=" + pageNumber + " and wordText like ?" +
                        ") as p2 where p1.rowID=p2.rowID" + " or p1.rowID = (p2.rowID + 1)";
            } else {
                strQuery = "  select *" +
                        " from " +
                        " (select group_concat(wordID,\" \") as wordids" +
                        ", group_concat(lineH,\" \") as lineH" +
                        ", group_concat(wordX,\" \") as wordx" +
                        ", group_concat(lineY,\" \") as wordy" +
                        ", group_concat(wordW,\" \") as wordw" +
                        ", group_concat(wordText,\" \") as wordText" +
                        ",group_concat(lineY,\" \") as lineY" +
                        ", group_concat(lineID,\" \") as lineID" +
                        ", group_concat(paraID,\" \") as paraID" +
                        " from PdfExtract p1, (select rowID" +
                        " from PdfExtract" +
                        " where pageID=" + pageNumber + " and wordText like ?" +
                        ") as p2 where p1.rowID=p2.rowID" + " or p1.rowID = (p2.rowID + 1)";
            }
            // The pattern anchors the first word at the end of a stored word, so "%solar" matches
            // "solar" and "parasolar" but not "solarium".
            queryArgs = new String[]{"%" + newsss[0]};
            if (newsss.length > 1) {
                // Offsets 0 and 1 are in the base query, so the loop starts at 2 and stops at the
                // word count minus one. Example: three words add " or p1.rowID = (p2.rowID +2) ",
                // giving runs of three consecutive rows.
                for (int m = 2; m < newsss.length; m++) {
                    strQuery += " or p1.rowID = (p2.rowID +" + m + ") ";
                }
                // Each hit's run is grouped into one row and kept only when its space-joined words
                // contain the full query text. Example: for "solar system" a run "solar systems"
                // passes, while a run "solar panel" is dropped.
                strQuery += " group by rowID)" + " where wordText like ?";
                queryArgs = new String[]{"%" + newsss[0], "%" + searchText + "%"};
            }
        }
        Cursor c = null;

        try {
            c = getReadableDatabase().rawQuery(strQuery, queryArgs);
            if (c.moveToFirst()) {

                do {
                    // The one-word query returns PdfExtract's own columns, read by fixed position:
                    // 2 lineY, 3 lineH, 5 wordX, 6 wordW, 7 wordText and 9 charWidths, so these
                    // depend on the table's column order.
                    if (newsss.length == 1) {

                        String wordText = c.getString(7);

                        WordRectVO wordRectVO = new WordRectVO();
                        float yAxis = Float.parseFloat(c.getString(2));                 // lineY index .
                        float height = Float.parseFloat(c.getString(3));            //lineH index
                        float swordX = Float.parseFloat(c.getString(5));

                        float swordWidth = Float.parseFloat(c.getString(6));
                        // The top is the line's y value minus the line height, and the bottom is
                        // lineY itself. Example: lineY 100 and lineH 12 give top 88 and bottom
                        // 100.
                        float topvalue = yAxis - height;
                        float leftvalue = swordX;
                        float rightvalue;

                        // Without a charWidths column the rectangle spans the whole word, from
                        // wordX to wordX plus wordW.
                        if (c.getColumnIndex("charWidths") == -1) {
                            rightvalue = swordWidth + swordX;
                        } else {
                            String charWidths = c.getString(9);

                            // charWidths holds one width per character of the stored word,
                            // separated by semicolons.
                            ArrayList<String> listStrings = new ArrayList<>(Arrays.asList(charWidths.split(";")));

                            int searchTextLen = modifiedString.length();

                            // Start of the query inside the stored word, ignoring case; widths of
                            // the characters before it move the left edge, and widths of those
                            // after it move the right edge.
                            int matchIndexStart =  wordText.toLowerCase().indexOf(modifiedString.toLowerCase());

                            int matchIndexEnd = matchIndexStart + searchTextLen;

                            int matchIndexEndminus1 = matchIndexEnd - 1;

                            Float peffixSum = 0.0f;
                            Float suffixSum = 0.0f;

                            // Move the left edge past the characters before the match.
                            if (matchIndexStart != 0) {
                                // Worked example: word "unsolar" at wordX 50 with wordW 70, each
                                // character 10 wide, query "sol": start 2, prefix sum 20, so left
                                // is 70; end 5, suffix characters 5 and 6 sum to 20, so right is
                                // 50 + 70 - 20 = 100.
                                for (int i = 0; i < matchIndexStart; i++) {
                                    peffixSum += Float.valueOf(listStrings.get(i).toString());
                                }
                                leftvalue = peffixSum + swordX;                 // wordX .
                            }
                            // Move the right edge before the characters after the match.
                            if (matchIndexEndminus1 < wordText.length() - 1) {
                                for (int j = matchIndexEnd; j <= wordText.length() - 1; j++) {
                                    // Suffix widths past the end of the width list are skipped, so
                                    // a short list narrows the trim instead of failing.
                                    if (listStrings.size() > j) {
                                        suffixSum += Float.valueOf(listStrings.get(j).toString());
                                    }
                                }
                                rightvalue = swordX + swordWidth - suffixSum;
                            } else {
                                rightvalue = swordWidth + swordX;//(wordx+ wordw)
                            }
                        }
                        wordRectVO.setLineH(Float.parseFloat(c.getString(3)));        //lineH index
                        wordRectVO.setLineY(yAxis);                 // lineY index .
                        wordRectVO.setPageID(pageNumber);
                        wordRectVO.setWordText(wordText);
                        // RectF takes left, top, right, bottom; the bottom is the line's y value.
                        wordRectVO.setRect(new RectF(leftvalue, topvalue, rightvalue, yAxis));
                        rectslist.add(wordRectVO);
                    } else {
                        // The grouped query returns aliased columns: 0 wordids, 1 lineH, 2 wordx,
                        // 3 wordy, 4 wordw, 5 wordText, 6 lineY, 7 lineID, 8 paraID and, when
                        // present, 9 charWidths. Splitting each on spaces gives one value per word
                        // of the run, so index k means the k-th word; a stored word containing a
                        // space would shift these indices.
                        c.getString(0).split(" ");
                        String[] stringLineHeight = c.getString(1).split(" ");
                        String[] stringWordX = c.getString(2).split(" ");
                        String[] stringWordW = c.getString(4).split(" ");
                        String[] stringWordText = c.getString(5).split(" ");
                        String[] stringLineY = c.getString(6).split(" ");
                        c.getString(7).split(" ");
                        c.getString(8).split(" ");
                        // One rectangle per query word, pairing word k of the query with row k of
                        // the run.
                        for (int k = 0; k < newsss.length; k++) {
                            WordRectVO wordRectVO = new WordRectVO();

                            float topvalue = Float.parseFloat(stringLineY[k]) - Float.parseFloat(stringLineHeight[k]);
                            float yAxis = Float.parseFloat(stringLineY[k]);
                            float leftvalue;
                            float rightvalue;

                            // charWidths is used only when the column exists and is not blank; the
                            // group holds each word's semicolon list separated by spaces, so entry
                            // k is split again on semicolons.
                            if (c.getColumnIndex("charWidths") != -1 && !c.getString(9).trim().equalsIgnoreCase("")) {
                                String[] totalcharWidths = c.getString(9).split(" ");
                                ArrayList<String> listString = new ArrayList<>(Arrays.asList(totalcharWidths[k].split(";")));

                                int searchTextLen = newsss[k].length();

                                // Finds query word k inside stored word k, ignoring case; "system"
                                // inside "system," starts at 0, and the comma's width is trimmed
                                // from the right edge.
                                int matchIndexStart = stringWordText[k].toLowerCase().indexOf(newsss[k].toLowerCase());

                                int matchIndexEnd = matchIndexStart + searchTextLen;

                                int matchIndexEndminus1 = matchIndexEnd - 1;

                                Float peffixSum = 0.0f;
                                Float suffixSum = 0.0f;

                                if (matchIndexStart != 0) {
                                    for (int i = 0; i < matchIndexStart;i++ ) {
                                        peffixSum += Float.valueOf(listString.get(i).toString());
                                    }
                                    leftvalue = Float.parseFloat(stringWordX[k]) + peffixSum;
                                }else{
                                    leftvalue = Float.parseFloat(stringWordX[k]);

                                }
                                if (matchIndexEndminus1 < stringWordText[k].length() - 1) {
                                    for (int j = matchIndexEnd; j <= stringWordText[k].length() - 1; j++) {
                                        suffixSum += Float.valueOf(listString.get(j).toString());
                                    }
                                    rightvalue = Float.parseFloat(stringWordX[k]) + Float.parseFloat(stringWordW[k]) - suffixSum;
                                } else {
                                    rightvalue = Float.parseFloat(stringWordX[k]) + Float.parseFloat(stringWordW[k]);
                                }
                            } else {
                                // Without widths the rectangle covers the whole stored word.
                                leftvalue = Float.parseFloat(stringWordX[k]);
                                rightvalue = Float.parseFloat(stringWordX[k]) + Float.parseFloat(stringWordW[k]);
                            }

                            wordRectVO.setLineH(Float.parseFloat(stringLineHeight[k])); // line height.
                            wordRectVO.setLineY(Float.parseFloat(stringLineY[k]));// lineY value given in the database.
                            wordRectVO.setPageID(pageNumber);
                            // The query word is stored as the text, whereas the one-word branch
                            // stores the whole matched word from the table.
                            wordRectVO.setWordText(newsss[k]);
                            wordRectVO.setRect(new RectF(leftvalue, topvalue, rightvalue, yAxis));
                            rectslist.add(wordRectVO);
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return rectslist;
    }

    /**
     * This function loads the rectangles of all words of a page.
     * @param pageNumber
     * @return
     */
    public ArrayList<WordRectVO> getWordRects(int pageNumber) {

        // Loads every word of a page in one aggregate query and parses the combined string into
        // rectangles; a page with no words gives an empty list.
        ArrayList<WordRectVO> rectList = new ArrayList<WordRectVO>();

        // Holds the single aggregate value; it stays null when nothing is read.
        String[] twoWords = new String[1];
        // Each word row is flattened into fields joined by "_#_#_" in the order paraID, lineID,
        // lineY, lineH, wordID, wordX, wordW, wordText, pageID, and rows are joined by "###".
        // Example: "3_#_#_7_#_#_100_#_#_12_#_#_42_#_#_50_#_#_70_#_#_solar_#_#_5". The aggregate
        // yields one row, NULL when the page has no words. The page number is quoted and written
        // into the SQL.
        String query2 = "select group_concat(tblconcat.club,'###') from " +
                "(select paraID || '_#_#_' || lineID|| '_#_#_'||lineY|| '_#_#_'||" +
                "lineH|| '_#_#_'||wordID|| '_#_#_'||wordX" +
                "|| '_#_#_'||wordW|| '_#_#_'||wordText" +
                "|| '_#_#_'||pageID club" + " from PdfExtract" +
                " WHERE pageID ='" + pageNumber + "') tblconcat ";

        Cursor cc2 = null;
        try {
            cc2 = getReadableDatabase().rawQuery(query2, null);
            if (cc2.moveToFirst()) {
                do {
                    twoWords[0] = cc2.getString(0);

                } while (cc2.moveToNext());
            }

        } catch (Exception e) {
            // On a failure the value read so far, null if none, is still parsed and the list
            // returned.
            if (cc2 != null) cc2.close();
            Log.e("LoadWordColl", "got word collection ");

            parseWordRects(rectList, twoWords[0]);
            return rectList;

        } finally {
            if (cc2 != null) cc2.close();
        }
        Log.e("LoadWordColl", "got word collection ");

        parseWordRects(rectList, twoWords[0]);


        return rectList;
    }

    /**
     *  This function parse items received from above function
     *
     * @param rectList
     * @param s
     */
    private void parseWordRects(ArrayList<WordRectVO> rectList, String s) {

        // A null or empty combined string gives no rectangles.
        if (TextUtils.isEmpty(s)) return;

        // The separators must not occur inside stored values: a word containing "###" or "_#_#_"
        // would split into the wrong fields.
        String paras[] = s.split("###");

        for (String mas: paras) {

            // Nine fields per word in the order getWordRects builds them; a word with fewer fields
            // or a non-numeric number is skipped by the catches below, and parsing goes on with
            // the next word.
            String words[] = mas.split("_#_#_");

            try {
                WordRectVO obj = new WordRectVO();
                obj.setParaID(Integer.parseInt(words[0]));
                obj.setLineID(Integer.parseInt(words[1]));
                obj.setLineY(Float.parseFloat(words[2]));
                obj.setLineH(Float.parseFloat(words[3]));
                obj.setWordID(Integer.parseInt(words[4]));
                obj.setWordX(Float.parseFloat(words[5]));
                obj.setWordWidth(Float.parseFloat(words[6]));
                obj.setWordText(words[7]);
                obj.setPageID(Integer.parseInt(words[8]));
                float leftvalue = obj.getWordX();                                   //wordx
                // Same rectangle rule as searchWordRects: left wordX, top lineY minus lineH, right
                // wordX plus wordW, bottom lineY.
                float topvalue = obj.getLineY() -obj.getLineH();                    // lineY -lineH
                float rightvalue = (obj.getWordX()) + (obj.getWordWidth());   // wordx + wordW
                float bottomvalue =  obj.getLineY() ;                               // lineY

                RectF rectFORWord = new RectF(leftvalue, topvalue, rightvalue, bottomvalue);

                obj.setRect(rectFORWord);

                rectList.add(obj);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * This function joins the words of str, split on sep, with '-'.
     *
     * @param str
     * @param sep
     * @return
     */
    private String joinWords(String str, String sep) {
        // sep is a regular expression, as String.split takes one. Example: "solar system" with sep
        // " " gives "solar-system"; "a  b" with two spaces gives "a--b", whose empty middle chunk
        // later counts as a search word.
        List<String> list = new ArrayList<String>();
        String[] chunks = str.split(sep);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chunks.length; i++) {
            // A single chunk returns the input unchanged, trailing separators included, because
            // split drops trailing empty chunks: "solar " comes back as "solar ".
            if (chunks.length == 1) {

                return str;
            }
            list.add(chunks[i]);
            builder.append('-');
            builder.append(chunks[i]);

        }
        // A hyphen was appended before every chunk, so dropping the first character removes the
        // leading one.
        return builder.substring(1);
    }

    /**
     * Parses the integer part of a decimal string.
     * @param value
     * @return
     */
    private int parseLeadingInt(String value) {

        // Keeps the text before the first dot and parses it: " 12.9 " gives 12, "-3.5" gives -3. A
        // null value, ".5" or non-numeric text throws, which ends the calling reader's loop in its
        // catch.
        value =  value.trim();
        int index = value.indexOf(".");
        if(index != -1){
            value = value.substring(0,index);
        }
        return Integer.parseInt(value);
    }


    /** This function is used to get Audio Link list related to specific folio.
     *
     * @param folioNumber folio number for which audio links is needed.
     * @return ArrayList of links
     */
    public synchronized ArrayList<LinkVO> getFolioAudioLinks(String folioNumber) {
        // Synchronized, like getAudioLinks, getFolioLinks and groupMultiLinks, so these do not run
        // at the same time on one helper. Returns the folio's audio links in sequence order,
        // leaving out every link whose box is shared by more than one link on the same folio.
        ArrayList<LinkVO> linkList = new ArrayList<>();
        Cursor cursor = null;
        // The subquery collects boxes occurring more than once on the folio; both placeholders
        // receive the folio number. Ordering uses sequence read as a number, so 10 follows 9.
        String linkQuery = "SELECT * FROM Link" +
                " WHERE box NOT IN(SELECT box" +
                " FROM Link" +
                " WHERE folioNumber = ?" +
                " group by box having count(box)  > 1 ) AND"
                + " folioNumber = ? AND"
                + " type = 'audio' AND"
                + " type != 'pagestatus' ORDER BY cast(Link.sequence as real ASC);";
        try {
            // String.valueOf turns a null folio into the text "null" rather than SQL NULL.
            cursor = getReadableDatabase().rawQuery(linkQuery, new String[]{String.valueOf(folioNumber), String.valueOf(folioNumber)});
            if (cursor.moveToFirst()) {
                do {
                    LinkVO iLink = new LinkVO(context);
                    iLink.setLinkID(cursor.getInt(cursor.getColumnIndex("linkID")));
                    iLink.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    iLink.setX(parseLeadingInt(cursor.getString(cursor.getColumnIndex("x"))));
                    iLink.setY(parseLeadingInt(cursor.getString(cursor.getColumnIndex("y"))));
                    iLink.setFolioID(cursor.getString(cursor.getColumnIndex("folioNumber")));
                    iLink.setType(cursor.getString(cursor.getColumnIndex("type")));
                    iLink.setBox(cursor.getString(cursor.getColumnIndex("box")));
                    iLink.setAlpha(cursor.getString(cursor.getColumnIndex("alpha")));
                    iLink.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                    iLink.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
                    iLink.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
                    iLink.setIconUrl(cursor.getString(cursor.getColumnIndex("iconURL")));
                    iLink.setTooltip(cursor.getString(cursor.getColumnIndex("tooltip")));
                    iLink.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
                    iLink.setLinkSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
                    if (iLink.getType() != LinkType.NONE && (!iLink.getActivityInjectionType().equalsIgnoreCase("Button"))) {
                        linkList.add(iLink);
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return linkList;
    }

    /** This function is used to get all Audio Links of the book.
     *
     * @return ArrayList of links
     */
    public synchronized ArrayList<LinkVO> getAudioLinks() {
        // Same as getFolioAudioLinks over the whole book, without the shared-box exclusion.
        ArrayList<LinkVO> linkList = new ArrayList<>();
        Cursor cursor = null;
        String linkQuery = "SELECT * FROM Link" +
                " WHERE"
                + " type = 'audio' AND"
                + " type != 'pagestatus' ORDER BY cast(Link.sequence as real ASC);";
        try {
            cursor = getReadableDatabase().rawQuery(linkQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    LinkVO iLink = new LinkVO(context);
                    iLink.setLinkID(cursor.getInt(cursor.getColumnIndex("linkID")));
                    iLink.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    iLink.setX(parseLeadingInt(cursor.getString(cursor.getColumnIndex("x"))));
                    iLink.setY(parseLeadingInt(cursor.getString(cursor.getColumnIndex("y"))));
                    iLink.setFolioID(cursor.getString(cursor.getColumnIndex("folioNumber")));
                    iLink.setType(cursor.getString(cursor.getColumnIndex("type")));
                    iLink.setBox(cursor.getString(cursor.getColumnIndex("box")));
                    iLink.setAlpha(cursor.getString(cursor.getColumnIndex("alpha")));
                    iLink.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                    iLink.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
                    iLink.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
                    iLink.setIconUrl(cursor.getString(cursor.getColumnIndex("iconURL")));
                    iLink.setTooltip(cursor.getString(cursor.getColumnIndex("tooltip")));
                    iLink.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
                    iLink.setLinkSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
                    if (iLink.getType() != LinkType.NONE && (!iLink.getActivityInjectionType().equalsIgnoreCase("Button"))) {
                        linkList.add(iLink);
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return linkList;
    }

    /** This function is used to get Link list related to specific folio.
     *
     * @param folioNumber folio number for which links is needed.
     * @return ArrayList of links
     */
    public synchronized ArrayList<LinkVO> getFolioLinks(String folioNumber, boolean isStudentModeEnabled, String role, long inputId) {
        // Returns a folio's links: first each link whose box is not shared on the folio, filtered
        // like the other LinkVO readers, then one combined link per group appended by
        // groupMultiLinks. A link with its own box but a shared groupName shows up both alone and
        // inside its group.
        ArrayList<LinkVO> linkList = new ArrayList<>();
        Cursor cursor = null;
        String linkQuery;

        try {
            // When the SDK manager flag is set, rows typed "jumptobook" are left out as well;
            // otherwise only "pagestatus" rows are.
            if(SDKManager.getInstance().isEnableJumptobookInLoad()){
                linkQuery = "SELECT * FROM Link" +
                        " WHERE box NOT IN(SELECT box" +
                        " FROM Link" +
                        " WHERE folioNumber = ?" +
                        " group by box having count(box) > 1 ) AND"
                        + " folioNumber = ? AND"
                        + " type != 'pagestatus'  AND type != 'jumptobook' ;";
            }else{
                linkQuery = "SELECT * FROM Link" +
                        " WHERE box NOT IN(SELECT box" +
                        " FROM Link" +
                        " WHERE folioNumber = ?" +
                        " group by box having count(box) > 1 ) AND"
                        + " folioNumber = ? AND"
                        + " type != 'pagestatus' ;";
            }

            cursor = getReadableDatabase().rawQuery(linkQuery, new String[]{String.valueOf(folioNumber), String.valueOf(folioNumber)});

            if (cursor.moveToFirst()) {
                do {
                    LinkVO iLink = new LinkVO(context);
                    iLink.setLinkID(cursor.getInt(cursor.getColumnIndex("linkID")));
                    iLink.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    iLink.setX(parseLeadingInt(cursor.getString(cursor.getColumnIndex("x"))));
                    iLink.setY(parseLeadingInt(cursor.getString(cursor.getColumnIndex("y"))));
                    iLink.setFolioID(cursor.getString(cursor.getColumnIndex("folioNumber")));
                    iLink.setType(cursor.getString(cursor.getColumnIndex("type")));
                    iLink.setBox(cursor.getString(cursor.getColumnIndex("box")));
                    iLink.setAlpha(cursor.getString(cursor.getColumnIndex("alpha")));
                    iLink.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                    iLink.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
                    iLink.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
                    iLink.setIconUrl(cursor.getString(cursor.getColumnIndex("iconURL")));
                    iLink.setTooltip(cursor.getString(cursor.getColumnIndex("tooltip")));
                    iLink.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
                    iLink.setLinkSequence(cursor.getInt(cursor.getColumnIndex("sequence")));

                    // A link whose properties contain a segment with the CUSTOM_CATEGORY constant
                    // gets the value after that segment's first colon as markup type; without such
                    // a segment the markup type is not set here.
                    if (iLink.getProperties() != null) {
                        String[] propertiesString = iLink.getProperties().split(";");
                        String categoryProperty = "";
                        for (int samp=0;samp<propertiesString.length;samp++) {
                            if (propertiesString[samp].contains(Constants.CUSTOM_CATEGORY)) {
                                categoryProperty = propertiesString[samp];
                                break;
                            }
                        }
                        if (categoryProperty != null && !categoryProperty.isEmpty()) {
                            String[] ct = categoryProperty.split(":");
                            if (ct.length > 1) {
                                iLink.setLinkMarkupType(ct[1]);
                            }
                        }

                        iLink.setType(cursor.getString(cursor.getColumnIndex("type")));

                    }

                    // Activity-injection links load the current user's saved input for inputId
                    // through DatabaseManager before the filter below.
                    if(iLink.getType() == LinkType.ACTIVITY_INJECTION) {
                        DatabaseManager.getInstance(context).loadUserinputdata(iLink, KitabooSDKModel.getInstance().getUserID(), inputId);
                    }
                    // Glossary links take their details from the Glossary table; an exception
                    // there ends the whole folio scan, since loadGlossary has no catch of its own.
                    if(iLink.getType() == LinkType.GLOSSARY) {
                       loadGlossary(iLink);
                    }
                    if (iLink.getType() != LinkType.NONE && (!iLink.getActivityInjectionType().equalsIgnoreCase("Button"))) {
                        linkList.add(iLink);
                    }


                } while (cursor.moveToNext());
            }
            // Reached only when every row was read without an exception; the group entries are
            // appended to the same list after the single links.
            groupMultiLinks(linkList,folioNumber, isStudentModeEnabled, role);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return linkList;
    }

    /** Load Glossary from glossary table*/
    private  void loadGlossary(LinkVO iLink){
        // The link's url serves as the glossaryID key; with several matching rows
        // setGlossaryDetails is called once per row in turn. The cursor is opened outside any try,
        // so failures reach getFolioLinks.
        Cursor glossaryCursor = getReadableDatabase().rawQuery("SELECT * from Glossary"
                +" where glossaryID = ?",new String[]{String.valueOf(iLink.getUrl())});
        if (glossaryCursor.moveToFirst()){
            do {
                iLink.setGlossaryDetails(glossaryCursor.getString(glossaryCursor.getColumnIndex("keyword")),
                        glossaryCursor.getString(glossaryCursor.getColumnIndex("description")),
                        glossaryCursor.getString(glossaryCursor.getColumnIndex("alphabet")),
                        glossaryCursor.getString(glossaryCursor.getColumnIndex("audioPath")),
                        glossaryCursor.getString(glossaryCursor.getColumnIndex("videoPath")),
                        glossaryCursor.getString(glossaryCursor.getColumnIndex("imagePath")),
                        glossaryCursor.getString(glossaryCursor.getColumnIndex("URL"))
                        );
            }while (glossaryCursor.moveToNext());
        }
        glossaryCursor.close();
    }

    /** This function used to group the links */
    private synchronized void groupMultiLinks(ArrayList<LinkVO> linkList, String folioNumber, boolean isStudentModeEnabled, String role)
    {
        // For each groupName used by more than one link on the folio, builds one LinkVO holding
        // the group's links as its multi-link list and appends it to linkList. In student mode the
        // combined link's icon type follows the role.
        Cursor cursorGroupLink = null;
        try
        {
            // Empty group names are excluded, and only names with two or more rows on the folio
            // come back.
            String groupLinkQuery =
                    "SELECT groupName" +
                            " FROM Link" +
                            " where groupName !=''" +
                            " and folioNumber" +
                            " = ? group by " +
                            "groupName having count( groupName)  > 1 ;";

            cursorGroupLink = getWritableDatabase().rawQuery(groupLinkQuery, new String[]{String.valueOf(folioNumber)});

            if (cursorGroupLink.moveToFirst())
            {
                do {

                    ArrayList<LinkVO> multipleLinkList = new ArrayList<LinkVO>();
                    // Holds the last link read from the group; its type is used for a single-link group.
                    LinkVO linkVO = new LinkVO(context);
                    // Counts teacher-icon links for non-instructor roles; invisibleCount counts
                    // flexible-icon links, and isTeacherIcon records any teacher link.
                    int count = 0;

                    // Loads every link of the group on the folio, of any type and regardless of
                    // box.
                    Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM Link" +
                            " where folioNumber = ? and " +
                            "groupName = ?;", new String[]{String.valueOf(folioNumber), cursorGroupLink.getString(0)});

                    // The combined entry; its fields are overwritten on each row that reaches
                    // them, so it ends with the last such row's values.
                    LinkVO newlink = new LinkVO(context);
                    boolean isTeacherIcon = false;
                    int invisibleCount = 0;

                    if (!cursorGroupLink.getString(0).equalsIgnoreCase("") && cursor.moveToFirst()) {
                        do {
                            // A new object per row, assigned before the skip below, so a skipped
                            // row still becomes the last link read, whose type a single-link group
                            // takes.
                            linkVO = new LinkVO(context);
                            linkVO.setLinkID(cursor.getInt(cursor.getColumnIndex("linkID")));
                            linkVO.setX(parseLeadingInt(cursor.getString(cursor.getColumnIndex("x"))));
                            linkVO.setY(parseLeadingInt(cursor.getString(cursor.getColumnIndex("y"))));
                            linkVO.setFolioID(cursor.getString(cursor.getColumnIndex("folioNumber")));
                            linkVO.setBox(cursor.getString(cursor.getColumnIndex("box")));
                            linkVO.setAlpha(cursor.getString(cursor.getColumnIndex("alpha")));
                            linkVO.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                            linkVO.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                            linkVO.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
                            linkVO.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
                            linkVO.setIconUrl(cursor.getString(cursor.getColumnIndex("iconURL")));
                            linkVO.setTooltip(cursor.getString(cursor.getColumnIndex("tooltip")));
                            linkVO.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
                            linkVO.setType(cursor.getString(cursor.getColumnIndex("type")));
                            if (isStudentModeEnabled) {

                                // In student mode a learner drops teacher-icon links; continue
                                // jumps straight to moveToNext, so such a row neither updates the
                                // combined entry nor reaches the counting below.
                                if (linkVO.getIconUrl().contains("teachericon.png") && role.equalsIgnoreCase("LEARNER")) {
                                    continue;
                                }

                                multipleLinkList.add(linkVO);

                            } else {

                                multipleLinkList.add(linkVO);
                            }


                            newlink.setLinkID(cursor.getInt(cursor.getColumnIndex("linkID")));
                            newlink.setX(parseLeadingInt(cursor.getString(cursor.getColumnIndex("x"))));
                            newlink.setY(parseLeadingInt(cursor.getString(cursor.getColumnIndex("y"))));
                            newlink.setFolioID(cursor.getString(cursor.getColumnIndex("folioNumber")));
                            newlink.setBox(cursor.getString(cursor.getColumnIndex("box")));
                            newlink.setAlpha(cursor.getString(cursor.getColumnIndex("alpha")));
                            newlink.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                            newlink.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                            newlink.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
                            newlink.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
                            newlink.setIconUrl(cursor.getString(cursor.getColumnIndex("iconURL")));
                            newlink.setTooltip(cursor.getString(cursor.getColumnIndex("tooltip")));
                            newlink.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));

                            if (isStudentModeEnabled) {

                                if (role.equalsIgnoreCase("INSTRUCTOR")) {
                                    // Instructors: a teacher icon or a Teacher role type marks the
                                    // group as having a teacher link; otherwise a flexible icon
                                    // counts toward invisibility.
                                    if (newlink.getIconUrl().contains("teachericon.png") || newlink.getRoleType().equalsIgnoreCase("Teacher")) {
                                        isTeacherIcon = true;
                                    } else if (newlink.getIconUrl().contains("flexibleicon.png")) {
                                        invisibleCount++;
                                    }
                                } else {

                                    // Other roles: teacher icons and flexible icons are counted
                                    // separately; for LEARNER the teacher rows never get here
                                    // because of the skip above.
                                    if (newlink.getIconUrl().contains("teachericon.png")) {
                                        count++;
                                        isTeacherIcon = true;
                                    } else if (newlink.getIconUrl().contains("flexibleicon.png")) {
                                        invisibleCount++;
                                    }
                                }

                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    // Student mode only. Instructor: any teacher link gives TEACHER_ICON, else all
                    // links flexible gives INVISIBLE, else NORMAL. Other roles: INVISIBLE when
                    // every kept link is a teacher link or every one is flexible, else NORMAL.
                    // Example: three kept links all with flexibleicon.png give 3 == 3, INVISIBLE;
                    // a group with no kept links also compares 0 == 0.
                    if (isStudentModeEnabled) {
                        if (role.equalsIgnoreCase("INSTRUCTOR")) {
                            if (isTeacherIcon) {
                                newlink.setIconType(Icon_Type.TEACHER_ICON.toString());
                            } else if (invisibleCount == multipleLinkList.size()) {
                                newlink.setIconType(Icon_Type.INVISIBLE.toString());
                            } else {
                                newlink.setIconType(Icon_Type.NORMAL.toString());
                            }
                        } else {
                            if (count == multipleLinkList.size()) {
                                newlink.setIconType(Icon_Type.INVISIBLE.toString());
                            } else if (invisibleCount == multipleLinkList.size()) {
                                newlink.setIconType(Icon_Type.INVISIBLE.toString());
                            } else {
                                newlink.setIconType(Icon_Type.NORMAL.toString());
                            }
                        }

                    }

                    newlink.setMultiLink(multipleLinkList);
                    // A group left with fewer than two links, for example after a learner's
                    // teacher links are skipped, takes the type of the last row read; otherwise
                    // the type text "multiplelink" is set.
                    if (multipleLinkList.size() < 2) {
                        newlink.setType(linkVO.getType().toString());
                    } else {
                        newlink.setType("multiplelink");
                    }
                    linkList.add(newlink);

                } while (cursorGroupLink.moveToNext());
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorGroupLink != null) {
                cursorGroupLink.close();
            }
        }
    }

    /** This function is used to get Mpo Link list related to specific folio.
     *
     * @param folioNumber folio number for which links is needed.
     * @return ArrayList of links
     */
    public ArrayList<LinkVO> getMpoLinksForFolio(String folioNumber, long InputId) {
        // Returns the mpo links of one folio in the order SQLite returns them, with the same type
        // and "Button" filter as getMpoLinks.
        ArrayList<LinkVO> linkList = new ArrayList<>();
        Cursor cursor = null;
        String linkQuery = "SELECT * FROM Link" +
                " WHERE"
                + " type = 'mpo' AND"
                + " folioNumber = ?";
        try {
            cursor = getReadableDatabase().rawQuery(linkQuery, new String[]{String.valueOf(folioNumber)});
            if (cursor.moveToFirst()) {
                do {
                    LinkVO iLink = new LinkVO(context);
                    iLink.setLinkID(cursor.getInt(cursor.getColumnIndex("linkID")));
                    iLink.setX(parseLeadingInt(cursor.getString(cursor.getColumnIndex("x"))));
                    iLink.setY(parseLeadingInt(cursor.getString(cursor.getColumnIndex("y"))));
                    iLink.setFolioID(cursor.getString(cursor.getColumnIndex("folioNumber")));
                    iLink.setType(cursor.getString(cursor.getColumnIndex("type")));
                    iLink.setBox(cursor.getString(cursor.getColumnIndex("box")));
                    iLink.setAlpha(cursor.getString(cursor.getColumnIndex("alpha")));
                    iLink.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    iLink.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                    iLink.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
                    iLink.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
                    iLink.setIconUrl(cursor.getString(cursor.getColumnIndex("iconURL")));
                    iLink.setTooltip(cursor.getString(cursor.getColumnIndex("tooltip")));
                    iLink.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));

                    if (iLink.getType() != LinkType.NONE && (!iLink.getActivityInjectionType().equalsIgnoreCase("Button"))) {
                        linkList.add(iLink);
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return linkList;
    }



    public boolean hasColumn(String tableName, String columnToCheck)
    {
        Cursor cursor = getWritableDatabase().rawQuery("PRAGMA table_info(" + tableName + ")", null);

        cursor.moveToFirst();


        boolean isColumnPresent = false;
        do {
            if (cursor.getString(1).equals(columnToCheck)) {
                isColumnPresent = true;
            }
        } while(cursor.moveToNext());

        cursor.close();
        return isColumnPresent;
    }

}
