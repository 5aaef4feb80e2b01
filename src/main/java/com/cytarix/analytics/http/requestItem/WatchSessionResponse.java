/*
 * Gson model of the watch log reply, adding watch_session to result and message.
 */
package com.cytarix.analytics.http.requestItem;

import com.google.gson.annotations.SerializedName;

public class WatchSessionResponse extends BaseResponse2 {

    @SerializedName("watch_session")
    public String watchSession;
}
