package com.rentalio.services.kitaboo.response

/**
 * A book of a book list the user picks from: its title and isbn.
 */
data class Booklist(val title: String, val isbn: String)
