/*
 * Holds one ladder entry that Gson builds from JSON, mapping each snake_case key to a field; the
 * getters expose the values read-only, and toString renders them for logging.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Ladder {


    @SerializedName("status")
    private Integer status;

    /**
     * Primitive, so it reads false when the key is absent, while the boxed Integer fields in this
     * class stay null instead.
     */
    @SerializedName("premium")
    private boolean premium;

    @SerializedName("prize_pool")
    private Integer prizePool;

    @SerializedName("prize_places")
    private Integer prizePlaces;

    @SerializedName("_id")
    private String _id;

    @SerializedName("title")
    private String title;

    @SerializedName("team_size")
    private String teamSize;

    @SerializedName("url")
    private String url;

    @SerializedName("game")
    private GameCup game;

    /**
     * Gson parses this with whatever date format its builder is configured with, and a string it
     * cannot parse fails the whole deserialization.
     */
    @SerializedName("start")
    private Date start;

    @SerializedName("grid_type")
    private Integer gridType;


    public Integer getStatus() {
        return status;
    }

    public boolean isPremium() {
        return premium;
    }

    public Integer getPrizePool() {
        return prizePool;
    }

    public Integer getPrizePlaces() {
        return prizePlaces;
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getTeamSize() {
        return teamSize;
    }

    public String getUrl() {
        return url;
    }

    public GameCup getGame() {
        return game;
    }

    public Date getStart() {
        return start;
    }

    public Integer getGridType() {
        return gridType;
    }


    @Override
    public String toString() {
        // Every value is wrapped in single quotes, numbers and booleans too, and an absent field
        // prints as 'null', for example status='2', title='null'.
        return "Ladder{" +
                "status='" + status + '\'' +
                ", premium='" + premium + '\'' +
                ", prizePool='" + prizePool + '\'' +
                ", prizePlaces='" + prizePlaces + '\'' +
                ", _id='" + _id + '\'' +
                ", title='" + title + '\'' +
                ", teamSize='" + teamSize + '\'' +
                ", url='" + url + '\'' +
                ", game='" + game + '\'' +
                ", start='" + start + '\'' +
                ", gridType='" + gridType + '\'' +
                '}';
    }
}
