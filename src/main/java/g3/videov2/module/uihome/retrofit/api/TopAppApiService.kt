/*
 * Retrofit interface whose two GET calls take the full request URL at call time and emit the
 * parsed body once as an RxJava Single.
 */
package g3.videov2.module.uihome.retrofit.api

import g3.example.utils.location.entities.IpLocation
import g3.musiceditor.util.location.entities.TopAppResponseModel
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

interface TopAppApiService {
    @GET
    fun getApiDataTopApp(@Url name : String): Single<TopAppResponseModel>


    @GET
    fun getApiLocation(@Url name : String) : Single<IpLocation>
}
