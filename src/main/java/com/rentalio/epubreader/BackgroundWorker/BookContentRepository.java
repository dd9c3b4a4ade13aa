/*
 * Builds a book's table of contents from a local SQLite database: chapters from the TOC table,
 * each with its overlay entries, plus resource, glossary and spine lists. loadTableOfContent
 * drives the work, querying chapter rows in toc_seq order and, for each row, a nested Overlay
 * query keyed by book id and that row's toc_idref. After closing its own connection it calls the
 * three private loaders, each of which opens its own helper and database. A single lazily made
 * instance is shared through getInstance and also carries a page index that callers set and read.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.database.EpubDatabaseHelper;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.GlossaryTerm;
import com.rentalio.epubreader.datamodel.ResourceItem;
import com.rentalio.epubreader.datamodel.ResourceLink;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookContentRepository implements EpubConstants { 
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static BookContentRepository instance;
    private BookWorker bookData;
    /**
     * Held only for callers through getPageIndex and setPageIndex; no load method reads it.
     */
    private int pageIndex;
    private BookContentRepository() { 
    } 
    
    /**
     * Returns one ResourceItem per Resources row for the book, in the order the query yields them,
     * since no ordering is given; a book with no rows gives an empty list.
     */
    private ArrayList<ResourceItem> loadResources(Context context,long bm_book_id)
    {
    	ArrayList<ResourceItem> resourceItems=new ArrayList<ResourceItem>();
    	SQLiteDatabase db;
    	EpubDatabaseHelper helper= new EpubDatabaseHelper(context);
    	db=helper.getReadableDatabase();
    	
    	String GLOSSARY_TABLE_NAME="Resources";
    	
    	 String[] COLUMN_NAMES = new String[] { "resources_type", "resources_caption","resources_href"};
    	 String WHERE_CLAUSE = "bm_book_id=?";
    	 // The numeric id is bound as text, so book 42 is passed as "42".
    	 String[] WHERE_ARGS={String.valueOf(bm_book_id)};
    	 Cursor cursor = db.query(GLOSSARY_TABLE_NAME, COLUMN_NAMES, WHERE_CLAUSE,
				WHERE_ARGS, null, null, null);
    	 
    	 while (cursor.moveToNext()) {
    		 String type = cursor
						.getString(cursor.getColumnIndex("resources_type"));
    		 String caption = cursor
						.getString(cursor.getColumnIndex("resources_caption"));
    		 String href = cursor
						.getString(cursor.getColumnIndex("resources_href"));
    		
    		
    		 
    		 // Type, caption and href go to the setters of the same name, so each item mirrors one
    		 // row.
    		 ResourceItem object=new ResourceItem();
    		 object.setType(type);
    		 object.setCaption(caption);
    		 object.setHref(href);
    		 
    		 
        	 resourceItems.add(object);
    	 }
    	 
    	 
    	return resourceItems;
    	
    }
    
    /**
     * Lazily creates the instance; all callers share the same object and its page index.
     */
    public static BookContentRepository getInstance() { 
        if (instance == null) { 
            instance = new BookContentRepository(); 
        } 
         
        return instance; 
    } 
    
    public BookWorker getBookData() {
		return bookData;
	}
    
    public void onLocationChanged(String location) { 
    } 
     
    public void onPageChanged(int pageIndex) { 
    }
    
    /**
     * Returns the chapters in toc_seq order with their overlay links, then attaches resources,
     * glossary and spines loaded by separate queries.
     */
    public TableOfContent loadTableOfContent(BookVO bookVo,  Context context) {
        
        TableOfContent tableOfContents = new TableOfContent(); 
        
   
		String TOC_TABLE_NAME = "TOC";
		String TOC_OVERLAY_TABLE_NAME = "Overlay";

		String[] TOCColumns = new String[] { "toc_seq",
				"toc_title", "toc_url", "toc_anchor",
				"toc_overlaypath", "toc_idref",
				"toc_header" };
		String[] overlayColumns = new String[] { "overlay_parid","overlay_text","overlay_audio","overlay_clipstart","overlay_clipend" };

		SQLiteOpenHelper dbhelper = new EpubDatabaseHelper(context);
		SQLiteDatabase db = dbhelper.getReadableDatabase();

		String[] TTOCArgs = { String.valueOf(bookVo.getBookID()) };

		Cursor TOCCursor;
		// Ordering by toc_seq makes addChapter receive chapters in sequence, e.g. seq 1, 2, 3 even
		// if the rows are stored out of order.
		TOCCursor = db.query(TOC_TABLE_NAME, TOCColumns,
				"toc_book_id=?", TTOCArgs, null, null,
				"toc_seq");

		while (TOCCursor.moveToNext()) {

			int seq = TOCCursor.getInt(TOCCursor
					.getColumnIndex("toc_seq"));

			String title = TOCCursor.getString(TOCCursor
					.getColumnIndex("toc_title"));
			String contentUrl = TOCCursor.getString(TOCCursor
					.getColumnIndex("toc_url"));

			String ParentTitle = TOCCursor.getString(TOCCursor
					.getColumnIndex("toc_anchor"));

			String OverlayPath = TOCCursor.getString(TOCCursor
					.getColumnIndex("toc_overlaypath"));
			String OverlayChapIdId = TOCCursor.getString(TOCCursor
					.getColumnIndex("toc_idref"));

			String OverlayChpId = TOCCursor.getString(TOCCursor
					.getColumnIndex("toc_header"));

			// Overlay rows are matched on both the book id and this chapter's toc_idref, so each
			// chapter gets only its own entries.
			String[] arguments = { String.valueOf(bookVo.getBookID()),
					OverlayChapIdId };
			Cursor overlayCursor = db.query(TOC_OVERLAY_TABLE_NAME,
					overlayColumns, "overlay_book_id=? and overlay_chapter_idref=?",
					arguments, null, null, "_id");
			
			// Made fresh for each chapter, so links and tags never carry over from the previous
			// row.
			TableOfContent.Chapter chapter = new TableOfContent.Chapter();
			List<String> tags = new ArrayList<>();
			HashMap<String, ResourceLink> links = new HashMap<String, ResourceLink>();
			

			while (overlayCursor.moveToNext()) {
				String parid = overlayCursor.getString(overlayCursor
						.getColumnIndex("overlay_parid"));
				String text = overlayCursor.getString(overlayCursor
						.getColumnIndex("overlay_text"));

				String audio = overlayCursor.getString(overlayCursor
						.getColumnIndex("overlay_audio"));
				String clipstart = overlayCursor.getString(overlayCursor
						.getColumnIndex("overlay_clipstart"));
				String clipend = overlayCursor.getString(overlayCursor
						.getColumnIndex("overlay_clipend"));

				// Overlay columns land as follows: parid as kind, text as label, audio as mime,
				// clip start as path and clip end as url.
				ResourceLink object = new ResourceLink();

				object.setKind(parid);
				object.setLabel(text);
				object.setMime(audio);
				object.setPath(clipstart);
				object.setUrl(clipend);
				// The map is keyed by parid, so a repeated parid replaces the earlier link while
				// tags keeps both; two rows with parid "p1" give one map entry and a tag list of
				// "p1", "p1".
				links.put(parid, object);
				tags.add(parid);
				
	
			}
			// Closed before the next TOC row opens a new overlay cursor.
			overlayCursor.close();
			chapter.links = links;
			chapter.tags = tags;

			// TOC columns land as follows: seq as source text (3 becomes "3"), title, url as href,
			// toc_anchor as file, toc_overlaypath as anchor, toc_idref as label and toc_header as
			// chapterId.
			chapter.setSource(String.valueOf(seq));
			chapter.setTitle(title);
			chapter.setHref(contentUrl);
			chapter.setFile(ParentTitle);
			chapter.setAnchor(OverlayPath);
			chapter.setLabel(OverlayChapIdId);
			chapter.chapterId=OverlayChpId;
		
			tableOfContents.addChapter(chapter);
		}
		// The shared connection is closed here, before the loaders below, which open their own.
		TOCCursor.close();
		db.close();
		dbhelper.close();
		
		tableOfContents.setResources(loadResources(context, bookVo.getBookID()));
		tableOfContents.setGlossary(loadGlossary(context, bookVo.getBookID()));
		tableOfContents.setSpines(loadSpines(context, bookVo.getBookID()));
       return tableOfContents; 
    } 
    
    
    /**
     * Returns the book's spine urls that name HTML content, in query order.
     */
    private ArrayList<String> loadSpines(Context context,long bookId)
    {
    	ArrayList<String> spinItems=new ArrayList<String>();
    	
    	SQLiteDatabase db;
    	EpubDatabaseHelper helper= new EpubDatabaseHelper(context);
    	db=helper.getReadableDatabase();
    	
    	String SPINS_TABLE_NAME="Spine";
    	
    	 String[] COLUMN_NAMES = new String[] { "spine_url"};
    	 // The Spine table is filtered on its toc_book_id column.
    	 String WHERE_CLAUSE = "toc_book_id=?";
    	 String[] WHERE_ARGS={String.valueOf(bookId)};
    	 Cursor cursor = db.query(SPINS_TABLE_NAME, COLUMN_NAMES, WHERE_CLAUSE,
 				WHERE_ARGS, null, null, null);		
    	 
    	 while (cursor.moveToNext()) {
    		 String spin = cursor.getString(cursor.getColumnIndex("spine_url"));
    		 // A plain substring test: "ch1.xhtml" and "intro.html" pass, "cover.jpg" is dropped;
    		 // ".htm" alone already matches both longer forms. A null spine_url makes contains
    		 // throw.
    		 if(spin.contains(".html") || spin.contains(".xhtml") || spin.contains(".htm")){
    			 spinItems.add(spin);
    		 }
    		 
    	 }    	 
    	return spinItems;
    	
    }


	public int getPageIndex() {
		
		return pageIndex;
	}
	
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	  
    /**
     * Returns one GlossaryTerm per Glossary row of the book, in query order.
     */
    private ArrayList<GlossaryTerm> loadGlossary(Context context,long bm_book_id)
    {
    	ArrayList<GlossaryTerm> glossaryTerms=new ArrayList<GlossaryTerm>();    	
    	SQLiteDatabase db;
    	EpubDatabaseHelper helper= new EpubDatabaseHelper(context);
    	db=helper.getReadableDatabase();
    	
    	String GLOSSARY_TABLE_NAME="Glossary";
    	
    	 String[] COLUMN_NAMES = new String[] { "glossary_id", "definition","audio","video","translation"};
    	 String WHERE_CLAUSE = "bm_book_id=?";
    	 String[] WHERE_ARGS={String.valueOf(bm_book_id)};
    	 Cursor cursor = db.query(GLOSSARY_TABLE_NAME, COLUMN_NAMES, WHERE_CLAUSE,
				WHERE_ARGS, null, null, null);
    	 
    	 while (cursor.moveToNext()) {
    		 String glossary_id = cursor
						.getString(cursor.getColumnIndex("glossary_id"));
    		 String definition = cursor
						.getString(cursor.getColumnIndex("definition"));
    		 String audio = cursor
						.getString(cursor.getColumnIndex("audio"));
    		 String video = cursor
						.getString(cursor.getColumnIndex("video"));
    		 String translation = cursor
						.getString(cursor.getColumnIndex("translation"));
    		 
    		 // Columns land as follows: definition as term, audio as synonyms, video as source,
    		 // glossary_id as definition and translation as language.
    		 GlossaryTerm object=new GlossaryTerm();
    		 object.setTerm(definition);
    		 object.setSynonyms(audio);
    		 object.setSource(video);
    		 object.setDefinition(glossary_id);
    		 object.setLanguage(translation);
    		 
        	 glossaryTerms.add(object);
    	 }
    	 
    	 
    	return glossaryTerms;
    	
    }
}
