/*
 * Checks that TopAppApiService, built with Retrofit, Gson and RxJava2 on ManagerStorage's base
 * URL, fetches the two top-app JSON files from a local ContentServer. An OkHttp interceptor
 * records each request path together with the body the server returned. The records must match, in
 * order, the files read from disk. The finally block stops the server and clears the property even
 * when an assertion fails.
 */
package g3.videov2.module.uihome.retrofit.api

import contentserver.ContentServer
import lib.managerstorage.ManagerStorage
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TopAppApiServiceTest {
    @Test
    fun callsTheContentServerThroughRetrofit() {
        val server = ContentServer(File("stubs/content")).start()
        System.setProperty("content.server.url", server.url)
        // each answer as "path body", the body as the server sent it
        val served = ArrayList<String>()
        try {
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request()).also { served.add(chain.request().url().encodedPath() + " " + it.peekBody(65536).string()) }
            }.build()
            val service = Retrofit.Builder()
                .baseUrl(ManagerStorage.baseUrl(RuntimeEnvironment.getApplication()) + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(TopAppApiService::class.java)
            service.getApiDataTopApp("API/TopApp/top_app.json").blockingGet()
            service.getApiLocation("API/TopApp/ip_location.json").blockingGet()
            assertEquals(listOf("top_app.json", "ip_location.json").map { "/API/TopApp/$it " + File("stubs/content/API/TopApp/$it").readText() }, served)
        } finally {
            server.stop()
            System.clearProperty("content.server.url")
        }
    }
}
