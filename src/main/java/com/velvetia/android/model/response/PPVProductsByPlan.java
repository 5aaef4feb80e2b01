/*
 * Maps two literal JSON keys, one per plan, onto separate typed product entries; a plan absent
 * from the JSON leaves its field null.
 */
package com.velvetia.android.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PPVProductsByPlan {

    @Expose
    @SerializedName("ODK-PLUS-1-MONTH")
    private PPV1Month ppv1Month;

    @Expose
    @SerializedName("ODK-FREE")
    private PPVFree ppvFree;
}
