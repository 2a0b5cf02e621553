/*
 * Immutable, serializable value holding a stream's theme, game URL and game title, carried through
 * the feedback messages and StartedState.
 */
package ru.melvivan.esport.android.streaming;

import java.io.Serializable;

public class StreamingSubject implements Serializable {

    /**
     * A fixed id keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 4517620466388425487L;

    private final String theme;
    private final String gameUrl;
    private final String gameTitle;

    public StreamingSubject(String theme, String gameUrl, String gameTitle) {
        this.theme = theme;
        this.gameUrl = gameUrl;
        this.gameTitle = gameTitle;
    }

    public String getTheme() {
        return theme;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getGameTitle() {
        return gameTitle;
    }
}
