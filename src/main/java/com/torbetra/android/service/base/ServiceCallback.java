package com.torbetra.android.service.base;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.events.GenericBaseEvent;
import com.torbetra.android.events.HTTPErrorResponse401Event;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.ui.MainActivity;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Retrofit callback that fills a BaseEvent with the result or error and posts it on the app event
 * bus.
 */
public class ServiceCallback<T> implements Callback<T> {

    protected BaseEvent<T> event;

    /**
     * Registering here lets error401Happened store a 401 error on the event before onResponse
     * reads it.
     */
    public ServiceCallback(Class<? extends BaseEvent> resultEventClass){
        App.getInstance().registerSubscriber(this);
        try{
            // Needs a public no-argument constructor; otherwise a plain BaseEvent is posted, which
            // subscribers to the subclass will not receive.
            event = resultEventClass.newInstance();
        }catch(Exception e){
            event = new BaseEvent<>();
        }
    }

    /**
     * Success handler, will be called on implementations
     *
     * @return true to fire Event
     */
    protected boolean onSuccess(T response) {
        return true;
    }

    /**
     * Failure handler, will be called on implementations
     * @return true to fire Event
     */
    protected boolean onFailure(ErrorResponse er) {
        return true;
    }

    /**
     * Handles the HTTP response: on a 2xx response the result is put into the event,
     * otherwise the error body (or an error set by a 401 event) is put into it.
     */
    @Override
    public final void onResponse(Response<T> response, Retrofit retrofit) {

        // Unregister first so no later 401 event changes this event.
        App.getInstance().unregisterSubscriber(this);

        if(response.isSuccess()) {

            /**
             * Successful but maybe we don't need to post event any more
             */
            T resBody = response.body();

            event.setResult(resBody);
            if (onSuccess(resBody)){
                App.getInstance().postEvent(event);
            }

        } else {

            // Null when the error body is missing, unparsable or already read.
            ErrorResponse er = extractEr(response);

            if(er != null) {
                event.setEr(er);
            }
            // Falls back to an error set by error401Happened; may still be null.
            er = event.getEr();

            if (onFailure(er)){
                App.getInstance().postEvent(event);
            }

            // Posted on every failed response, even when onFailure returns false.
            App.getInstance().postEvent(new GenericBaseEvent(er));
        }
    }

    @Subscribe
    public void error401Happened(HTTPErrorResponse401Event e) {
        event.setEr(e.errorResponse);
    }

    /**
     * To know what really happens in caller context, use Retrofit's error handling facilities:
     * Retrofit Services and Retrofit Error Handling.
     */
    @Override
    public final void onFailure(Throwable t) {
        // A network failure has no error body, so the event carries a plain message instead.
        t.printStackTrace();
        App.getInstance().unregisterSubscriber(this);
        ErrorResponse er = new ErrorResponse();
        er.errormsg = "请求失败！";
        event.setEr(er);
        if (onFailure(er)) {
            App.getInstance().postEvent(event);
        }
    }

    private ErrorResponse extractEr(Response response) {

        ErrorResponse r = null;

        try {

            // An error body can be read only once.
            String json = response.errorBody().string();

            r = new Gson().fromJson(json, ErrorResponse.class);

        } catch (Exception ex) {
            Log.d(MainActivity.LOGGER, "ServiceCallback extractEr error, maybe response is consumed by TokenHeaderInterceptor");
            ex.printStackTrace();
        }

        return r;
    }

    private void stat(ErrorResponse er) {
    }
}
