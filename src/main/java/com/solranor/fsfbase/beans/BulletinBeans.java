package com.solranor.fsfbase.beans;

/**
 * One news item of GetBulletinJson; image is a URL, null or "" when there is none.
 */
public class BulletinBeans {
    private String image;
    private String title;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
