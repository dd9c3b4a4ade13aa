/*
 * Holds the folio id that getCurrentPageAudioSyncList takes.
 */
package com.rentalio.commons.renderClient.action

class AudioSyncFolio(val mFolioId:  String)
