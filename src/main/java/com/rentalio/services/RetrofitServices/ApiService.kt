/*
 * Declares a Retrofit interface for five account and access-code endpoints. Each endpoint has an
 * absolute URL, which Retrofit uses in place of the base URL of whatever instance creates it. Each
 * method returns an unexecuted Call, so the caller chooses execute or enqueue and handles the
 * typed response. Four methods send a caller-built Authorization header and the token request
 * sends none. Request bodies are prebuilt RequestBody objects that Retrofit sends without running
 * a converter.
 */
package com.rentalio.services.RetrofitServices

import com.rentalio.services.kitaboo.response.DuplicateAccessCodeResponse
import com.rentalio.services.kitaboo.response.EmailVerificationResponse
import com.rentalio.services.kitaboo.response.GetJWTokenResponse
import com.rentalio.services.kitaboo.response.RedeemAccessCodeResponse
import com.rentalio.services.kitaboo.response.UserStatusCheckResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {

    // Redeem API
    @POST("https://books.example/api/api")
    fun redeemAccessCodeRequest(@Header("Authorization") Authorization: String,
                                @Body body : RequestBody) : Call<RedeemAccessCodeResponse>


   //Get JWT Register Token
    @POST("https://books.example/api/item")
    fun  getJWTokenRequest(@Body body : RequestBody) : Call<GetJWTokenResponse>



    //Duplicate Code Check API
    @GET("https://books.example/api/item/{access_code}")
    fun  checkAccessCodeDuplicate(@Header("Authorization") Authorization: String,
                                  @Path("access_code") access_code:String): Call<DuplicateAccessCodeResponse>


    //User Status check API
    @POST("https://books.example/api/accountStatusCheck")
    fun checkUserActiveOrNot(@Header("Authorization") Authorization: String): Call<UserStatusCheckResponse>


    // Email Verification API
    @POST("https://books.example/api/resentEmailVerification")
    fun  EmailVerificationResponse(@Header("Authorization") Authorization: String,
                                   @Body body : RequestBody) : Call<EmailVerificationResponse>

}
