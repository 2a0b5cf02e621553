/*
 * Pairs a GameCup with a stream count read from JSON. Equality and hashing follow only the game,
 * so two entries for the same game id are equal even when their counts differ.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

public class GameStreamsResponse {

    @SerializedName(value = "count")
    private Integer count;

    @SerializedName(value = "game")
    private GameCup game;

    public Integer getCount() {
        return count;
    }

    public GameCup getGame() {
        return game;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GameStreamsResponse)) return false;

        GameStreamsResponse that = (GameStreamsResponse) o;

        // Delegates to GameCup.equals, so games match by id. A null game equals only another null
        // game.
        return getGame() != null ? getGame().equals(that.getGame()) : that.getGame() == null;

    }

    /**
     * The game hash alone, consistent with equals above, so the count, which may be missing, is
     * ignored here too.
     */
    @Override
    public int hashCode() {
        return getGame() != null ? getGame().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GameStreamsResponse{" + "count=" + count + ", game=" + game + '}';
    }
}
