/*
 * Gson maps this banner request body to the JSON keys command and sessLang.
 */
package com.dalvilio.network.requests;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BannerRequest {

    @SerializedName("command")
    String command = null;

    @SerializedName("sessLang")
    String sessLang = null;
}
