package com.rentalio.customui.Standard;

/**
 * A ELPS row of the book's Resource table.
 */
public class TableOfELPSVo extends StandardResourceVo<TableOfELPSVo> {
}
