/*
 * Gson model whose "response" object holds a note status, with BaseResponse fields added.
 */
package com.dalvilio.network.responses

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NoteResponse(
    @SerializedName("response")
    var noteStatus: NoteStatus? = null
) : BaseResponse()
