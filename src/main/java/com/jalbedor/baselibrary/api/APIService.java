package com.jalbedor.baselibrary.api;

import com.jalbedor.baselibrary.bean.ApiResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 上报接口
 */
public interface APIService {

    @FormUrlEncoded
    @POST("api/report")
    Call<ApiResult<Object>> report(@Field("androidId") String androidId, @Field("version") String version,
                                   @Field("pkg") String pkg, @Field("manufacturer") String manufacturer,
                                   @Field("model") String model, @Field("msg") String msg);

    @FormUrlEncoded
    @POST("api/snmiReport")
    Call<ApiResult<Object>> snmiReport(@Field("androidId") String androidId, @Field("version") String version,
                                       @Field("pkg") String pkg, @Field("time") String time,
                                       @Field("title") String title, @Field("content") String content,
                                       @Field("info") String info);
}
