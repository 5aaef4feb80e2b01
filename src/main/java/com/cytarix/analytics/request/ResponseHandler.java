/*
 * Base for request handlers; it reads the shared result and message fields of BaseResponse2
 * replies.
 */
package com.cytarix.analytics.request;

import com.cytarix.analytics.common.AnalyticsUtils;
import com.cytarix.analytics.http.requestItem.BaseResponse2;

import java.util.Observable;

public class ResponseHandler extends Observable {

    /**
     * Returns an empty string for a null message, and also for a null item, because that exception
     * is swallowed.
     */
    public String extractMessage(BaseResponse2 item){

        String message = "";

        try{
            message = item.message;

            if(AnalyticsUtils.isEmpty(message)){
                message = "";
            }

        }catch (Exception e){
        }

        return message;
    }

    /**
     * Case-sensitive match on success; a null result gives false.
     */
    public boolean isSuccess(BaseResponse2 item){
        return "success".equals(item.result);
    }
}
