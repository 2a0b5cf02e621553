/*
 * Models one cup as Gson reads it from JSON. Each field is tied to its key by SerializedName and
 * exposed through a getter only. Nested types carry the grid settings (CupsGridConfig) and the
 * game (GameCup). CupsWrapperResponse holds a list of these together with paging info. Identity
 * rests on the server id alone: equals and hashCode compare only id, so two copies of the same cup
 * count as equal whatever else differs, and hash-based collections keep one entry per id.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class CupsResponse {

    @SerializedName("grid_type")
    private Integer gridType;

    @SerializedName("participate_size")
    private Integer participateSize;

    @SerializedName("gridConfig")
    private CupsGridConfig cupsGridConfig;

    /**
     * Primitive, so a missing key leaves it false. The other flags in this class are boxed
     * Booleans and stay null instead.
     */
    @SerializedName("fastcup")
    private boolean fastcup;

    @SerializedName("allPlayers")
    private List<String> allPlayers;

    /**
     * A raw List, unlike allPlayers' List<String>, so its elements take whatever shape Gson builds
     * from the JSON.
     */
    @SerializedName("teamPlayers")
    private List teamPlayers;

    @SerializedName(value = "deleted")
    private Boolean deleted;

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "ei_created")
    private Date eiCreated;

    @SerializedName(value = "ei_creator")
    private String eiCreator;

    @SerializedName(value = "finish")
    private Date finish;

    @SerializedName(value = "game")
    private GameCup game;

    @SerializedName(value = "prize_places")
    private Integer prizePlaces;

    @SerializedName(value = "prize_pool")
    private Integer prizePool;

    @SerializedName(value = "prize_pool_text")
    private String prizePoolText;

    @SerializedName(value = "start")
    private Date start;

    @SerializedName(value = "status")
    private Integer status;

    @SerializedName(value = "stream")
    private String stream;

    /**
     * Kept as a String, so any arithmetic on the team size needs parsing first.
     */
    @SerializedName(value = "team_size")
    private String teamSize;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "url")
    private String url;

    @SerializedName(value = "_id")
    private String id;

    @SerializedName("checkinStatus")
    private Boolean checkinStatus;

    @SerializedName("maxRegPlayers")
    private Integer maxRegPlayers;

    public List getTeamPlayers() {
        return teamPlayers;
    }

    public List<String> getAllPlayers() {
        return allPlayers;
    }

    @SuppressWarnings("unused")
    public Boolean getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    @SuppressWarnings("unused")
    public Date getEiCreated() {
        return eiCreated;
    }

    @SuppressWarnings("unused")
    public String getEiCreator() {
        return eiCreator;
    }

    public Date getFinish() {
        return finish;
    }

    public GameCup getGame() {
        return game;
    }

    public boolean isFastcup() {
        return fastcup;
    }

    @SuppressWarnings("unused")
    public Integer getPrizePlaces() {
        return prizePlaces;
    }

    public Integer getPrizePool() {
        return prizePool;
    }

    public String getPrizePoolText() {
        return prizePoolText;
    }

    public Date getStart() {
        return start;
    }

    @SuppressWarnings("unused")
    public Integer getStatus() {
        return status;
    }

    @SuppressWarnings("unused")
    public String getStream() {
        return stream;
    }

    @SuppressWarnings("unused")
    public String getTeamSize() {
        return teamSize;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public Boolean getCheckinStatus() {
        return checkinStatus;
    }

    public CupsGridConfig getCupsGridConfig() {
        return cupsGridConfig;
    }

    @SuppressWarnings("unused")
    public Integer getMaxRegPlayers() {
        return maxRegPlayers;
    }

    @SuppressWarnings("unused")
    public Integer getParticipateSize() {
        return participateSize;
    }

    public Integer getGridType() {
        return gridType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CupsResponse)) return false;

        CupsResponse that = (CupsResponse) o;

        // Two cups with null ids are equal to each other. A subclass instance also passes the
        // instanceof check above.
        return getId() != null ? getId().equals(that.getId()) : that.getId() == null;

    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, with 0 for a null id, so equal cups hash alike.
        return getId() != null ? getId().hashCode() : 0;
    }

    @Override
    public String toString() {
        // Prints only part of the fields. Grid type, participant size, grid config, fastcup, team
        // players, prize text, check-in status and max registered players are left out, and id is
        // labelled "_id" after its JSON key.
        return "CupsResponse{" +
                "allPlayers=" + allPlayers +
                ", deleted=" + deleted +
                ", description='" + description + '\'' +
                ", eiCreated=" + eiCreated +
                ", eiCreator=" + eiCreator +
                ", finish=" + finish +
                ", game=" + game +
                ", prizePlaces=" + prizePlaces +
                ", prizePool=" + prizePool +
                ", start=" + start +
                ", status=" + status +
                ", stream='" + stream + '\'' +
                ", teamSize='" + teamSize + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", _id='" + id + '\'' +
                '}';
    }
}
