package com.milanex.puresweat.service.retrofit;

/**
 * The API's success envelope, {"data": ...}. Gson fills data with the type the call declares.
 */
public class StateResponse<T> {

    private T data;

    public T getData() {
        return data;
    }
}
