/*
 * Holds the folio id that getCurrentPageAudioSyncListReadAloud takes.
 */
package com.rentalio.commons.renderClient.action

class AudioSyncReadAloudFolio(val mFolioId:  String)
