package com.rentalio.services.kitaboo.response

/**
 * The body of the DuplicateAccessCode call of the access code service (ApiService), as Retrofit reads it.
 */
class DuplicateAccessCodeResponse
