package com.rentalio.services.kitaboo.response

/**
 * The body of the EmailVerification call of the access code service (ApiService), as Retrofit reads it.
 */
class EmailVerificationResponse
