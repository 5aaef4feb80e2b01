/*
 * Gson model of the access session reply, adding access_session to result and message.
 */
package com.cytarix.analytics.http.requestItem;

import com.google.gson.annotations.SerializedName;

public class AccessSessionResponse extends BaseResponse2 {

    @SerializedName("access_session")
    public String accessSession;
}
