package com.rentalio.customui.Standard;

/**
 * A CC row of the book's Resource table.
 */
public class TableOfCCVo extends StandardResourceVo<TableOfCCVo> {
}
