/*
 * Declares the shop-function endpoints: home slider posters, the finance summary and trade pages,
 * order lists and details, ticket scanning, refund decisions, shipping, withdrawal, bank cards,
 * and accepting or refusing orders. Most order actions put the order id into the path and send a
 * SimpleSignModel body. Several queries take timestamp, nonce and sign values from the caller.
 * Actions that only report an outcome parse the reply as ErrorResponse.
 */
package com.torbetra.android.service;

import com.torbetra.android.models.function.AddCardsItemClass;
import com.torbetra.android.models.function.FinanceListClass;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.models.function.ScanDimension;
import com.torbetra.android.models.function.SendExpressClass;
import com.torbetra.android.models.function.SimpleSignModel;
import com.torbetra.android.models.function.SliderClass;
import com.torbetra.android.models.function.UserFinanceDetailClass;
import com.torbetra.android.models.function.WithDrawClass;
import com.torbetra.android.service.httpbody.ErrorResponse;

import java.util.HashMap;
import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface FunctionService {
    @GET("app_posters.json")
    Call<List<SliderClass>> requestSlider(@QueryMap HashMap<String,String> options);

    @GET("account_vouchers/new.json")
    Call<UserFinanceDetailClass> getUserFinanceDetail(@Query("timestamp")String timestamp,
                                                      @Query("nonce")String nonce,
                                                      @Query("sign")String sign);

    @GET("trades.json")
    Call<FinanceListClass> getFinanceList(@Query("page")Integer page,
                                          @Query("timestamp")String timestamp,
                                          @Query("nonce")String nonce,
                                          @Query("sign")String sign);
    @GET("orders.json")
    Call<List<OrderListClass>> getOrderList(@QueryMap HashMap<String, String> options);

    /**
     * orderID is substituted into {order_id} with Retrofit's path encoding, and the options are
     * appended as query parameters.
     */
    @GET("orders/{order_id}.json")
    Call<OrderListClass> getOrderDetail(@Path("order_id") String orderID,
                                        @QueryMap HashMap<String, String> options);

    @POST("orders/cash_search.json")
    Call<OrderListClass> scanDimension(@Body ScanDimension dimension);

    /**
     * Posts to the same path and body type as scanDimension, so both methods build the same
     * request and expect the same response type.
     */
    @POST("orders/cash_search.json")
    Call<OrderListClass> checkTicket(@Body ScanDimension dimension);

    @POST("orders/{order_id}/agree_refund.json")
    Call<ErrorResponse> AgreeDrawback(@Path("order_id") String orderID,
                                      @Body SimpleSignModel body);

    /**
     * Same shape as AgreeDrawback; only the agree_refund2 path differs.
     */
    @POST("orders/{order_id}/agree_refund2.json")
    Call<ErrorResponse> AgreeDrawbackWithPackage(@Path("order_id") String orderID,
                                                 @Body SimpleSignModel body);

    @POST("orders/{order_id}/reject_refund.json")
    Call<ErrorResponse> DisagreeDrawback(@Path("order_id") String orderID,
                                         @Body SimpleSignModel body);

    @POST("orders/{order_id}/deliver.json")
    Call<ErrorResponse> sendSpecialExpress(@Path("order_id") String orderID,
                                           @Body SendExpressClass body);

    /**
     * Withdrawal and card addition send only a body, with no order id in the path.
     */
    @POST("account_vouchers.json")
    Call<ErrorResponse> withdrawDeposit(@Body WithDrawClass withDraw);

    @POST("account_cards.json")
    Call<ErrorResponse> addUserCards(@Body AddCardsItemClass addCardsItemClass);

    @POST("orders/{order_id}/receive.json")
    Call<ErrorResponse> ReceivePackage(@Path("order_id")String orderID,
                                       @Body SimpleSignModel body);

    /**
     * Accept and refuse both take the order id in the path and a SimpleSignModel body.
     */
    @POST("orders/{order_id}/confirm.json")
    Call<ErrorResponse> acceptOrder(@Path("order_id")String orderID,
                                    @Body SimpleSignModel body);

    @POST("orders/{order_id}/reject.json")
    Call<ErrorResponse> refuseOrder(@Path("order_id")String orderID,
                                    @Body SimpleSignModel body);
}
