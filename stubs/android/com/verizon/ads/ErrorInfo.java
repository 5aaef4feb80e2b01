// Stand-in for the Verizon Ads SDK's error info, which no registry here serves.
package com.verizon.ads;

public class ErrorInfo {
    private final String description;
    private final int errorCode;

    public ErrorInfo(String description, int errorCode) {
        this.description = description;
        this.errorCode = errorCode;
    }

    public String getDescription() { return description; }

    public int getErrorCode() { return errorCode; }
}
