package com.rentalio.services.kitaboo.response

/**
 * The body of the RedeemAccessCode call of the access code service (ApiService), as Retrofit reads it.
 */
class RedeemAccessCodeResponse
