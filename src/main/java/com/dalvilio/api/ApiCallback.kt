/*
 * Turns Retrofit results into three outcomes for subclasses: onSuccess with the body, onFailure
 * with a server or HTTP message, and onError with an ApiError when no response arrives. Subclasses
 * implement only those three methods.
 */
package com.dalvilio.api

import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

abstract class ApiCallback<T> : Callback<T> {

  override fun onFailure(call: Call<T>, t: Throwable) {
    // Cancellation is checked first, so a cancelled call gives API_CALL_CANCEL whatever the
    // throwable is, and every case uses code -999.
    onError(
        if (call.isCanceled)
          ApiError(ApiError.ErrorType.API_CALL_CANCEL, "Unable to connect to server.", -999)
        else
          when (t) {
            is UnknownHostException -> ApiError(ApiError.ErrorType.NETWORK, "Unable to connect to server.", -999)
            else ->
              ApiError(ApiError.ErrorType.UNEXPECTED, "Unable to connect to server.\nTry after sometime.", -999)
          }
    )
  }

  override fun onResponse(call: Call<T>, response: Response<T>) {
    if (response.isSuccessful)
      onSuccess(response.body(), "")
    else {
      val strResponse = response.errorBody()?.string()
      try {
        // Null, non-array or empty error text throws and falls back to response.message(), and
        // "Description" is preferred over "description".
        val respObj = JSONArray(strResponse)[0] as JSONObject
        if (respObj.has("Description"))
          onFailure(respObj["Description"].toString())
        else onFailure(
            if (respObj.has("description"))
              respObj["description"].toString()
            else
              response.message()
        )
      } catch (ex: Exception) {
        onFailure(response.message())
      }
    }
  }

  abstract fun onSuccess(data: T?, message: String?)

  abstract fun onFailure(message: String)

  abstract fun onError(error: ApiError)
}
