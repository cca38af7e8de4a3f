/*
 * Holds one video: title, category, thumbnail image URI, playback link and favourite flag, under a
 * string id. The id is the @PrimaryKey, so rows are unique by it and insertOrUpdate with an
 * existing id replaces that row. Its accessors are plain field reads and writes.
 */
package com.ixralor.vilayattu2018.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmVideo extends RealmObject {

    @PrimaryKey
    private String id;
    private String videoTitle;
    /**
     * Queries name this field by the string in Constants.CATEGORY_NAME, and id by Constants.ID, so
     * renaming either field breaks them.
     */
    private String videoCategory;
    private String videoImage;
    private String videoLink;
    private boolean favourite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoCategory() {
        return videoCategory;
    }

    public void setVideoCategory(String videoCategory) {
        this.videoCategory = videoCategory;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
