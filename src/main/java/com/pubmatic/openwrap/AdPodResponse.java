package com.pubmatic.openwrap;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPodResponse {
   @NonNull
   public JSONObject json;

   public AdPodResponse(@NonNull JSONObject json) {
      this.json = json;
   }

   /**
    * Reads targeting from the first entry of "adpods" only; later pods are ignored.
    */
   public JSONArray getTargeting() {
      return json.optJSONArray("adpods").optJSONObject(0).optJSONArray("targeting");
   }
}
