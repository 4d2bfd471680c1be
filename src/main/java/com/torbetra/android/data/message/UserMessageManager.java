/*
 * Requests message and notice lists through a Retrofit MessageService and reports each result only
 * through a callback bound to a request-specific event class. Every notice method raises the page
 * to at least 1 and takes a fresh SHA1 from MD5.encryptToSHA. It then passes a numeric notice
 * type, the page and the SHA1's time, random number and signature as separate arguments. Most
 * notice kinds use a fixed type constant, but getOrderNoticeListResult takes the type from its
 * caller. The system message list instead receives its page and signing values from the caller.
 */
package com.torbetra.android.data.message;

import com.torbetra.android.data.DataManager;
import com.torbetra.android.events.message.GetMessageListResultEvent;
import com.torbetra.android.events.message.GetSystemMessageListResultEvent;
import com.torbetra.android.events.message.RequestBillNoticeListResultEvent;
import com.torbetra.android.events.message.RequestChannelNoticeListResultEvent;
import com.torbetra.android.events.message.RequestRechargeNoticeListResultEvent;
import com.torbetra.android.events.message.RequestRegisterNoticeListResultEvent;
import com.torbetra.android.events.message.RequestRelevanceNoticeListResultEvent;
import com.torbetra.android.events.message.RequestStatisticsNoticeListResultEvent;
import com.torbetra.android.events.message.RequestSystemNoticeListResultEvent;
import com.torbetra.android.events.message.RequestWithdrawNoticeListResultEvent;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.bizz.BaseNoticeItem;
import com.torbetra.android.models.message.BillInfoClass;
import com.torbetra.android.models.message.MessageCenterListClass;
import com.torbetra.android.service.MessageService;
import com.torbetra.android.service.base.ServiceCallback;
import com.torbetra.android.service.base.ServiceGenerator;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.utils.MD5;

import java.util.List;

import retrofit.Call;

public class UserMessageManager extends DataManager {
    private static UserMessageManager instance = null;
    /**
     * Created once, with the single instance, and shared by every request this manager sends.
     */
    private MessageService messageService = ServiceGenerator.createService(MessageService.class);

    // Notice types
    private static final int REGISTER_TYPE = 0;
    /**
     * Each constant is sent as the type argument of its matching notice request.
     */
    private static final int SYSTEM_TYPE = 1;
    private static final int RECHARGE_TYPE = 7;
    private static final int WITHDRAW_TYPE = 8;
    private static final int CHANNEL_TYPE = 9;
    private static final int STATISTICS_TYPE = 10;
    private static final int RELEVANCE_TYPE = 11;

    private UserMessageManager() {}

    /**
     * Synchronized so that concurrent first calls cannot create two instances. Later calls return
     * the same object.
     */
    public static synchronized UserMessageManager getInstance() {
        if (null == instance) {
            instance = new UserMessageManager();
        }
        return instance;
    }

    // 查询消息列表
    public void getMessageListResult() {
        SHA1 sh1 = MD5.encryptToSHA();

        // Signing values are passed as separate arguments, all from the one SHA1 created just
        // above.
        Call<MessageCenterListClass> call = messageService.getMessageList("" + sh1.time, "" + sh1.randomNumber,
                sh1.signature);
        call.enqueue(new ServiceCallback<>(GetMessageListResultEvent.class));
    }

    // 查询系统消息列表
    public void getSystemMessageListResult(int page, String time, String randomNumber, String sign) {
        // Unlike the notice methods, this one creates no SHA1 and does not clamp page. The caller
        // must pass matching time, randomNumber and sign values.
        Call<List<BaseNoticeItem>> call = messageService.getSystemMessageList(page, time, randomNumber, sign);
        call.enqueue(new ServiceCallback<>(GetSystemMessageListResultEvent.class));
    }

    // 注册消息
    public void getRegisterNoticeListResult(int page) {
        // Pages start at 1, so a page of 0 or -5 is sent as 1, while 1 and above pass through
        // unchanged.
        if (page < 1) {
            page = 1;
        }
        SHA1 sh1 = MD5.encryptToSHA();
        // Register notices have their own service call. The response is typed as ErrorResponse, as
        // it is for most notice lists here.
        Call<ErrorResponse> call = messageService.getRegisterNoticeList(REGISTER_TYPE, page, "" + sh1.time,
                "" + sh1.randomNumber, sh1.signature);
        call.enqueue(new ServiceCallback<>(RequestRegisterNoticeListResultEvent.class));
    }

