/*
 * Formats CupsResponse tournament fields for display: dates in Russian locale at Moscow time, a
 * type label from grid type and participant size, and a player count.
 */
package ru.melvivan.esport.android.ui.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import java8.util.Optional;

import ru.melvivan.esport.android.core.entity.CupsResponse;
import ru.melvivan.esport.android.util.TextUtil;

public final class ElementsUtil {

    public static DateFormat cupsDateFormat() {
        // A new formatter is returned per call.
        DateFormat format = new SimpleDateFormat("dd MMMM yyyy, HH:mm мск", TextUtil.LOCALE_RU);
        format.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        return format;
    }

    public static String tournamentType(CupsResponse tournament) {
        // Size 5 with grid type 2 gives "FFA 5x5"; a null size gives "-" without computing a
        // prefix.
        return Optional.ofNullable(tournament.getParticipateSize())
                .map(i -> tournamentTypePrefix(tournament) + String.valueOf(i) + "x" + String.valueOf(i))
                .orElse("-");
    }

    public static String tournamentTypePrefix(CupsResponse tournament) {
        // Any other grid type adds no prefix.
        switch (tournament.getGridType()) {
            case 1:
                return "Single ";
            case 2:
                return "FFA ";
            case 3:
                return "Autochess ";
            default:
                return "";
        }
    }

    public static String tournamentPlayers(CupsResponse tournament) {
        // For example 12/32; null on either side gives "-".
        return tournament.getAllPlayers() != null && tournament.getMaxRegPlayers() != null ?
                tournament.getAllPlayers().size() + "/" + tournament.getMaxRegPlayers() : "-";
    }

}
