/*
 * Maps integer ids to NApplicationAgent from a JSON "data" object. Gson converts the object's
 * string keys to Integer, so a non-numeric key makes parsing fail.
 */
package com.synevik.library.repository.models.remote.application;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class Agents {
    @Expose
    @SerializedName("data")
    private Map<Integer, NApplicationAgent> agentsData;
    @Expose
    @SerializedName("meta")
    private Meta meta;

    public final Map<Integer, NApplicationAgent> getAgentsData() {
        return this.agentsData;
    }
}
