// Stand-in for the PubMatic OpenWrap SDK video configuration, which no registry here serves.
package com.pubmatic.openwrap.models;

public class VideoConfig {
}
