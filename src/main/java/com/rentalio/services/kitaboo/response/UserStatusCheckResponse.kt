package com.rentalio.services.kitaboo.response

/**
 * The body of the UserStatusCheck call of the access code service (ApiService), as Retrofit reads it.
 */
class UserStatusCheckResponse
