/*
 * Gson model of one pay-per-view product entry, holding its in-app product id and its price as
 * strings; no accessors are declared.
 */
package com.velvetia.android.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PPV1Month {

    @Expose
    @SerializedName("ppvIAPProductId")
    private String ppvIAPProductId;

    @Expose
    @SerializedName("ppvProductPrice")
    private String ppvProductPrice;
}
