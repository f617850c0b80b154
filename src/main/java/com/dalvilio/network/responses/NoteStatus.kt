/*
 * Gson model holding the "status" string, which defaults to null.
 */
package com.dalvilio.network.responses

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NoteStatus(
    @SerializedName("status")
    var status: String? = null
)
