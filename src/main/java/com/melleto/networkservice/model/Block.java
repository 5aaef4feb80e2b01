/*
 * Gson-mapped Java model with read-only getters: Gson fills type and cwl_profile_list by
 * reflection, so either stays null when the JSON lacks that key.
 */
package com.melleto.networkservice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "__block" entry of a refused playback's messages: why the video is blocked and, for a
 * concurrent-watching block, the profiles watching now.
 */
public class Block {
    @SerializedName("type")
    private BlockType type;

    @SerializedName("cwl_profile_list")
    private List<CwlProfile> cwlProfileList;

    public BlockType getType() {
        return type;
    }

    public List<CwlProfile> getCwlProfileList() {
        return cwlProfileList;
    }
}
