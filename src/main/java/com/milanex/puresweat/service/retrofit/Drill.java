/*
 * A read-only record of one drill that Gson fills from drill/list. There are no setters, and every
 * value is boxed, so any key the reply lacks reads as null. The serialized names map the API's
 * numbered and snake_case keys, and the other fields match by their own names.
 */
package com.milanex.puresweat.service.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One drill of the API's catalogue, as drill/list sends it. Durations are in seconds; start_2 and
 * end_2 bound the drill's intro within its audio entry, in milliseconds.
 */
public class Drill {

    private Long id;
    @SerializedName("drill_serie_id")
    private Long drillSeriesId;
    private String name;
    private String goal;
    private Integer duration;
    /**
     * Up to five emphases, each under its own key; each one is null when the reply omits it.
     */
    @SerializedName("emphasis_1")
    private String emphasis1;
    @SerializedName("emphasis_2")
    private String emphasis2;
    @SerializedName("emphasis_3")
    private String emphasis3;
    @SerializedName("emphasis_4")
    private String emphasis4;
    @SerializedName("emphasis_5")
    private String emphasis5;
    private String video;
    private String audio;
    /**
     * For example, an intro that takes the first one and a half seconds of the audio reads start2
     * 0 and end2 1500.
     */
    @SerializedName("start_2")
    private Integer start2;
    @SerializedName("end_2")
    private Integer end2;

    public Long getId() {
        return id;
    }

    public Long getDrillSeriesId() {
        return drillSeriesId;
    }

    public String getName() {
        return name;
    }

    public String getGoal() {
        return goal;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getEmphasis1() {
        return emphasis1;
    }

    public String getEmphasis2() {
        return emphasis2;
    }

    public String getEmphasis3() {
        return emphasis3;
    }

    public String getEmphasis4() {
        return emphasis4;
    }

    public String getEmphasis5() {
        return emphasis5;
    }

    public String getVideo() {
        return video;
    }

    public String getAudio() {
        return audio;
    }

    public Integer getStart2() {
        return start2;
    }

    public Integer getEnd2() {
        return end2;
    }
}
