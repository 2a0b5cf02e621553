/*
 * Holds the texts and image addresses of one ladder entry for LadderAdapterFactory. That factory
 * shows the header, the fund, the participants as description, the status, the icon and the cover.
 * Values are set once in the constructor and only read afterwards; the constructor checks none of
 * them, so any may be null.
 */
package ru.melvivan.esport.android.ui.data;

public class LadderModel {
    private String coverUrl;
    private String iconUrl;
    private String header;
    private String status;
    private String participants;
    private String fund;
    private String link;

    public LadderModel(
            final String coverUrl,
            final String iconUrl,
            final String header,
            final String status,
            final String participants,
            final String fund,
            final String link) {

        this.coverUrl     = coverUrl == null ? null : coverUrl;
        this.iconUrl      = iconUrl == null ? null : iconUrl;
        this.header       = header;
        this.status       = status;
        this.participants = participants;
        this.fund         = fund;
        this.link         = link;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getHeader() {
        return header;
    }

    public String getStatus() {
        return this.status;
    }

    public String getParticipants() {
        return participants;
    }

    public String getFund() {
        return fund;
    }

    public String getLink() {
        return link;
    }

    /**
     * Debug text listing every field; the fund appears under the label "found".
     */
    @Override
    public String toString() {
        return "LadderModel{" +
                "coverUrl='" + coverUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", header='" + header + '\'' +
                ", status='" + status + '\'' +
                ", participants='" + participants + '\'' +
                ", found='" + fund + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
