/*
 * Checks that Version instances order by major, then minor, then bugfix number; built from equal
 * strings, they compare as equal.
 */
package ru.melvivan.esport.android.core.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    @Test
    public void ordersByMajorThenMinorThenBugfix() {
        Version current = Version.build("1.0.27");

        assertTrue(Version.build("1.0.28").compareTo(current) > 0);
        // Minor 1 against minor 0 decides here, so the absent bugfix part never matters.
        assertTrue(Version.build("1.1").compareTo(current) > 0);
        assertTrue(Version.build("0.9.99").compareTo(current) < 0);
        assertEquals(0, Version.build("1.0.27").compareTo(current));
    }
}
