// Stand-in for the older consent SDK's DownloadCompleteStatus, which no registry here serves.
package com.lansano.otpublisherssdk;

public class DownloadCompleteStatus {
}
