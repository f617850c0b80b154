/*
 * Holds the common fields of an API reply, which Gson binds by the keys in the annotations:
 * version strings, a force-update flag, AppBlock, cmd, status and a response message. Every field
 * is nullable and stays null unless a constructor or setter fills it. UploadModule reads getStatus
 * and getResponseMessage to choose between its success and error callbacks, and treats status "1"
 * as success. The masked constructor picks which arguments to drop, then delegates to the full
 * constructor.
 */
package com.dalvilio.network.responses;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base response of API call
 */
@Keep
public class BaseResponse {
    /**
     * Raw string from the "Version" key, kept apart from the per-platform android_version and
     * ios_version values.
     */
    @Nullable
    @SerializedName("Version")
    private String version;
    @Nullable
    @SerializedName("android_version")
    private String androidVersion;
    @Nullable
    @SerializedName("ios_version")
    private String iosVersion;
    /**
     * Boxed so that a reply without forceUpdate stays null, distinct from an explicit false.
     */
    @Nullable
    @SerializedName("forceUpdate")
    private Boolean forceUpdate;
    @Nullable
    @SerializedName("AppBlock")
    private String appBlock;
    @Nullable
    @SerializedName("cmd")
    private String cmd;
    @Nullable
    @SerializedName("status")
    private String status;
    /**
     * Text that UploadModule passes to the JS success or error callback unchanged, whichever
     * branch it takes.
     */
    @Nullable
    @SerializedName("response_messege")
    private String responseMessage;

    /**
     * Assigns all eight values as given, nulls included, with no validation.
     */
    public BaseResponse(@Nullable String version, @Nullable String androidVersion, @Nullable String iosVersion, @Nullable Boolean forceUpdate, @Nullable String appBlock, @Nullable String cmd, @Nullable String status, @Nullable String responseMessage) {
        this.version = version;
        this.androidVersion = androidVersion;
        this.iosVersion = iosVersion;
        this.forceUpdate = forceUpdate;
        this.appBlock = appBlock;
        this.cmd = cmd;
        this.status = status;
        this.responseMessage = responseMessage;
    }

    /**
     * Delegates with eight nulls, leaving every field unset until Gson or a setter fills it.
     */
    public BaseResponse() {
        this(null, null, null, null, null, null, null, null);
    }

    // Each set bit of the mask replaces the matching argument with null
    public BaseResponse(@Nullable String version, @Nullable String androidVersion, @Nullable String iosVersion, @Nullable Boolean forceUpdate, @Nullable String appBlock, @Nullable String cmd, @Nullable String status, @Nullable String responseMessage, int mask, DefaultConstructorMarker marker) {
        // Example: mask 9 is 1 | 8, so version and forceUpdate become null while the other six
        // arguments pass through; the marker argument is never read.
        this((mask & 1) != 0 ? null : version, (mask & 2) != 0 ? null : androidVersion, (mask & 4) != 0 ? null : iosVersion, (mask & 8) != 0 ? null : forceUpdate, (mask & 16) != 0 ? null : appBlock, (mask & 32) != 0 ? null : cmd, (mask & 64) != 0 ? null : status, (mask & 128) != 0 ? null : responseMessage);
    }

    @Nullable
    public final String getAndroidVersion() {
        return this.androidVersion;
    }

    @Nullable
    public final String getAppBlock() {
        return this.appBlock;
    }

    @Nullable
    public final String getCmd() {
        return this.cmd;
    }

    /**
     * Callers must handle null as well as true and false.
     */
    @Nullable
    public final Boolean getForceUpdate() {
        return this.forceUpdate;
    }

    @Nullable
    public final String getIosVersion() {
        return this.iosVersion;
    }

    @Nullable
    public final String getResponseMessage() {
        return this.responseMessage;
    }

    /**
     * Holds the server's success flag as a string; UploadModule compares it with "1".
     */
    @Nullable
    public final String getStatus() {
        return this.status;
    }

    @Nullable
    public final String getVersion() {
        return this.version;
    }

    public final void setAndroidVersion(@Nullable String str) {
        this.androidVersion = str;
    }

    public final void setAppBlock(@Nullable String str) {
        this.appBlock = str;
    }

    public final void setCmd(@Nullable String str) {
        this.cmd = str;
    }

    public final void setForceUpdate(@Nullable Boolean bool) {
        this.forceUpdate = bool;
    }

    public final void setIosVersion(@Nullable String str) {
        this.iosVersion = str;
    }

    public final void setResponseMessage(@Nullable String str) {
        this.responseMessage = str;
    }

    public final void setStatus(@Nullable String str) {
        this.status = str;
    }

    public final void setVersion(@Nullable String str) {
        this.version = str;
    }
}
