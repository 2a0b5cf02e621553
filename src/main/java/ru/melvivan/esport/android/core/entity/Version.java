/*
 * Models a dotted version number of up to three parts and orders versions by packing those parts
 * into one int. Instances come only from the static build methods. When a version is built from
 * ints, the parts after major may be null; equals and toString keep null apart from 0, while
 * compareTo treats null as 0.
 */
package ru.melvivan.esport.android.core.entity;

import java.util.Objects;

public class Version implements Comparable<Version> {
    private int major = 0;
    private Integer minor = 0;
    private Integer bugfix = 0;

    private Version(Integer major, Integer minor, Integer bugfix){
        this.major = major;
        this.minor = minor;
        this.bugfix = bugfix;
    }

    public static Version build(String v) {
        // Splits on a literal dot; "1.2" gives two parts, so bugfix is parsed as 0, not null.
        String [] parts = v.split("\\.");
        return new Version(parse(parts, 0), parse(parts, 1), parse(parts, 2));
    }

    /**
     * Returns 0 for a missing index or for a part that is not a whole number, so "1.x" builds
     * 1.0.0.
     */
    private static int parse(String []parts, int i) {
        int ret = 0;

        try {
            if (parts.length > i)  ret = Integer.parseInt(parts[i]);
        } catch(NumberFormatException e) {
        }

        return ret;
    }


    public static Version build(int major, int minor, int bugfix) {
        return new Version(major, minor, bugfix);
    }

    public static Version build(int major, int minor) {
        return new Version(major, minor, null);
    }

    public static Version build(int major) {
        return new Version(major, null, null);
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    public Integer getBugfix() {
        return bugfix;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Version)) return false;
        Version v = (Version)other;
        return getMajor().equals(v.getMajor()) &&
                Objects.equals(getMinor(), v.getMinor()) &&
                Objects.equals(getBugfix(), v.getBugfix());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMajor(), getMinor(), getBugfix());
    }

    static int weigth(Version v) {
        // Shifts major by 16 bits in total and minor by 8, so 1.2.3 gives ((1<<8)+2)<<8+3 = 66051.
        int ret = v.major << 8;
        ret = (ret + (v.minor == null ? 0 : v.minor)) << 8;
        ret += (v.bugfix == null ? 0 : v.bugfix);

        return ret;
    }

    @Override
    public int compareTo(Version other) {
        // A null other weighs 0, so any version with a positive weight compares greater than null.
        return weigth(this) - (other == null ? 0 : weigth(other));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(Integer.toString(major));

        if (minor != null) {
            sb.append(".");
            sb.append(minor);
        }

        if (bugfix != null) {
            if (minor == null) {
                sb.append(".0.");
                sb.append(bugfix);
            } else {
                sb.append(".");
                sb.append(bugfix);
            }
        }

        return sb.toString();
    }
}
