package com.rentalio.customui.toc.standard;

import com.rentalio.customui.Standard.StandardResourceVo;
import com.rentalio.customui.Standard.TableOfELPSVo;

import java.util.ArrayList;

/**
 * Builds the ELPS tab of the table of resources from the book's ELPS rows.
 */
public class ELPSHelper {

	public ArrayList<TableOfELPSVo> getELPSColl(ArrayList<TableOfELPSVo> rows) {
		return StandardResourceVo.nest(rows);
	}
}
