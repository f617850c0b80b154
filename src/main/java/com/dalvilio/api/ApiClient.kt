/*
 * Builds one Retrofit on first call and keeps it in retrofit, so every later call returns that
 * same instance, whatever context it gets. The base URL is read from the first context only.
 */
package com.dalvilio.api

import android.content.Context
import com.inshaee.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit that ApiService runs on, with Gson, on the base URL of the string
 * api_base_url.
 */
object ApiClient {

  private var retrofit: Retrofit? = null

  @JvmStatic
  fun getRetrofit(context: Context): Retrofit {
    return retrofit
        ?: Retrofit.Builder()
            .baseUrl(context.getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { retrofit = it }
  }
}
