package g3.videov2.module.uihome.retrofit.api

import contentserver.ContentServer
import lib.managerstorage.ManagerStorage
import org.junit.Assert.assertNotNull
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
        try {
            val service = Retrofit.Builder()
                .baseUrl(ManagerStorage.baseUrl(RuntimeEnvironment.getApplication()) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(TopAppApiService::class.java)
            assertNotNull(service.getApiDataTopApp("API/TopApp/top_app.json").blockingGet())
            assertNotNull(service.getApiLocation("API/TopApp/ip_location.json").blockingGet())
        } finally {
            server.stop()
            System.clearProperty("content.server.url")
        }
    }
}
