package com.rentalio.customui.toc.standard;

import com.rentalio.customui.Standard.StandardResourceVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;

import java.util.ArrayList;

/**
 * Builds the TEKS tab of the table of resources from the book's TEKS rows.
 */
public class TEKSHelper {

	public ArrayList<TableOfTEKSVo> getTEKSColl(ArrayList<TableOfTEKSVo> rows) {
		return StandardResourceVo.nest(rows);
	}
}
