package com.rentalio.customui.Standard;

/**
 * A TEKS row of the book's Resource table.
 */
public class TableOfTEKSVo extends StandardResourceVo<TableOfTEKSVo> {
}
