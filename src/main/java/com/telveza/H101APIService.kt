/*
 * Builds the Retrofit client for the webview config endpoint. Before building it, a per-install ID
 * is loaded once under a lock and stored in Installation.id. That ID is given to an
 * InstallationIdInterceptor on the OkHttp client.
 */
package com.telveza

import okhttp3.OkHttpClient

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface H101APIService {
    /**
     * Retrofit returns an unexecuted Call, so the caller must run execute or enqueue to fetch the
     * ConfigResult.
     */
    @GET("/mobile_app_v1/webview/get_config")
    fun getConfig(): Call<ConfigResult>

    companion object {
        fun create(context: MainActivity): H101APIService {
            val clientBuilder = OkHttpClient.Builder()

            // Per-install ID: created once as a random UUID in the files dir, then cached
            val sharedId = synchronized(Installation::class.java) {
                // The check and the file creation both run under the lock on Installation's class,
                // so concurrent create calls load the ID only once.
                if (Installation.id == null) {
                    val file = File(context.filesDir, "INSTALLATION")
                    try {
                        if (!file.exists()) {
                            val stream = FileOutputStream(file)
                            stream.write(UUID.randomUUID().toString().toByteArray())
                            stream.close()
                        }
                        Installation.id = Installation.read(file)
                    } catch (e: Exception) {
                        // Any I/O failure escapes unchecked, so create throws instead of returning
                        // a client.
                        throw RuntimeException(e)
                    }
                }
                Installation.id
            }
            val headerInterceptor = InstallationIdInterceptor(sharedId)
            // Registered as an application interceptor, it runs once for each call made by this
            // client.
            clientBuilder.interceptors().add(headerInterceptor)

            val client = clientBuilder.build()
            return Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("api.url", "https://api.101hotels.com"))
                .build()
                .create(H101APIService::class.java)
        }
    }
}
