package com.rentalio.services.kitaboo.response.booklistpercategorypojo;

/**
 * A book list response as Gson reads it; the responses keep it beside their raw json.
 */
public class BooksPerCategoryVO {
}
