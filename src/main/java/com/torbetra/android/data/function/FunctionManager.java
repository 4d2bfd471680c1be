/*
 * Sends this app's order, finance, card, withdrawal, scan and slider requests through a Retrofit
 * FunctionService and gives the caller no return value. Each public method builds a request body
 * or parameter map and enqueues the call asynchronously. The callback is bound to an event class
 * specific to that request, so results reach the rest of the app only through that callback. Most
 * methods take a fresh SHA1 from MD5.encryptToSHA and copy its time, random number and signature
 * into the request. The finance methods take those three values from the caller instead, and the
 * scan, card and withdrawal methods add none here.
 */
package com.torbetra.android.data.function;

import com.torbetra.android.data.DataManager;
import com.torbetra.android.events.function.AcceptOrderResultEvent;
import com.torbetra.android.events.function.AddAlipayResultEvent;
import com.torbetra.android.events.function.AddBankCardResultEvent;
import com.torbetra.android.events.function.RefuseOrderResultEvent;
import com.torbetra.android.events.function.RequestDisagreeDrawBackEvent;
import com.torbetra.android.events.function.RequestDrawBackOfEntryEvent;
import com.torbetra.android.events.function.RequestDrawBackWithPackageEvent;
import com.torbetra.android.events.function.RequestFinanceListResultEvent;
import com.torbetra.android.events.function.RequestOrderDetailResultEvent;
import com.torbetra.android.events.function.RequestOrderListResultEvent;
import com.torbetra.android.events.function.RequestReceivePackageEvent;
import com.torbetra.android.events.function.RequestSliderListResultEvent;
import com.torbetra.android.events.function.RequestSpecialExpressResultEvent;
import com.torbetra.android.events.function.RequestUserFinanceDetailResultEvent;
import com.torbetra.android.events.function.RequestWithDrawResultEvent;
import com.torbetra.android.events.function.ScanDimensionResultEvent;
import com.torbetra.android.events.function.ScanOrderNumberResultEvent;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.function.AddCardsItemClass;
import com.torbetra.android.models.function.FinanceListClass;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.models.function.RequestOrderListClass;
import com.torbetra.android.models.function.ScanDimension;
import com.torbetra.android.models.function.SendExpressClass;
import com.torbetra.android.models.function.SimpleSignModel;
import com.torbetra.android.models.function.SliderClass;
import com.torbetra.android.models.function.UserFinanceDetailClass;
import com.torbetra.android.models.function.WithDrawClass;
import com.torbetra.android.service.FunctionService;
import com.torbetra.android.service.base.ServiceCallback;
import com.torbetra.android.service.base.ServiceGenerator;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.utils.MD5;

import java.util.HashMap;
import java.util.List;

import retrofit.Call;

public class FunctionManager extends DataManager {
    /**
     * Stays null until the first getInstance call creates the single shared manager.
     */
    private static FunctionManager instance = null;
    /**
     * Built once, when the single instance is constructed, so every request from this manager goes
     * through the same service proxy.
     */
    private FunctionService functionService = ServiceGenerator.createService(FunctionService.class);
    private FunctionManager() {}

    /**
     * Synchronized so that two threads calling at the same time cannot each construct an instance.
     * The first call creates it and later calls return that same object.
     */
    public static synchronized FunctionManager getInstance() {
        if (null == instance) {
            instance = new FunctionManager();
        }
        return instance;
    }

    // 请求轮播图资源
    public void requestSliderResource() {
        // Timestamp, nonce and signature must all come from the same SHA1 so they match. A new SHA1
        // is taken for every request and never reused.
        SHA1 sh1 = MD5.encryptToSHA();
        HashMap<String, String> map = new HashMap<>();
        map.put("timestamp", "" + sh1.time);
        map.put("nonce", "" + sh1.randomNumber);
        map.put("sign", sh1.signature);

        // Only the three signing entries are sent, with no filter or page parameter.
        Call<List<SliderClass>> call = functionService.requestSlider(map);
        call.enqueue(new ServiceCallback<>(RequestSliderListResultEvent.class));
    }

    // 获取扫描结果
    public void getScanDimenResult(ScanDimension info) {
        // No signing values are added here, so the ScanDimension is sent exactly as the caller
        // filled it. The order-number check below uses the same body and response types and
        // differs only in the service call and the result event.
        Call<OrderListClass> call = functionService.scanDimension(info);
        call.enqueue(new ServiceCallback<>(ScanDimensionResultEvent.class));
    }