    public void getSystemNoticeListResult(int page) {
        if (page < 1) {
            page = 1;
        }
        SHA1 sh1 = MD5.encryptToSHA();
        Call<ErrorResponse> call = messageService.getSystemNoticeList(SYSTEM_TYPE, page, "" + sh1.time,
                "" + sh1.randomNumber, sh1.signature);
        call.enqueue(new ServiceCallback<>(RequestSystemNoticeListResultEvent.class));
    }

    /**
     * type is passed through unchecked, so the caller picks the notice kind. Unlike the other
     * notice calls, the response is a list of BillInfoClass.
     */
    public void getOrderNoticeListResult(int type, int page) {
        if (page < 1) {
            page = 1;
        }
        SHA1 sh1 = MD5.encryptToSHA();
        Call<List<BillInfoClass>> call = messageService.getOrderNoticeList(type, page, "" + sh1.time,
                "" + sh1.randomNumber, sh1.signature);
        call.enqueue(new ServiceCallback<>(RequestBillNoticeListResultEvent.class));
    }

    public void getRechargeNoticeListResult(int page) {
        if (page < 1) {
            page = 1;
        }
        SHA1 sh1 = MD5.encryptToSHA();
        // Recharge notices have their own service call, unlike withdraw, channel, statistics and
        // relevance, which share getSystemNoticeList.
        Call<ErrorResponse> call = messageService.getRechargeNoticeList(RECHARGE_TYPE, page, "" + sh1.time,
                "" + sh1.randomNumber, sh1.signature);
        call.enqueue(new ServiceCallback<>(RequestRechargeNoticeListResultEvent.class));
    }

    public void getWithdrawNoticeListResult(int page) {
        if (page < 1) {
            page = 1;
        }
        SHA1 sh1 = MD5.encryptToSHA();
        // This goes through getSystemNoticeList with WITHDRAW_TYPE. Only the type argument and the
        // result event set it apart from the system notice request.
        Call<ErrorResponse> call = messageService.getSystemNoticeList(WITHDRAW_TYPE, page, "" + sh1.time,
                "" + sh1.randomNumber, sh1.signature);
        call.enqueue(new ServiceCallback<>(RequestWithdrawNoticeListResultEvent.class));
    }

    public void getChannelNoticeListResult(int page) {
        if (page < 1) {
            page = 1;
        }
        SHA1 sh1 = MD5.encryptToSHA();
        // The system-notice call is reused with CHANNEL_TYPE, and the result is reported under its
        // own event.
        Call<ErrorResponse> call = messageService.getSystemNoticeList(CHANNEL_TYPE, page, "" + sh1.time,
                "" + sh1.randomNumber, sh1.signature);
        call.enqueue(new ServiceCallback<>(RequestChannelNoticeListResultEvent.class));
    }

    public void getStatisticsNoticeListResult(int page) {
        if (page < 1) {
            page = 1;
        }
        SHA1 sh1 = MD5.encryptToSHA();
        // The system-notice call is reused with STATISTICS_TYPE, and the result is reported under
        // its own event.
        Call<ErrorResponse> call = messageService.getSystemNoticeList(STATISTICS_TYPE, page, "" + sh1.time,
                "" + sh1.randomNumber, sh1.signature);
        call.enqueue(new ServiceCallback<>(RequestStatisticsNoticeListResultEvent.class));
    }

    public void getRelevanceNoticeListResult(int page) {
        if (page < 1) {
            page = 1;
        }
        SHA1 sh1 = MD5.encryptToSHA();
        // The system-notice call is reused with RELEVANCE_TYPE, and the result is reported under
        // its own event.
        Call<ErrorResponse> call = messageService.getSystemNoticeList(RELEVANCE_TYPE, page, "" + sh1.time,
                "" + sh1.randomNumber, sh1.signature);
        call.enqueue(new ServiceCallback<>(RequestRelevanceNoticeListResultEvent.class));
    }

}
