package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting

/**
 * One language the user can pick: its locale code and the title shown in the list.
 */
class LanguageModel(val languageCode: String, val languageTitle: String)
