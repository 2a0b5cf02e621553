/*
 * Provides matchers that map a View to an Optional of the wanted type or tag, and a walker that
 * applies a matcher across a whole view tree and streams each match, parent before children.
 */
package ru.melvivan.esport.android.ui.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import java8.util.Optional;
import java8.util.function.Function;
import java8.util.stream.IntStreams;
import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

public final class Util {

    // Matches the view itself and then recurses into all of its children.
    public static <T> Function<View, Stream<T>> subViews(Function<View, Optional<T>> predicate) {
        // Each child gets its own subViews call, so recursion is as deep as the tree; a null view
        // gives an empty stream with the matchers here.
        return v -> RefStreams.concat(
                predicate.apply(v).map(RefStreams::of).orElse(RefStreams.empty()),
                Optional.ofNullable(v).filter(v1 -> v1 instanceof ViewGroup)
                        .map(v1 -> (ViewGroup) v1)
                        .map(vg ->
                                IntStreams.range(0, vg.getChildCount())
                                        .mapToObj(vg::getChildAt)
                                        .flatMap(subViews(predicate))
                        ).orElse(RefStreams.empty()));
    }

    public static <T> Function<View, Optional<T>> hasType(Class<T> tClass) {
        return v -> Optional.ofNullable(v).filter(tClass::isInstance).map(tClass::cast);
    }

    public static Function<View, Optional<View>> hasTag(String tag) {
        // Objects.equals lets a null tag match untagged views.
        return v -> Optional.ofNullable(v).filter(v1 -> Objects.equals(v1.getTag(), tag));
    }

    /**
     * Both tag and type must match.
     */
    public static <T> Function<View, Optional<T>> is(Class<T> tClass, String tag) {
        return v -> Optional.ofNullable(v).filter(v1 -> Objects.equals(v1.getTag(), tag))
                .filter(tClass::isInstance)
                .map(tClass::cast);
    }

}
