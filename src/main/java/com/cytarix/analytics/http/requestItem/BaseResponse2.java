/*
 * Shared Gson fields; ResponseHandler treats a result of exactly success as success.
 */
package com.cytarix.analytics.http.requestItem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse2 implements Serializable {

    @SerializedName("result")
    public String result;

    @SerializedName("message")
    public String message;
}
