package com.rentalio.customui.Standard;

/**
 * A ExternalResources row of the book's Resource table.
 */
public class TableOfExternalResourcesVo extends StandardResourceVo<TableOfExternalResourcesVo> {
}
