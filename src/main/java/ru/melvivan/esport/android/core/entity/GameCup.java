/*
 * Extends Game with the extra fields a game carries in cup data: cup, icon, sort order, tourney
 * background, banners and a "__v" number. Equality stays id-based: equals requires a GameCup,
 * defers to Game's id comparison and then compares ids itself, and hashCode reuses Game's id hash.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

public class GameCup extends Game {
    @SerializedName("cup")
    private Integer cup;

    @SerializedName("icon")
    private String icon;

    @SerializedName("sort")
    private Integer sort;

    @SerializedName("tourneyBg")
    private String tourneyBg;

    @SerializedName("banner")
    private String banner;

    @SerializedName("listBanner")
    private String listBanner;

    /**
     * Maps the "__v" key. equals and hashCode ignore it.
     */
    @SerializedName("__v")
    private Integer v;

    public Integer getCup() {
        return cup;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getSort() {
        return sort;
    }

    public String getTourneyBg() {
        return tourneyBg;
    }

    public String getBanner() {
        return banner;
    }

    public String getListBanner() {
        return listBanner;
    }

    public Integer getV() {
        return v;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GameCup)) return false;
        if (!super.equals(o)) return false;

        GameCup gameCup = (GameCup) o;

        return getId() != null ? getId().equals(gameCup.getId()) : gameCup.getId() == null;

    }

    /**
     * The id hash alone, consistent with equals above, which ignores v.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Labels itself "Game{" and prints the inherited fields through getters, because they are
        // private in Game. banner, listBanner and apps are left out.
        return "Game{" +
                "cup=" + cup +
                ", icon='" + icon + '\'' +
                ", image=" + getImage() +
                ", name='" + getName() + '\'' +
                ", sort=" + sort +
                ", tourneyBg='" + tourneyBg + '\'' +
                ", url='" + getUrl() + '\'' +
                ", v=" + v +
                ", id='" + getId() + '\'' +
                '}';
    }
}
