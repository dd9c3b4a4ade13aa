package com.rentalio.customui.toc.TabsResource;

import com.rentalio.customui.Standard.StandardResourceVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;

import java.util.ArrayList;

/**
 * Builds the external resources tab of the table of resources from the book's resource rows.
 */
public class ExternalResourcesHelper {

	public ArrayList<TableOfExternalResourcesVo> getExternalResourcesColl(ArrayList<TableOfExternalResourcesVo> rows) {
		return StandardResourceVo.nest(rows);
	}
}
