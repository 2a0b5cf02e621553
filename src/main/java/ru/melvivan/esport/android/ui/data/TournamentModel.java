/*
 * Carries the data of one tournament card for CupAdapter. It holds texts for date, header, fund,
 * mode and participants, plus an optional message. Cover and icon are Either values that
 * CupAdapter folds into either an image URI string or a drawable resource id. A null cover or icon
 * makes CupAdapter hide that view. All fields are final and are set in one of two constructors.
 */
package ru.melvivan.esport.android.ui.data;

import ru.melvivan.esport.android.util.Either;

public class TournamentModel {
    private final String link;
    /**
     * Null when absent; CupAdapter uses it for both the background and the banner.
     */
    private final Either<String, Integer> cover;
    private final Either<String, Integer> icon;
    private final String startTime;
    private final String header;
    /**
     * CupAdapter shows it only when StringUtils.hasText accepts it, and otherwise hides it with
     * its divider and title.
     */
    private final String fund;
    private final String mode;
    private final String participants;
    private final String message;

    /**
     * For URL-only data: non-null URLs are wrapped with Either.right and null ones stay null.
     * message is always null, so CupAdapter hides the message view.
     */
    public TournamentModel(final String link,
                           final String coverUrl,
                           final String iconUrl,
                           final String startTime,
                           final String header,
                           final String fund,
                           final String mode,
                           final String participants) {

        this.link                   = link;
        this.cover = coverUrl == null ? null : Either.right(coverUrl);
        this.icon = iconUrl   == null ? null : Either.right(iconUrl);
        this.startTime              = startTime;
        this.header                 = header;
        this.fund            = fund;
        this.mode            = mode;
        this.participants           = participants;
        this.message         = null;
    }

    /**
     * Takes cover and icon already wrapped, so callers can pass either side of the Either, and
     * also sets a message.
     */
    public TournamentModel(final String link,
                           final Either<String, Integer> cover,
                           final Either<String, Integer> icon,
                           final String startTime,
                           final String header,
                           final String fund,
                           final String mode,
                           final String participants,
                           final String message) {

        this.link           = link;
        this.cover          = cover;
        this.icon           = icon;
        this.startTime      = startTime;
        this.header         = header;
        this.fund           = fund;
        this.mode           = mode;
        this.participants   = participants;
        this.message        = message;
    }

    public Either<String, Integer> getCover() {
        return cover;
    }

    public Either<String, Integer> getIcon() {
        return icon;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getHeader() {
        return header;
    }

    public String getFund() {
        return fund;
    }

    public String getLink() {
        return link;
    }

    public String getMode() {
        return mode;
    }

    public String getParticipants() {
        return participants;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Debug text; the Either values are printed through their own toString.
     */
    @Override
    public String toString() {
        return "TournamentPriceModel{" +
                "coverUrl='" + cover +
                "', iconUrl='" + icon +
                "', startTime='" + startTime +
                "', header='" + header +
                "', found='" + fund +
                "', link='" + link +
                "', mode='" + mode +
                "', participants='" + participants +
                "', message='" + message +
                "'}";
    }

}
