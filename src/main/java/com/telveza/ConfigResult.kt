/*
 * Describes the configuration JSON that the API service returns. Gson fills each property from the
 * JSON key named in its SerializedName, and Keep stops shrinking from removing or renaming the
 * class.
 */
package com.telveza

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ConfigResult(
    @SerializedName("desktopHost") val desktopHost: String,
    @SerializedName("mobileHost") val mobileHost: String,
    @SerializedName("secureHost") val secureHost: String,
    @SerializedName("initialURL") val initialURL: String,
    @SerializedName("enableWindowOpen") val enableWindowOpen: Boolean,
    @SerializedName("restrictAccessPolicy") val restrictAccessPolicy: Boolean,
    @SerializedName("restrictedAccessUrls") val restrictedAccessUrls: List<String>,
    @SerializedName("allowedSuffixDomains") val allowedSuffixDomains: List<String>,
    @SerializedName("allowedHostnames") val allowedHostnames: List<String>,
    @SerializedName("redirects") val redirects: Map<String, Map<String, String>>,
    @SerializedName("cookies") val cookies: String,
    @SerializedName("userAgent") val userAgent: String
)
