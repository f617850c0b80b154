/*
 * Gson model mapping the "UserProfile" key, which defaults to null.
 */
package com.dalvilio.network.responses

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProfilePicObj(
    @SerializedName("UserProfile")
    var userProfile: String? = null
)
