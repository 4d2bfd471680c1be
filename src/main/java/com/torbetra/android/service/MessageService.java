/*
 * Declares the message endpoints. Every method is a GET that carries timestamp, nonce and sign
 * query parameters supplied by the caller. Eight methods share the path messages/list.json and
 * differ only in the src_type and page values the caller passes and in the declared reply type.
 * Retrofit builds the same URL for any two of them when given equal arguments.
 */
package com.torbetra.android.service;

import com.torbetra.android.models.bizz.BaseNoticeItem;
import com.torbetra.android.models.message.BillInfoClass;
import com.torbetra.android.models.message.MessageCenterListClass;
import com.torbetra.android.service.httpbody.ErrorResponse;

import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface MessageService {
    /**
     * The message center list takes no page, only the three signing parameters.
     */
    @GET("messages.json")
    Call<MessageCenterListClass> getMessageList(@Query("timestamp") String timestamp,
                                                @Query("nonce") String nonce,
                                                @Query("sign") String sign);

    /**
     * The reply is parsed as a JSON array of BillInfoClass. The int parameters are always sent, so
     * src_type and page cannot be omitted.
     */
    @GET("messages/list.json")
    Call<List<BillInfoClass>> getOrderNoticeList(@Query("src_type") int type,
                                                 @Query("page") int page,
                                                 @Query("timestamp") String timestamp,
                                                 @Query("nonce") String nonce,
                                                 @Query("sign") String sign);

    /**
     * Unlike the other list methods this one uses ms/notices.json, and page is an Integer, so a
     * null page is dropped from the query.
     */
    @GET("ms/notices.json")
    Call<List<BaseNoticeItem>> getSystemMessageList(@Query("page") Integer page,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("nonce") String nonce,
                                                     @Query("sign") String sign);

    /**
     * Same request as getOrderNoticeList, but the body is converted into a single ErrorResponse
     * rather than a list.
     */
    @GET("messages/list.json")
    Call<ErrorResponse> getSystemNoticeList(@Query("src_type") int type,
                                            @Query("page") int page,
                                            @Query("timestamp") String timestamp,
                                            @Query("nonce") String nonce,
                                            @Query("sign") String sign);

    /**
     * Same request shape as getSystemNoticeList. Nothing in the declaration fixes src_type, so the
     * caller must pass the intended value.
     */
    @GET("messages/list.json")
    Call<ErrorResponse> getRelevanceNoticeList(@Query("src_type") int type,
                                               @Query("page") int page,
                                               @Query("timestamp") String timestamp,
                                               @Query("nonce") String nonce,
                                               @Query("sign") String sign);

    @GET("messages/list.json")
    Call<ErrorResponse> getChannelNoticeList(@Query("src_type") int type,
                                             @Query("page") int page,
                                             @Query("timestamp") String timestamp,
                                             @Query("nonce") String nonce,
                                             @Query("sign") String sign);

    /**
     * As with each method here, the returned Call runs once; a repeat needs clone() or a new call.
     */
    @GET("messages/list.json")
    Call<ErrorResponse> getStatisticsNoticeList(@Query("src_type") int type,
                                                @Query("page") int page,
                                                @Query("timestamp") String timestamp,
                                                @Query("nonce") String nonce,
                                                @Query("sign") String sign);

    @GET("messages/list.json")
    Call<ErrorResponse> getWithdrawNoticeList(@Query("src_type") int type,
                                                @Query("page") int page,
                                                @Query("timestamp") String timestamp,
                                                @Query("nonce") String nonce,
                                                @Query("sign") String sign);

    @GET("messages/list.json")
    Call<ErrorResponse> getRechargeNoticeList(@Query("src_type") int type,
                                              @Query("page") int page,
                                              @Query("timestamp") String timestamp,
                                              @Query("nonce") String nonce,
                                              @Query("sign") String sign);

    /**
     * The last of the eight messages/list.json methods. All of them reply as ErrorResponse except
     * getOrderNoticeList.
     */
    @GET("messages/list.json")
    Call<ErrorResponse> getRegisterNoticeList(@Query("src_type") int type,
                                              @Query("page") int page,
                                              @Query("timestamp") String timestamp,
                                              @Query("nonce") String nonce,
                                              @Query("sign") String sign);
}
