/*
 * Forwards bookmark cancel and add taps to the last registered IBookMarkCallBacks; addCallBack
 * must run first, because the lateinit field throws while unset.
 */
package com.rentalio.bookreader.views.audiobook.controllers

object HDAudioBookMarkController {

   
     private lateinit var iBookMarkCallBacks : IBookMarkCallBacks

    fun cancelBookMark() {
        iBookMarkCallBacks.didTapOnCancel()
    }

    fun addBookMark(title:String, folioId: String, timeInInt: Int) {
        iBookMarkCallBacks.didTapOnAdd(title, folioId, timeInInt)
    }

    fun addCallBack(bookMarkCallBacks: IBookMarkCallBacks){
        iBookMarkCallBacks = bookMarkCallBacks
    }

    fun initializer(){

    }

  }
