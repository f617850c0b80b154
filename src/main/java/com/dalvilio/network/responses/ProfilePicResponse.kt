/*
 * Gson model wrapping a ProfilePicObj under "response", with BaseResponse fields added.
 */
package com.dalvilio.network.responses

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProfilePicResponse(
    @SerializedName("response")
    var response: ProfilePicObj? = null
) : BaseResponse()
