package com.rentalio.services.kitaboo.response

/**
 * The body of the GetJWToken call of the access code service (ApiService), as Retrofit reads it.
 */
class GetJWTokenResponse