    // 获取核对单号结果
    public void getOrderNumberResult(ScanDimension info) {
        Call<OrderListClass> call = functionService.checkTicket(info);
        call.enqueue(new ServiceCallback<>(ScanOrderNumberResultEvent.class));
    }

    // 获取财务流水列表
    public void getFinanceList(int page, String time, String randomNumber, String sign) {
        // Unlike most methods here, this one creates no SHA1. The caller must pass time,
        // randomNumber and sign taken from one SHA1 so they match, and page is passed through with
        // no lower-bound check.
        Call<FinanceListClass> call = functionService.getFinanceList(page, time, randomNumber, sign);
        call.enqueue(new ServiceCallback<>(RequestFinanceListResultEvent.class));
    }

    // 获取用户财务详情
    public void getUserFinanceDetail(String time, String randomNumber, String sign) {
        // The caller supplies all three signing values here as well, and they are forwarded
        // unchanged.
        Call<UserFinanceDetailClass> call = functionService.getUserFinanceDetail(time, randomNumber, sign);
        call.enqueue(new ServiceCallback<>(RequestUserFinanceDetailResultEvent.class));
    }

    // 添加银行卡或支付宝
    public void addBankCards(AddCardsItemClass itemClass) {
        // The call is built before the branch, and the two branches differ only in which event the
        // result is reported under.
        Call<ErrorResponse> call = functionService.addUserCards(itemClass);
        // Only the exact value "1" routes the result to the bank-card event. Any other value,
        // including null, goes to the Alipay event. Putting the literal first avoids a null
        // dereference on cashType, but card itself must not be null.
        if ("1".equals(itemClass.card.cashType)) {
            call.enqueue(new ServiceCallback<>(AddBankCardResultEvent.class));
        } else {
            call.enqueue(new ServiceCallback<>(AddAlipayResultEvent.class));
        }

    }

    // 提现功能
    public void withDraw(WithDrawClass itemClass) {
        // No signing values are added here, so the WithDrawClass is sent exactly as the caller
        // filled it.
        Call<ErrorResponse> call = functionService.withdrawDeposit(itemClass);
        call.enqueue(new ServiceCallback<>(RequestWithDrawResultEvent.class));
    }

    // 订单功能
    // 请求订单列表
    public void requestOrderList(RequestOrderListClass orderListClass, String orderType, int page) {
        SHA1 sh1 = MD5.encryptToSHA();
        HashMap<String, String> map = new HashMap<>();
        // The filter fields share one map with the signing values. HashMap accepts null values, so
        // an unset filter stays in the map as a key with a null value.
        map.put("q[created_at_eq]", orderListClass.createTime);
        map.put("q[travel_date_eq]", orderListClass.travelTime);
        map.put("q[status_eq]", orderListClass.status);
        map.put("order_type", orderType);
        // page becomes text here, so 2 becomes "2". It is not checked against a lower bound.
        map.put("page", "" + page);

        map.put("timestamp", "" + sh1.time);
        map.put("nonce", "" + sh1.randomNumber);
        map.put("sign", sh1.signature);

        Call<List<OrderListClass>> call = functionService.getOrderList(map);
        call.enqueue(new ServiceCallback<>(RequestOrderListResultEvent.class));
    }

    // 请求详细订单
    public void requestOrderDetail(String orderId) {
        SHA1 sh1 = MD5.encryptToSHA();
        HashMap<String, String> map = new HashMap<>();
        map.put("timestamp", "" + sh1.time);
        map.put("nonce", "" + sh1.randomNumber);
        map.put("sign", sh1.signature);
        // orderId goes as its own argument, while the map holds only the signing entries.
        Call<OrderListClass> call = functionService.getOrderDetail(orderId, map);
        call.enqueue(new ServiceCallback<>(RequestOrderDetailResultEvent.class));
    }

    // 请求订单接单
    public void requestAcceptOrder(String id) {
        SHA1 sh1 = MD5.encryptToSHA();
        // SimpleSignModel carries the signing values in a body rather than a map. Fields not set
        // here, such as reason and reasonType, keep whatever defaults SimpleSignModel gives them.
        SimpleSignModel model = new SimpleSignModel();
        model.randomNumber = "" + sh1.randomNumber;
        model.time = "" + sh1.time;
        model.signature = sh1.signature;
        Call<ErrorResponse> call = functionService.acceptOrder(id, model);
        call.enqueue(new ServiceCallback<>(AcceptOrderResultEvent.class));
    }

