package com.pubmatic.openwrap;

import androidx.annotation.NonNull;

/**
 * An instance of this interface is used to receive events from the openwrap sdk.
 */
public interface ResponseListener {
   /**
    * Delivers the parsed response; implementations can rely on it being non-null.
    */
   void onResponse(@NonNull AdPodResponse response);

   void onFailure(int errorCode, String name);
}
