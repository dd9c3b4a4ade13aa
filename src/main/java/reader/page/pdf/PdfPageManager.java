package reader.page.pdf;

import com.rentalio.bookreader.listener.PageReadyListener;
import com.rentalio.commons.datamodel.PDFPage;

/**
 * Joins the page views to the reader fragment: a page view that has shown its page hands it
 * here, and the registered reader is told the page is loaded.
 */
public class PdfPageManager {

	private static final PdfPageManager instance = new PdfPageManager();

	private PageReadyListener listener;
	private PDFPage page;

	public static PdfPageManager getInstance() {
		return instance;
	}

	public void register(PageReadyListener listener) {
		this.listener = listener;
	}

	public PDFPage getPage() {
		return page;
	}

	public void setPage(PDFPage page) {
		this.page = page;
		if (listener != null && page != null) {
			listener.onPageLoaded(page);
		}
	}
}
