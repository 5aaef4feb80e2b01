/*
 * Holds process-wide ad request settings in one shared instance reached through getInstance.
 * Callers set its public fields directly or via setAdConfig, and read them back through the
 * getters. Hash type defaults to RAW and linearity to LINEAR, while the other fields stay null
 * until assigned. Two nested enums pair each constant with an integer code.
 */
package com.pubmatic.openwrap;

import androidx.annotation.NonNull;

import com.pubmatic.openwrap.models.AdConfig;
import com.pubmatic.openwrap.models.VideoConfig;

import java.util.Map;

/**
 * Shared settings.
 * Singleton class.
 */

public class OpenWrapSettings {
    /**
     * Created lazily by getInstance, and public, so it can also be replaced or cleared directly.
     */
    public static OpenWrapSettings instance;
    public AdConfig adConfig;
    public String profileId;
    public String appId;
    public Map<String, String> customParams;
    public HashType hashType = HashType.RAW;
    public Linearity linearity = Linearity.LINEAR;
    /**
     * Boxed, so null is a third state distinct from true and false.
     */
    public Boolean optedIn;

    public static OpenWrapSettings getInstance() {
        if (OpenWrapSettings.instance == null) {
            synchronized (OpenWrapSettings.class) {
                OpenWrapSettings.instance = new OpenWrapSettings();
            }
        }

        return OpenWrapSettings.instance;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public String getAppId() {
        return appId;
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    public String getProfileId() {
        return profileId;
    }

    public HashType getHashType() {
        return hashType;
    }

    @NonNull
    public Linearity getLinearity() {
        return linearity;
    }

    public VideoConfig getVideoConfig() {
        return null;
    }

    public Boolean getOptedIn() {
        return optedIn;
    }

    public void setAdConfig(@NonNull AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public enum HashType {
        RAW(1),
        SHA1(2),
        MD5(3);
        /**
         * Integer code for each hash type; for example, SHA1 carries 2.
         */
        public final int value;
        HashType(int value) {
            this.value = value;
        }

        /**
         * Returns a new array on each call, listed in declaration order.
         */
        public static HashType[] getAll() {
            return new HashType[]{
                    HashType.RAW,
                    HashType.SHA1,
                    HashType.MD5
            };
        }
    }

    public enum Linearity {
        UNKNOWN(0),
        LINEAR(1),
        NON_LINEAR(2);
        /**
         * Integer code for each linearity, with UNKNOWN being 0.
         */
        public final int value;
        Linearity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Linearity[] getAll() {
            return new Linearity[]{
                    Linearity.UNKNOWN,
                    Linearity.LINEAR,
                    Linearity.NON_LINEAR,
            };
        }
    }
}
