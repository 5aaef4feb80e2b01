// Stand-in for the PubMatic OpenWrap SDK ad configuration, which no registry here serves.
package com.pubmatic.openwrap.models;

public class AdConfig {
}
