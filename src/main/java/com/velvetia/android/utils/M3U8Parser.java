/*
 * Fetches an HLS master playlist and keeps the width and height of its first stream entry. All the
 * work runs in the constructor, which reads the URL synchronously. Callers then read getWidth and
 * getHeight, which stay 0 when the fetch fails, when no stream tag appears, or when that tag has
 * no usable RESOLUTION.
 */
package com.velvetia.android.utils;

import com.velvetia.android.common.ODKLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class M3U8Parser {

  private static final String TAG = "M3U8Parser";


  private int width = 0;
  private int height = 0;

  public M3U8Parser(String url) {
    ODKLog.d(TAG, "START");
    String buffer;
    try {
      URL oracle = new URL(url);
      BufferedReader in = new BufferedReader(new InputStreamReader(oracle.openStream()));
      while ((buffer = in.readLine()) != null) {
        ODKLog.d(TAG, "RECV");

        if (buffer.startsWith("#EXT-X-STREAM-INF:")) {
          buffer = buffer.replace("#EXT-X-STREAM-INF:", "");
          String[] line = buffer.split(",");
          for (String info : line) {

            if (info.startsWith("RESOLUTION=")) {
              info = info.replace("RESOLUTION=", "");
              String[] resolution = info.split("x");
              ODKLog.d(TAG, "========== Resolution ==========");
              ODKLog.d(TAG, resolution[0] + "/" + resolution[1]);
              ODKLog.d(TAG, "================================");

              // For example RESOLUTION=1280x720 splits into 1280 and 720; a non-numeric part makes
              // parseInt throw into the catch below.
              if (resolution.length == 2) {
                width = Integer.parseInt(resolution[0]);
                height = Integer.parseInt(resolution[1]);
              }
            }
          }
          // Only the first stream entry is read
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    ODKLog.d(TAG, "END");
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
