package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

/**
 * Result event of a call: holds the result on success, or the error (when one was parsed) on
 * failure. Events that carry a plain value hold it as the result.
 */
public class BaseEvent<T> implements OttoEventInterface {
    private T result;
    private ErrorResponse er;

    public BaseEvent() {
    }

    public BaseEvent(T result) {
        this.result = result;
    }

    /**
     * A failed call sets no result, and sets the error only when one could be read.
     */
    public boolean isFail() {
        return result == null || er != null;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public ErrorResponse getEr() {
        return er;
    }

    public void setEr(ErrorResponse er) {
        this.er = er;
    }
}
