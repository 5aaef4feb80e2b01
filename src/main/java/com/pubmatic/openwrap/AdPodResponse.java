/*
 * Wraps a JSON ad pod response and reads the targeting array of its first pod.
 */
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

   public JSONArray getTargeting() {
      JSONArray adpods = json.optJSONArray("adpods");
      // Each lookup uses opt methods, so a missing "adpods", an empty array or an absent
      // "targeting" yields null instead of throwing.
      JSONObject first = adpods != null ? adpods.optJSONObject(0) : null;
      return first != null ? first.optJSONArray("targeting") : null;
   }
}
