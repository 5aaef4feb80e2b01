/*
 * Keeps the current video's ad breaks in a single shared instance, keyed by playback position, and
 * writes them to UserPreferences after every change. Init replaces the table from a JSON array.
 * GetAd finds the break that covers a position. RegistAd stores one position, which GetRegistedAd
 * later resolves through GetAd. The constructor reloads the last saved table, so the state
 * survives restarts. save and load share one text layout: the registered position first, then one
 * line per break.
 */
package com.velvetia.android.advertisement;

import com.velvetia.android.UserPreferences;
import com.velvetia.android.common.ODKLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInformation {
    /**
     * Key used for a post-roll break. Init maps a "post" position to it, so GetAdList puts it last
     * whenever every other position is lower.
     */
    public static final int POST_TIME = 65535;

    private static AdInformation mInstance = new AdInformation();
    public static AdInformation getInstance() { return mInstance; }

    public class AdItem {
        public Integer AdBreak;
        public String AdTag;
    }
    private Map<Integer, AdItem> adMap;
    private boolean isExistPreroll;
    private int registedItem;

    /**
     * Runs once, when the eager instance is created, and restores the map and the registered
     * position from preferences.
     */
    private AdInformation() {
        load();
    }

    /**
     * Rebuilds the table from entries that carry a pos (a number or "post") and a tag. An entry
     * that fails to parse is logged and skipped. A repeated position replaces the earlier entry.
     * The registered position is kept. A null array leaves an empty table, and that empty state is
     * saved.
     */
    public void Init(JSONArray item, String deviceId) {
        isExistPreroll = false;
        adMap = new HashMap<Integer, AdItem>();
        if (item != null) {
            for (int i = 0; i < item.length(); i++) {
                try {
                    JSONObject obj = item.getJSONObject(i);
                    AdItem ad = new AdItem();
                    ad.AdBreak = obj.getString("pos").compareTo("post") == 0 ? POST_TIME : obj.getInt("pos");
                    ad.AdTag = obj.getString("tag");
                    ODKLog.d("AdInformation", "AdTag: " + ad.AdTag);
                    adMap.put(ad.AdBreak, ad);
                    if (ad.AdBreak == 0) {
                        isExistPreroll = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        save();
    }

    /**
     * Entries are checked in HashMap iteration order, which is not sorted, and the first match
     * wins. A mid-roll key matches positions from the key up to 30 past it. With keys 60 and 90,
     * position 100 skips 60 (100 > 90) and matches 90 (100 ≤ 120); position 50 matches neither, so
     * null is returned.
     */
    public AdItem GetAd(int position) {
        for (Map.Entry<Integer, AdItem> entry : adMap.entrySet()) {
            int key = entry.getKey();
            if (key != 0 && position < key) {
                continue;
            }

            // the pre-roll entry (key 0) matches any position
            if (key == 0 || position <= key + 30) {
                AdItem item = entry.getValue();

                ODKLog.d("AdInformation", item.AdTag);
                return item;
            }
        }
        return null;
    }

    /**
     * Keys equal the break position, so only a break registered at exactly this position is
     * removed. A missing key only logs NA. IsExistPreroll keeps its value.
     */
    public void RemoveAd(int position) {
        ODKLog.d("IMA", "RegistAd >> Before " + adMap.size());
        AdItem ad = adMap.remove(position);
        ODKLog.d("IMA", "RegistAd >> Removed Ad " + (ad == null ? "NA" : ad.AdBreak) + ", " + adMap.size());
        save();
    }

    /**
     * Stores only the position. GetRegistedAd resolves it through GetAd at call time, so it gets
     * whichever break covers that position then.
     */
    public void RegistAd(int position) {
        registedItem = position;
        save();
    }

    public AdItem GetRegistedAd() {
        ODKLog.d("IMA", "GetRegistedAd: " + registedItem);
        return GetAd(registedItem);
    }

    public boolean IsExistPreroll() {
        return isExistPreroll;
    }

    /**
     * Returns an ascending copy of the keys. When a pre-roll exists, the list starts at 0.
     */
    public ArrayList<Integer> GetAdList() {
        ArrayList<Integer> keyList = new ArrayList<Integer>();
        for (Map.Entry<Integer, AdItem> entry : adMap.entrySet()) {
            keyList.add(entry.getKey());
        }
        Collections.sort(keyList);
        return keyList;
    }

    /**
     * Writes the registered position first, then one tab-separated line per entry: key, break,
     * tag. load reads exactly this layout.
     */
    private void save() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%d\n", registedItem));
        for (Map.Entry<Integer, AdItem> entry : adMap.entrySet()) {
            Integer key = entry.getKey();
            AdItem item = entry.getValue();
            builder.append(String.format("%d\t%d\t%s\n", key, item.AdBreak, item.AdTag));
        }
        UserPreferences.INSTANCE.setAdInformation(builder.toString());
    }

    /**
     * Parses the layout that save writes. An unreadable first line falls back to 0. Lines with
     * fewer than three tab-separated fields, or with non-numeric numbers, are skipped.
     */
    private void load() {
        registedItem = 0;
        adMap = new HashMap<Integer, AdItem>();
        String aiData = UserPreferences.INSTANCE.getAdInformation();
        if (aiData != null && !aiData.isEmpty()) {
            String[] aiLine = aiData.split("\n");
            if (aiLine.length > 0) {
                try {
                    registedItem = Integer.parseInt(aiLine[0]);
                } catch (Exception e) {
                    registedItem = 0;
                }
            }
            for (int i = 1; i < aiLine.length; i++) {
                String line = aiLine[i];
                if (line == null || line.isEmpty()) {
                    continue;
                }
                String[] temp = line.split("\t");
                if (temp.length < 3) {
                    continue;
                }
                try {
                    Integer key = Integer.parseInt(temp[0]);
                    AdItem item = new AdItem();
                    item.AdBreak = Integer.parseInt(temp[1]);
                    item.AdTag = temp[2];
                    adMap.put(key, item);
                    if (item.AdBreak == 0) {
                        isExistPreroll = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
