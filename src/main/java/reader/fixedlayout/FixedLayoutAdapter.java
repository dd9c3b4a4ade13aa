/*
 * Builds the paging model for a fixed-layout PDF book and serves it to a ViewPager as zoomable
 * page views. The constructor reads pages, chapters, thumbnails, table of contents and resources
 * from the book's SQLite database, fills a shared book-data object that is also published through
 * GlobalDataManager and SDKManager, marks printable pages from eBook.xml, and opens the PDF
 * renderer. setPageMode and rebuildSpreads group the pages into one- or two-page spreads, and
 * addSpreads derives a flat thumbnail list with chapter markers from the thumbnail spreads.
 * instantiateItem and destroyItem create and tear down one view per spread, and release empties
 * the shared state so the adapter cannot be used afterward.
 */
package reader.fixedlayout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import reader.page.TocBuilder;
import app.storage.db.BookDatabaseHelper;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.listener.BookEventListener;
import com.rentalio.bookreader.renderer.PdfPageView;
import com.rentalio.bookreader.renderer.RendererPdfium;
import com.rentalio.bookreader.utils.ImageCache;
import com.rentalio.bookreader.utils.PasswordEncoder;
import com.rentalio.bookreader.utils.RenderOptions;
import com.rentalio.bookreader.utils.XmlHelper;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.logger.AppLogger;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.listener.PlayerStateChangedListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.TabsResource.ExternalResourcesHelper;
import com.rentalio.customui.toc.standard.ELPSHelper;
import com.rentalio.customui.toc.standard.TEKSHelper;
import com.rentalio.epubreader.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FixedLayoutAdapter extends PagerAdapter {

	private ArrayList<PDFPage[]> pageSpreads;// arraylist that contains the
												// array of pages which will be
												// show on each page
	private ArrayList<PDFPage> pages;
	/**
	 * Shallow copy of the table of contents, made after each entry has been given its folio ID.
	 */
	private ArrayList<TableOfContentVO> tocCopy;
	private ArrayList<ZoomablePage> pageViews;// Contains the page views which
												// are need to be recycled when
												// all the pages are refreshed
	private Context context;
	/*** Page loader used by the page views **/
	private RenderOptions pageLoader;
	/*** core pdf which is usede while loading of page **/
	private RendererPdfium pdfCore;
	/** Book db Path **/
	private String dbPath;
	/** Whether the book is encrypted or not **/
	private boolean encrypted;
	/** Reference of book type from local data */
	private KitabooFixedBook bookData;
	/**
	 * 1 forces single-page spreads; any other value allows two-page spreads where the device and
	 * book type permit. It starts at 0.
	 */
	private int pageMode;
	private String pdfPath;
	private ArrayList<TableOfContentVO> tocEntries;
	private ArrayList<ThumbnailVO> chapterThumbs;
	private ArrayList<ThumbnailVO> thumbnails;
	private ArrayList<ThumbnailVO[]> thumbnailSpreads;
	private String printData;
	private ArrayList<Integer> printPages;
	/**
	 * Colour passed to each new page view's loader in instantiateItem.
	 */
	private int loaderColor;
	private BookEventListener pageListener = null;
	
	/**
	 * Most recently created page view; the Runnable posted in instantiateItem reads this field
	 * when it runs.
	 */
	private ZoomablePage currentPageView;
	/**
	 * Chapters exposed to SDKManager as internal resources, filtered in the constructor.
	 */
	private ArrayList<UserChapterVO> userChapters= new ArrayList<>();

	/**
	 * Position whose page view is loaded with the focus flag set to true in instantiateItem.
	 */
	private int focusPage;

	/**
	 * Loads everything in a fixed order: the pages first, because loadPrintPages marks them and
	 * the spread builders index them, then print pages, then the PDF core, then the table of
	 * contents, whose folio IDs are looked up in the thumbnails loaded earlier. Any failure
	 * outside the inner resource block is logged and rethrown as IllegalStateException with the
	 * localized open-error message, so a caller either gets a usable adapter or none at all.
	 */
	public FixedLayoutAdapter(Context context, String mBookPath,
			String mLocalBookISBNNumber, long id, BookEventListener listener, boolean isAdapterInitializedForFolioPage) {

		// When isAdapterInitializedForFolioPage is true every entry is kept,
		// otherwise only the entries that have resources are kept

		try {
			this.pageListener = listener;
			if (listener == null){
				this.pageListener  = null;
			}

			bookData = new KitabooFixedBook();
			this.context = context;
			LayoutInflater _inflaterMain = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The book database always sits at this fixed location inside the book folder.
			dbPath = mBookPath + "/assets/xml-bin/xml.sqlite";

			bookData.setBookID(id);
			bookData.setIsbnNO(mLocalBookISBNNumber);
			bookData.setBookDbPath(dbPath);
			bookData.setBooktype(EBookType.FIXEDKITABOO);
			// The same object is published globally before it is filled, so later setters are
			// visible through GlobalDataManager too.
			GlobalDataManager.getInstance().setLocalBookData(bookData);
			pageSpreads = new ArrayList<>();
			thumbnailSpreads = new ArrayList<>();
			thumbnails = new ArrayList<>();
			chapterThumbs = new ArrayList<>();
			pageViews = new ArrayList<>();
			context.getApplicationContext();
			BookDatabaseHelper dbHelper = BookDatabaseHelper.getInstance(this.context,
					dbPath);
			pages = dbHelper.getPdfPages();
			String webXmlPath = mBookPath + "/assets/web.xml";
			boolean isTeacherExclusiveSupported = Utils
					.getTeacherExclusiveSupported(webXmlPath);


			if(isAdapterInitializedForFolioPage){
				bookData.setTorUserVoList(dbHelper.getChaptersWithResources(false,
						isTeacherExclusiveSupported, SDKManager.getInstance()
								.getRoleName()));

				for (UserChapterVO userChapterVO : bookData.getTorUserVoList() ) {
					userChapters.add(userChapterVO);
				}
			}else {
				bookData.setTorUserVoList(dbHelper.getChapters(false,
						isTeacherExclusiveSupported, SDKManager.getInstance()
								.getRoleName()));

				for (UserChapterVO userChapterVO : bookData.getTorUserVoList() ) {
					if(userChapterVO.getResourcelist().size() > 0){
						userChapters.add(userChapterVO);
					}
				}
			}


			SDKManager.getInstance().setInternalResources(userChapters);

			chapterThumbs = dbHelper.getThumbnails();
			thumbnails = dbHelper.getThumbnails();
			bookData.setAllBookPagesColl(dbHelper.getThumbnails());
			bookData.setAudioSyncWordInfos(dbHelper.getAudioSyncWords());
			bookData.setmThumbnailCollformobile(thumbnails);

			// Must run after the pages are loaded, because it sets the printable flag on those
			// PDFPage objects.
			loadPrintPages(mBookPath);
			GlobalDataManager.getInstance().getLocalBookData()
					.setAllPageColl(pages);
			// Throws if the PDF cannot be opened, which the outer catch turns into the open-error
			// exception.
			initPdf(mBookPath, id, mLocalBookISBNNumber);
			// pageMode still holds its default 0 here, so setPageMode(0) returns at once and no
			// spreads are built until a different mode is set or rebuildSpreads is called.
			setPageMode(pageMode);

			if (tocEntries != null) {
				tocEntries.clear();
			}

			tocEntries = dbHelper.getTableOfContents();
			bookData.setSearchlist(dbHelper.getSearchItems());


			// Failures while loading standards and external resources are only printed, so a book
			// without them still opens.
			try {
				bookData.setTEKSCOLL(new TEKSHelper().getTEKSColl(dbHelper
						.getTeksResources()));
				bookData.setELPSCOLL(new ELPSHelper().getELPSColl(dbHelper
						.getElpsResources()));
				ExternalResourcesHelper externalResourcesHelper = new ExternalResourcesHelper();
				bookData.setExternalResourcesCOLL(externalResourcesHelper.getExternalResourcesColl(dbHelper
						.getTorResources()));
				SDKManager
						.getInstance()
						.setExternalResourcesCollection(externalResourcesHelper.getExternalResourcesColl(dbHelper
								.getTorResources()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			dbHelper.close();
			// tocCopy is the same list as tocEntries at this point, so setting folio IDs through
			// it changes the entries in tocEntries.
			tocCopy = tocEntries;

			for (int i = 0; i < tocEntries.size(); i++) {
				String s = tocEntries.get(i).getTitle();
				String folioID = findFolioId(s);
				tocCopy.get(i).setFolioID(folioID);
			}

			tocEntries = tocCopy;
			// Only now does tocCopy become a separate list, holding the same entry objects.
			tocCopy = new ArrayList<>(tocEntries);
			TocBuilder builder = new TocBuilder();
			bookData.setTocdata(builder.build(tocEntries));
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.getInstance().logError("ReaderSDK",
					this.context.getResources().getString(R.string.fixedlayout_book_open_error), e);
			throw new IllegalStateException(this.context.getResources().getString(R.string.fixedlayout_book_open_error), e);
		}
	}


	/**
	 * Returns true when web.xml holds at least one encryptionMode element; a file that cannot be
	 * parsed counts as not encrypted.
	 */
	private boolean hasEncryption(String prefStr){
		Document documentWebXML = Utils.createDocumentFromFilePath(prefStr, null);
		if(documentWebXML != null){
			int length = documentWebXML.getElementsByTagName("encryptionMode").getLength();
			if(length > 0){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the folio ID of the first thumbnail whose chapter name matches case-insensitively,
	 * or an empty string when none matches. chapterName must not be null because equalsIgnoreCase
	 * is called on it.
	 */
	private String findFolioId(String chapterName) {
		String id = "";
		if (thumbnails != null) {
			for (int i = 0; i < thumbnails.size(); i++) {
				ThumbnailVO thumbnailVO = thumbnails.get(i);
				String chapName = thumbnailVO.getChapterName();
				if (chapterName.equalsIgnoreCase(chapName)) {
					if (chapName != null && !chapName.isEmpty()) {
						if (chapterName.equalsIgnoreCase(chapName)) {
							id = thumbnailVO.getFolioID();
							return id;
						}
					}
				}
			}
		}
		return id;
	}

	/**
	 * Returns the title tag of the first eBook element in eBook.xml, or a new empty string when
	 * the document cannot be parsed.
	 */
	private String readBookTitle(String dataFolder) {
		String defaultValue = new String();
		Document dom = XmlHelper.parseDocument(dataFolder
				+ "/assets/xml-bin/eBook.xml", null);
		if (dom != null) {
			Node root = dom.getElementsByTagName("eBook").item(0);
			return XmlHelper.getTagValue((Element) root, "title");
		}
		return defaultValue;
	}

	/**
	 * Rebuilds the page and thumbnail spreads and refreshes the pager, but only when the mode
	 * actually changes.
	 */
	public void setPageMode(int mode) {
		if (pageMode == mode) {
			return;
		}

		// Placeholder with page ID 0 that fills the blank slot in a two-page spread.
		PDFPage emptyPage = new PDFPage();
		ThumbnailVO emptyThumbnail = new ThumbnailVO();
		emptyPage.setPageID(0);
		pageMode = mode;
		int pageView = 2;
		if (pageSpreads != null) {
			pageSpreads.clear();
		}

		if (thumbnailSpreads != null) {
			thumbnailSpreads.clear();
		}


		int pageCount = 0;
		if (pages != null) {
			pageCount = pages.size();
		}

		PDFPage[] spread;
		ThumbnailVO[] returnThumbnails;
		// Single-page mode, a mobile device or the landscape_one_page book mode all force one page
		// per spread.
		if (pageMode == 1
				|| Utils.IsDeviceTypeMobile(context)
				|| SDKManager.getInstance().getBookMode()
				.equalsIgnoreCase("landscape_one_page")) {
			pageView = 1;
		}
		// Book type overrides the mode: landscape one-page and portrait books are always single,
		// and landscape two-page books stay single on mobile or in landscape_one_page mode.
		if (GlobalDataManager.getInstance().getBookType() == EBookType.LANDSCAPE_ONE_PAGE
				|| GlobalDataManager.getInstance().getBookType() == EBookType.PORTRAIT) {
			pageView = 1;
		} else if (GlobalDataManager.getInstance().getBookType() == EBookType.LANDSCAPE_TWO_PAGE) {
			if (Utils.IsDeviceTypeMobile(context)
					|| SDKManager.getInstance().getBookMode()
					.equalsIgnoreCase("landscape_one_page")) {
				pageView = 1;
			} else if (pageMode != 1) {
				pageView = 2;
			}
		}

		// Thumbnail spreads are always one entry per page. chapterThumbs must hold at least as
		// many entries as there are pages.
		for (int i = 0; i < pageCount; i++) {
			returnThumbnails = new ThumbnailVO[1];
			returnThumbnails[0] = chapterThumbs.get(i);
			thumbnailSpreads.add(returnThumbnails);
		}
		// With two pages per spread and 5 pages, i takes 0, 2, 4 and gives [blank,p0], [p1,p2],
		// [p3,p4]: page 0 stands alone on the right and each later spread pairs page i-1 with page
		// i.
		for (int i = 0; i < pageCount; i += pageView) {
			if (pageMode == 1 || pageView == 1) {
				spread = new PDFPage[1];
				PDFPage page1 = pages.get(i);
				spread[0] = page1;
			} else {
				if (Utils.IsDeviceTypeMobile(context)) {
					spread = new PDFPage[1];
					PDFPage page1 = pages.get(i);
					spread[0] = page1;
				} else {
					spread = new PDFPage[pageView];
					if (i == 0) {
						PDFPage page2 = pages.get(i);
						spread[1] = page2;
						spread[0] = emptyPage;
					} else {
						PDFPage page1 = pages.get(i - 1);
						PDFPage page2 = pages.get(i);
						spread[0] = page1;
						spread[1] = page2;
					}

				}
			}

			pageSpreads.add(spread);
		}
		// With an even count the last page is still unpaired. For 4 pages the loop gives
		// [blank,p0] and [p1,p2], and this adds [p3,blank], for 3 spreads in all.
		if (pageCount % pageView == 0 && pageView != 1) {
			spread = new PDFPage[pageView];
			returnThumbnails = new ThumbnailVO[pageView];
			if (pageCount > 0) {
				PDFPage page1 = pages.get(pageCount - 1);
				ThumbnailVO thumbnail1 = chapterThumbs.get(pageCount - 1);
				spread[0] = page1;
				spread[1] = emptyPage;
				pageSpreads.add(spread);
				returnThumbnails[0] = thumbnail1;
				returnThumbnails[1] = emptyThumbnail;
			}
		}
		addSpreads(thumbnailSpreads);
		notifyDataSetChanged();
	}

	/**
	 * Undoes instantiateItem: it unregisters the page listener, clears search highlights, releases
	 * and recycles each PdfPageView, flushes the loader and strips all child views. On an
	 * exception it only requests a garbage collection and carries on with the flush and cleanup.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// remove page state changed listener
		GlobalDataManager.getInstance().removePageStateChangedListener(
				(PlayerStateChangedListener) object);
		((ZoomablePage) object).refreshPage();

		ViewGroup view = (ViewGroup) object;
		// PdfPageView children are expected one level below the page view itself.
		ViewGroup viewGroup = (ViewGroup) view.getChildAt(0);
		try {
			for (int j = 0; j < viewGroup.getChildCount(); j++) {
				if (viewGroup.getChildAt(j).getClass() == PdfPageView.class) {
					PdfPageView pdfPageView = (PdfPageView) viewGroup
							.getChildAt(j);
					pdfPageView.clearSearchHighlights();
					if (pageViews.contains(position)) {
						int removeIndex = pageViews.indexOf(position);
						pageViews.remove(removeIndex);
					}
					pdfPageView.release();
					pdfPageView.recycle();
				}
			}
			pageViews.remove(object);
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}
		pageLoader.flush();
		clearViews(view);
	}

	@Override
	public int getCount() {
		if (pageSpreads != null) {
			return pageSpreads.size();
		}
		return 0;
	}

	/**
	 * Returning POSITION_NONE makes the ViewPager destroy and recreate every page on
	 * notifyDataSetChanged, which is needed because the spread lists are rebuilt in place.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * Creates a page view for the spread at this position, registers it as a page-state listener
	 * through a SoftReference and with the ControlledViewPager, and tracks it in pageViews for
	 * later cleanup. The container must be a ControlledViewPager.
	 */
	@Override
	public Object instantiateItem(final ViewGroup container,
			final int position) {
		Log.d("ReadAdapterInitiateitem", "" + position);
		currentPageView = new ZoomablePage(container.getContext(), pageListener);
		currentPageView.post(new Runnable() {
			@Override
			public void run() {
				currentPageView.requestLayout();
			}
		});

		GlobalDataManager.getInstance().addPageStateChangedListener(
				new SoftReference<PlayerStateChangedListener>(currentPageView));
		currentPageView.setLoaderColor(loaderColor);
		// Only the position set through setFocusPage is loaded with the focus flag set to true.
		if (focusPage == position) {
			currentPageView.loadPages(container.getContext(), position,
					pageSpreads.get(position), pageLoader, bookData,
					true);
		} else {
			currentPageView.loadPages(container.getContext(), position,
					pageSpreads.get(position), pageLoader, bookData, false);
		}
		currentPageView.setTag(position);

		container.addView(currentPageView);
		((ControlledViewPager) container)
				.registerPage(currentPageView,position);
		pageViews.add(currentPageView);
		return currentPageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/****
	 * Opens the book pdf with a password built from the ISBN and the book
	 * title, and sets up the page loader.
	 ****/
	private void initPdf(String dataFolder, long bookId, String bookISBN) {
		// The PDF password is encoded from the bytes of the ISBN followed by the title read from
		// eBook.xml.
		String bookTitle = readBookTitle(dataFolder);
		String pass = PasswordEncoder.encode((bookISBN + bookTitle).getBytes());
		String pdfName = "ebook.pdf";
		pdfPath = dataFolder + File.separator + "assets/pdf/chapter0/"
				+ pdfName;

		try {
			File mFileName = new File(pdfPath);
			pdfCore = openPdfCore(pdfPath, pass, mFileName);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// Encryption is read from web.xml in the folder resolved from the book ID and ISBN, not
		// from dataFolder.
		String webXmlPath = Utils.getBookFolderPathCompat(bookId + "", bookISBN)+"/assets/web.xml";
		encrypted = hasEncryption(webXmlPath);

		bookData.setBookPdfPath(pdfPath);
		bookData.setEncryted(encrypted);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		((AppCompatActivity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(
				context, "images");
		// The bitmap memory cache may use a quarter of the available memory.
		params.setMemoryCachePercent(0.25f);

		pageLoader = new RenderOptions(context, width, height, pdfCore);
		pageLoader.setImageCache(
				((AppCompatActivity) context).getSupportFragmentManager(),
				params);
		pageLoader.setFadeIn(false);
	}

	public void setFocusPage(int position) {
		this.focusPage = position;
	}

	/**
	 * Asks the runtime to run finalizers and collect garbage; none of these calls guarantees that
	 * memory is freed.
	 */
	public static void forceGc() {
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	public void setLoaderColor(int loaderColor) {
		this.loaderColor = loaderColor;

	}

	/** Method to open the pdf core **/
	private RendererPdfium openPdfCore(String path, String pass,
                                         File mFileName) {
		RendererPdfium core = null;
		try {
			core = new RendererPdfium(context, path, pass,
					mFileName);
			GlobalDataManager.getInstance().setPDFCore(core);
			return core;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

	}

	/**
	 * Removes every child from view, depth first. A child that is not a ViewGroup makes the cast
	 * throw, which is swallowed, and it is still removed. Children are collected first and removed
	 * afterward so that removal does not shift the indices of the first loop.
	 */
	public void clearViews(ViewGroup view) {
		ArrayList<View> viewList = new ArrayList<>();
		for (int i = 0; i < view.getChildCount(); i++) {
			try {
				ViewGroup child = (ViewGroup) view.getChildAt(i);
				clearViews(child);
			} catch (Exception e) {

			}
			viewList.add(view.getChildAt(i));
		}
		for (int i = 0; i < viewList.size(); i++) {
			if (viewList.get(i) != null) {
				view.removeView(viewList.get(i));
			}
		}
	}

	// state is the number of pages per spread unless single page mode applies
	public void rebuildSpreads(int state, int pageMode) {
		PDFPage emptyPage = new PDFPage();
		ThumbnailVO emptyThumbnail = new ThumbnailVO();
		emptyPage.setPageID(0);
		this.pageMode = pageMode;
		int pageView = state;
		if (pageSpreads != null) {
			pageSpreads.clear();
		}

		if (thumbnailSpreads != null) {
			thumbnailSpreads.clear();
		}
		int pageCount = 0;
		if (pages != null) {
			pageCount = pages.size();
		}
		PDFPage[] spread;
		ThumbnailVO[] returnThumbnails;
		if (pageMode == 1
				|| Utils.IsDeviceTypeMobile(context)
				|| SDKManager.getInstance().getBookMode()
				.equalsIgnoreCase("landscape_one_page")) {
			pageView = 1;
		}

		if (GlobalDataManager.getInstance().getBookType() == EBookType.LANDSCAPE_ONE_PAGE
				|| GlobalDataManager.getInstance().getBookType() == EBookType.PORTRAIT) {
			pageView = 1;
		} else if (GlobalDataManager.getInstance().getBookType() == EBookType.LANDSCAPE_TWO_PAGE) {
			if (Utils.IsDeviceTypeMobile(context)
					|| SDKManager.getInstance().getBookMode()
					.equalsIgnoreCase("landscape_one_page")) {
				pageView = 1;
			}
		}
		for (int i = 0; i < pageCount; i++) {
			returnThumbnails = new ThumbnailVO[1];
			returnThumbnails[0] = chapterThumbs.get(i);
			thumbnailSpreads.add(returnThumbnails);
		}
		// Same pairing as in setPageMode: page 0 sits on the right of a blank, then pages i-1 and
		// i share a spread.
		for (int i = 0; i < pageCount; i += pageView) {
			if (pageMode == 1 || pageView == 1) {
				spread = new PDFPage[1];
				PDFPage page1 = pages.get(i);
				spread[0] = page1;
			} else {
				if (Utils.IsDeviceTypeMobile(context)) {
					spread = new PDFPage[1];
					PDFPage page1 = pages.get(i);
					spread[0] = page1;
				} else {
					spread = new PDFPage[2];
					if (i == 0) {
						PDFPage page2 = pages.get(i);
						spread[1] = page2;
						spread[0] = emptyPage;
					} else {
						PDFPage page1 = pages.get(i - 1);
						PDFPage page2 = pages.get(i);
						spread[0] = page1;
						spread[1] = page2;
					}
				}
			}

			pageSpreads.add(spread);
		}
		// For an even page count, adds a last spread with the final page on the left and a blank
		// on the right.
		if (pageCount % pageView == 0 && pageView != 1) {
			spread = new PDFPage[2];
			returnThumbnails = new ThumbnailVO[2];
			if (pageCount > 0) {
				PDFPage page1 = pages.get(pageCount - 1);
				ThumbnailVO thumbnail1 = chapterThumbs.get(pageCount - 1);
				spread[0] = page1;
				spread[1] = emptyPage;
				pageSpreads.add(spread);
				returnThumbnails[0] = thumbnail1;
				returnThumbnails[1] = emptyThumbnail;
			}
		}
		addSpreads(thumbnailSpreads);
		notifyDataSetChanged();
	}

	/**
	 * Expands the comma-separated printdata value, for example "1,3-5" into 1, 3, 4, 5, and marks
	 * every page whose ID is in that list as printable. A malformed number stops parsing with an
	 * exception that is only printed, and then no page is marked, because marking comes after
	 * parsing.
	 */
	public void loadPrintPages(String bookPath) {
		try {
			Document dom = XmlHelper.parseDocument(bookPath
					+ "/assets/xml-bin/eBook.xml", null);
			if (dom != null) {
				Node root = dom.getElementsByTagName("eBook").item(0);

				printData = XmlHelper.getTagValue((Element) root, "printdata");
			}
			if (printData != null && !printData.isEmpty()) {
				printPages = new ArrayList<Integer>();
				ArrayList<String> printDataList = new ArrayList<String>(
						Arrays.asList(printData.split(",")));

				for (int i = 0; i < printDataList.size(); i++) {

					if (printDataList.get(i).contains("-")) {
						String[] valarr = printDataList.get(i).split("-");
						int sPage = Integer.parseInt(valarr[0].trim());
						int ePage = Integer.parseInt(valarr[1].trim());
						// Ranges include both ends; a range whose start is larger than its end
						// adds nothing.
						for (int j = sPage; j <= ePage; j++) {
							printPages.add(j);
						}

					} else {
						printPages.add(Integer.parseInt(printDataList.get(i)
								.trim()));

					}
				}

				for (PDFPage page : pages) {
					for (int i = 0; i < printPages.size(); i++) {
						if (page.getPageID() == printPages.get(i)) {
							page.setPrintable(true);
							Log.d("PagePrintable : " , "sucess"+page.getPageID());
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the global data manager, clears and nulls all collections and views, then forces GC.
	 * Afterward getCount returns 0 and other methods that read the nulled lists will fail.
	 */
	public void release() {
		if (GlobalDataManager.getInstance() != null) {
			GlobalDataManager.getInstance().reset(
					GlobalDataManager.getInstance());
		}
		if (thumbnailSpreads != null) {
			thumbnailSpreads.clear();
			thumbnailSpreads = null;
		}
		if (chapterThumbs != null) {
			chapterThumbs.clear();
			chapterThumbs = null;
		}
		if (thumbnails != null) {
			thumbnails.clear();
			thumbnails = null;
		}
		if (pageSpreads != null) {
			pageSpreads.clear();
			pageSpreads = null;
		}

		if (pages != null) {
			pages.clear();
			pages = null;
		}
		if (tocEntries != null) {
			tocEntries.clear();
			tocEntries = null;
		}
		if (tocCopy != null) {
			tocCopy.clear();
			tocCopy = null;
		}
		if (pageViews != null){
			for (ZoomablePage page : pageViews) {
				clearViews(page);
			}
			pageViews = null;
		}

		forceGc();

	}

	/**
	 * Builds the flat thumbnail list stored in bookData. It starts with a chapter marker for the
	 * first chapter, then for each spread adds page entries followed by a marker whenever the next
	 * spread starts a new chapter. For pages in chapters 1, 1, 2 it gives marker 1, page, page,
	 * marker 2, page. An empty or null input stores an empty list.
	 */
	private void addSpreads(ArrayList<ThumbnailVO[]> creatTocSpread) {
		ArrayList<ThumbnailVO[]> thumbnailCollection = new ArrayList<>();
		ArrayList<ThumbnailVO> simpleThumbnails = new ArrayList<>();
		if (creatTocSpread != null && creatTocSpread.size() > 0) {

			thumbnailCollection.clear();
			thumbnailCollection.addAll(creatTocSpread);
			// A two-entry first spread loses its left entry, leaving only the right-hand first
			// page.
			if (thumbnailCollection.get(0).length == 2) {
				ThumbnailVO[] modifiedVo = Arrays.copyOfRange(
						thumbnailCollection.get(0), 1, thumbnailCollection
								.get(0).length);
				thumbnailCollection.remove(0);
				thumbnailCollection.add(0, modifiedVo);
			}
			ThumbnailVO chapterThumbnail = new ThumbnailVO();
			chapterThumbnail
					.setChapterName(thumbnailCollection
							.get(0)[thumbnailCollection.get(0).length - 1]
							.getChapterName());
			chapterThumbnail.setChapterNumber(thumbnailCollection
					.get(0)[thumbnailCollection.get(0).length - 1].getChapterID());
			chapterThumbnail.setIsChapter(true);
			simpleThumbnails.add(chapterThumbnail);
			for (int i = 0; i < thumbnailCollection.size(); i++) {
				ThumbnailVO[] currentSpread = thumbnailCollection.get(i);
				addSpreadEntries(simpleThumbnails, currentSpread);
				addChapterMarker(thumbnailCollection, simpleThumbnails, i,
						currentSpread);
			}
		}
		bookData.setmThumbnailColl(simpleThumbnails);

	}

	/**
	 * Adds a marker for the next spread's chapter when the chapter of this spread's last entry
	 * differs from the chapter of the next spread's first entry. The last spread never gets one.
	 */
	private void addChapterMarker(
			ArrayList<ThumbnailVO[]> thumbnailCollection,
			ArrayList<ThumbnailVO> simpleThumbnails, int i,
			ThumbnailVO[] currentSpread) {
		if (i < thumbnailCollection.size() - 1) {
			if (currentSpread[currentSpread.length - 1].getChapterID() != thumbnailCollection
					.get(i + 1)[0].getChapterID()) {
				ThumbnailVO chapterThumbnail = new ThumbnailVO();
				chapterThumbnail.setChapterName(thumbnailCollection
						.get(i + 1)[0].getChapterName());
				chapterThumbnail.setChapterNumber(thumbnailCollection
						.get(i + 1)[0].getChapterID());
				chapterThumbnail.setIsChapter(true);
				simpleThumbnails.add(chapterThumbnail);
			}
		}
	}

	/**
	 * A single-page spread, or a two-page spread within one chapter, becomes one entry. A spread
	 * that crosses chapters is split into the left page, a marker for the right page's chapter,
	 * and the right page.
	 */
	private void addSpreadEntries(ArrayList<ThumbnailVO> simpleThumbnails,
			ThumbnailVO[] currentSpread) {
		if (currentSpread.length > 1) {
			if (currentSpread[0].getChapterID() == currentSpread[currentSpread.length - 1]
					.getChapterID()) {
				ThumbnailVO leftThumbnail = new ThumbnailVO();
				leftThumbnail.setPageColl(currentSpread);
				leftThumbnail
						.setChapterName(currentSpread[currentSpread.length - 1]
								.getChapterName());
				leftThumbnail.setChapterNumber(currentSpread[currentSpread.length - 1]
						.getChapterID());
				leftThumbnail.setIsChapter(false);
				simpleThumbnails.add(leftThumbnail);
			} else {
				ThumbnailVO leftThumbnail = new ThumbnailVO();
				leftThumbnail.setPageColl(new ThumbnailVO[] { currentSpread[0] });
				leftThumbnail.setChapterName(currentSpread[0]
						.getChapterName());
				leftThumbnail.setChapterNumber(currentSpread[0].getChapterID());
				leftThumbnail.setIsChapter(false);
				simpleThumbnails.add(leftThumbnail);

				ThumbnailVO chapterThumbnail = new ThumbnailVO();
				chapterThumbnail
						.setChapterName(currentSpread[currentSpread.length - 1]
								.getChapterName());
				chapterThumbnail
						.setChapterNumber(currentSpread[currentSpread.length - 1]
								.getChapterID());
				chapterThumbnail.setIsChapter(true);
				simpleThumbnails.add(chapterThumbnail);

				ThumbnailVO rightThumbnail = new ThumbnailVO();
				rightThumbnail.setPageColl(new ThumbnailVO[] { currentSpread[currentSpread.length - 1] });
				rightThumbnail
						.setChapterName(currentSpread[currentSpread.length - 1]
								.getChapterName());
				rightThumbnail
						.setChapterNumber(currentSpread[currentSpread.length - 1]
								.getChapterID());
				rightThumbnail.setIsChapter(false);
				simpleThumbnails.add(rightThumbnail);
			}
		} else {
			ThumbnailVO leftThumbnail = new ThumbnailVO();
			leftThumbnail.setPageColl(currentSpread);
			leftThumbnail.setChapterName(currentSpread[currentSpread.length - 1]
					.getChapterName());
			leftThumbnail.setChapterNumber(currentSpread[currentSpread.length - 1]
					.getChapterID());
			leftThumbnail.setIsChapter(false);
			simpleThumbnails.add(leftThumbnail);
		}
	}

	public ArrayList<ZoomablePage> getPageViews() {

		return pageViews;
	}

	/**
	 * Returns the page ID of the first page whose folio ID matches case-insensitively, or 0 when
	 * none matches.
	 */
	public int getPageIdForFolio(String gotofolioId) {
		int pageSpread = 0;
		for (PDFPage pdfPageVo : pages) {
			if (pdfPageVo.getFolioID().equalsIgnoreCase(gotofolioId)) {
				pageSpread = (pdfPageVo.getPageID());
				return pageSpread;
			}
		}
		return pageSpread;
	}

	public void setLastVisitedPage(int pageId) {
		bookData.setCurrentPageID(pageId);
	}

	/**
	 * Returns the stored spread array itself for a position that must be in range, or an empty
	 * array when there are no spreads.
	 */
	public IPage[] getSpread(int position) {
		IPage[] pageArray = new IPage[] {};
		if (pageSpreads != null && pageSpreads.size() > 0) {
			PDFPage[] pdfPageVoArray = pageSpreads.get(position);
			if (pdfPageVoArray.length == 1 || pdfPageVoArray.length > 1) {
				pageArray = pdfPageVoArray;
			}
		}
		return pageArray;
	}

}
