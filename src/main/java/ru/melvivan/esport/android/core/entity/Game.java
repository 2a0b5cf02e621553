/*
 * Models a game as read from JSON: a name, a url, an id from the "_id" key, an image descriptor
 * and per-platform app data in nested classes. Identity rests on the id only: equals compares ids
 * and hashCode hashes the id, with null ids equal to each other and hashing to 0. GameCup extends
 * this class with cup fields and keeps the same id-based identity.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

public class Game {
    @SerializedName("image")
    private Image image;

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    @SerializedName("_id")
    private String id;

    @SerializedName("apps")
    private Apps apps;

    public Image getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public Apps getApps() {
        return apps;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Game)) return false;

        Game game = (Game) o;

        return getId() != null ? getId().equals(game.getId()) : game.getId() == null;

    }

    @Override
    public int hashCode() {
        // Reads the field directly while equals calls getId(). Both give the same value, so equal
        // games hash alike.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // apps is printed inside quotes even though it is an object, so its own toString appears
        // as 'Apps{...}'.
        return "Game{" +
                "image=" + image +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", id='" + id + '\'' +
                ", apps='" + apps + '\'' +
                '}';
    }

    /**
     * Maps the "apps" object. Only its "android" key is read; any other keys are dropped.
     */
    public static class Apps {

        @SerializedName("android")
        private String android;

        public String getAndroid() {
            return android;
        }

        @Override
        public String toString() {
            return "Apps{" +
                    "android='" + android + '\'' +
                    '}';
        }
    }

    /**
     * Maps the "image" object to a file name and a MIME type.
     */
    public static class Image {
        @SerializedName("name")
        private String name;

        @SerializedName("mime")
        private String mime;

        public String getName() {
            return name;
        }

        public String getMime() {
            return mime;
        }

        @Override
        public String toString() {
            return "Image{" +
                    "name='" + name + '\'' +
                    ", mime='" + mime + '\'' +
                    '}';
        }
    }
}
