package com.rentalio.services.RetrofitServices

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private lateinit var retrofit : Retrofit


    @JvmStatic
    val client: Retrofit
        get() {
            // log request and response lines only
            val interceptor = HttpLoggingInterceptor()
            // BASIC level logs method, URL, status and timing, without headers or bodies.
            interceptor.level = HttpLoggingInterceptor.Level.BASIC
            val httpClient = OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build()
            // Each read of client builds a new OkHttpClient and Retrofit and overwrites the field,
            // so the field only ever holds the last instance built.
            retrofit = Retrofit.Builder()
                .baseUrl("https://reqres.in")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
            return retrofit
        }
}
