/*
 * Retrofit interface that posts grant type, client id and client secret as form fields to "token"
 * and emits the parsed OAuth result.
 */
package com.drarolin.net.library.device.inter;

import com.drarolin.net.library.device.bean.BaiduOauthEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface BaiduOauthService {
    @FormUrlEncoded
    @POST("token")
    Observable<BaiduOauthEntity> BaiduOauthToken(@Field("grant_type") String grant_type, @Field("client_id") String key, @Field("client_secret") String secret);
}
