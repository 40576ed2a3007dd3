/*
 * A read-only catalogue record that Gson fills, with no setters and every value boxed, so a
 * missing key reads as null. partner and skill_level arrive as an Integer and a String, the same
 * types in which WorkoutProxy stores its partner and level.
 */
package com.milanex.puresweat.service.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One series of the API's drill catalogue, as drill_serie/list sends it.
 */
public class DrillSeries {

    private Long id;
    private String name;
    @SerializedName("area_of_focus")
    private String areaOfFocus;
    private Integer partner;
    @SerializedName("skill_level")
    private String skillLevel;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAreaOfFocus() {
        return areaOfFocus;
    }

    public Integer getPartner() {
        return partner;
    }

    public String getSkillLevel() {
        return skillLevel;
    }
}
