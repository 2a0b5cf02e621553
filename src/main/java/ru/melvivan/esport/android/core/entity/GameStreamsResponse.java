package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Stream count for one game.
 */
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

    /**
     * Equality looks at the game alone, so the count is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GameStreamsResponse)) return false;

        GameStreamsResponse that = (GameStreamsResponse) o;

        return getGame() != null ? getGame().equals(that.getGame()) : that.getGame() == null;

    }

    /**
     * The hash starts from count unboxed and then mixes in the game hash. For example, count 4
     * with a null game gives 4 * 31 + 0 = 124.
     */
    @Override
    public int hashCode() {
        int result = getCount();
        result = 31 * result + (getGame() != null ? getGame().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GameStreamsResponse{" + "count=" + count + ", game=" + game + '}';
    }
}