    // 请求订单拒绝接单
    public void requestRefuseOrder(String id, String type, String reason) {
        SHA1 sh1 = MD5.encryptToSHA();
        SimpleSignModel model = new SimpleSignModel();
        model.randomNumber = "" + sh1.randomNumber;
        model.time = "" + sh1.time;
        model.signature = sh1.signature;
        // The free-text reason and its type travel in the same body as the signature.
        model.reason = reason;
        model.reasonType = type;
        Call<ErrorResponse> call = functionService.refuseOrder(id, model);
        call.enqueue(new ServiceCallback<>(RefuseOrderResultEvent.class));
    }

    // 订单发货
    public void sendExpress(String orderId, int logisticsCompanyId, String name, String number, boolean showName) {
        SHA1 sh1 = MD5.encryptToSHA();
        SendExpressClass sendItem = new SendExpressClass();
        // The logistics company id goes in the body's id field, while the order id is passed
        // separately to the service call.
        sendItem.id = logisticsCompanyId;
        sendItem.number = number;
        // When showName is false, the name argument is ignored and the body's name field keeps its
        // default from SendExpressClass.
        if (showName) {
            sendItem.name = name;
        }
        // This body names its signing fields nonce and sign, not the randomNumber and signature
        // used by SimpleSignModel.
        sendItem.time = "" + sh1.time;
        sendItem.nonce = "" + sh1.randomNumber;
        sendItem.sign = sh1.signature;
        Call<ErrorResponse> call = functionService.sendSpecialExpress(orderId, sendItem);
        call.enqueue(new ServiceCallback<>(RequestSpecialExpressResultEvent.class));
    }

    // 同意退单
    public void agreeDrawBackOfEntry(String id) {
        SHA1 sh1 = MD5.encryptToSHA();
        SimpleSignModel model = new SimpleSignModel();
        model.randomNumber = "" + sh1.randomNumber;
        model.time = "" + sh1.time;
        model.signature = sh1.signature;
        // The signed body is the same as for accepting an order; only the service call and the
        // result event differ.
        Call<ErrorResponse> call = functionService.AgreeDrawback(id, model);
        call.enqueue(new ServiceCallback<>(RequestDrawBackOfEntryEvent.class));
    }

    // 寄回后同意退单
    public void agreeDrawBackWithPackage(String id) {
        SHA1 sh1 = MD5.encryptToSHA();
        SimpleSignModel model = new SimpleSignModel();
        model.randomNumber = "" + sh1.randomNumber;
        model.time = "" + sh1.time;
        model.signature = sh1.signature;
        // This differs from agreeDrawBackOfEntry only in the service call and the result event, so
        // listeners can tell the two outcomes apart.
        Call<ErrorResponse> call = functionService.AgreeDrawbackWithPackage(id, model);
        call.enqueue(new ServiceCallback<>(RequestDrawBackWithPackageEvent.class));
    }

    // 特产退单拒绝退单
    public void disagreeSpecialtyDrawBack(String id, String reason) {
        SHA1 sh1 = MD5.encryptToSHA();
        SimpleSignModel model = new SimpleSignModel();
        model.randomNumber = "" + sh1.randomNumber;
        model.time = "" + sh1.time;
        model.signature = sh1.signature;
        // Only reason is set. Unlike requestRefuseOrder, no reasonType goes in the body.
        model.reason = reason;
        Call<ErrorResponse> call = functionService.DisagreeDrawback(id, model);
        call.enqueue(new ServiceCallback<>(RequestDisagreeDrawBackEvent.class));
    }

    // 签收快件
    public void receivePackage(String id) {
        SHA1 sh1 = MD5.encryptToSHA();
        SimpleSignModel model = new SimpleSignModel();
        model.randomNumber = "" + sh1.randomNumber;
        model.time = "" + sh1.time;
        model.signature = sh1.signature;
        Call<ErrorResponse> call = functionService.ReceivePackage(id, model);
        call.enqueue(new ServiceCallback<>(RequestReceivePackageEvent.class));
    }

}
