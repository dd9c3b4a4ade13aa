package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * The book's PDF, opened with its password, and its pages drawn to bitmaps. The native Pdfium
 * renderer can't run on the JVM: the pages are drawn by Apache PDFBox (java.awt) and copied into
 * android Bitmaps.
 */
public class RendererPdfium {

	private final PDDocument document;
	private final PDFRenderer renderer;

	public RendererPdfium(Context context, String path, String password, File file) throws IOException {
		document = PDDocument.load(file, password);
		renderer = new PDFRenderer(document);
	}

	public int getPageCount() {
		return document.getNumberOfPages();
	}

	/** Size of the page at the 0-based index, in PDF points. */
	public synchronized PointF getPageSize(int pageIndex) {
		PDRectangle box = document.getPage(pageIndex).getCropBox();
		return new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Draws the patch (patchX, patchY, patchWidth, patchHeight) of the page at the 0-based
	 * pageIndex, the whole page being drawn at bmpWidth x bmpHeight pixels.
	 */
	public Bitmap render(int pageIndex, int bmpWidth, int bmpHeight, int patchX, int patchY, int patchWidth,
			int patchHeight, float zoom, boolean printable) {
		return render(pageIndex, bmpWidth, bmpHeight, patchX, patchY, patchWidth, patchHeight, zoom, true, printable);
	}

	public synchronized Bitmap render(int pageIndex, int bmpWidth, int bmpHeight, int patchX, int patchY,
			int patchWidth, int patchHeight, float zoom, boolean antiAlias, boolean printable) {
		if (pageIndex < 0 || pageIndex >= getPageCount() || patchWidth <= 0 || patchHeight <= 0) {
			return null;
		}
		try {
			PointF size = getPageSize(pageIndex);
			BufferedImage image = new BufferedImage(patchWidth, patchHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setBackground(Color.WHITE);
			graphics.clearRect(0, 0, patchWidth, patchHeight);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAlias
					? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
			graphics.translate(-patchX, -patchY);
			renderer.renderPageToGraphics(pageIndex, graphics, bmpWidth / size.x, bmpHeight / size.y);
			graphics.dispose();
			int[] pixels = image.getRGB(0, 0, patchWidth, patchHeight, null, 0, patchWidth);
			return Bitmap.createBitmap(pixels, patchWidth, patchHeight, Bitmap.Config.ARGB_8888);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Draws the region (left, top, right, bottom, in pixels of the page drawn at the zoom) of the
	 * page at the 0-based index page.
	 */
	public Bitmap renderBitmap(int page, int left, int top, int right, int bottom, int pageIndex, int rotation,
			float zoom, boolean printable) {
		PointF size = getPageSize(page);
		return render(page, (int) (size.x * zoom), (int) (size.y * zoom), left, top, right - left, bottom - top,
				zoom, printable);
	}

	public synchronized void close() {
		try {
			document.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
