/*
 * Builds full service URLs for a cup's background and icon images. A relative path gets a fixed
 * image directory prefix, and a path starting with "/" is kept as it is. The result goes through
 * ProjectData.serviceUrl, and a null cup or a missing path yields null.
 */
package ru.melvivan.esport.android.util;

import java8.util.Optional;

import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.entity.GameCup;

public final class PortalApiUtil {

    /**
     * Example: base "/img/gameicons/" with path "a.png" gives "/img/gameicons/a.png". A path
     * "/x.png" stays unchanged, and null stays null.
     */
    public static String toAbsolute(String base, String path) {
        return path == null ? null : (path.startsWith("/") ? path : base + path);
    }

    public static String backgroundUrl(ProjectData projectData, GameCup cup) {

        if (cup != null) {

            // A non-null banner wins as it is. Only when it is null is the tourney background
            // resolved under its directory.
            String path = Optional.ofNullable(cup.getBanner())
                    .orElseGet(() -> toAbsolute("/img/tourney-bgs/", cup.getTourneyBg()));

            if (path != null) {
                return projectData.serviceUrl(path);
            }
        }

        return null;
    }

    public static String iconUrl(ProjectData projectData, GameCup cup) {
        if (cup != null) {
            String path = toAbsolute("/img/gameicons/", cup.getIcon());
            if (path != null) {
                return projectData.serviceUrl(path);
            }
        }

        return null;
    }
}
