/*
 * Gson model of the fetchGeoInfo reply; the JSON key state fills region, and request_ip fills ip.
 */
package com.cytarix.analytics.http.requestItem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeoInfo implements Serializable {

    @SerializedName("request_ip")
    public String ip;

    @SerializedName("country")
    public String country;

    @SerializedName("state")
    public String region;

    @SerializedName("city")
    public String city;

    @SerializedName("isp")
    public String isp;
}
