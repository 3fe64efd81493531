/*
 * Retrofit interface for two face endpoints, each sending a request body with the access token as
 * a query parameter and returning an rx Observable of the parsed response.
 */
package com.drarolin.net.library.device.inter;

import com.drarolin.net.library.device.bean.CheckPersonEntity;
import com.drarolin.net.library.device.bean.FaceverifyEntity;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface BaiDuApiService {
    /**
     * Paths are relative, so the full URL depends on the Retrofit base URL.
     */
    @POST("detect")
    Observable<CheckPersonEntity> checkPersonFace(@Query("access_token") String token, @Body RequestBody requestBody);

    @POST("faceverify")
    Observable<FaceverifyEntity> faceverify(@Query("access_token") String token, @Body RequestBody requestBody);
}
