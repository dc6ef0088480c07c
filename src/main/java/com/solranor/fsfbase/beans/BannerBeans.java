package com.solranor.fsfbase.beans;

/**
 * The banner of GetBannerJson: banner is the image URL and link the page a click opens.
 */
public class BannerBeans {
    private String id;
    private String link;
    private String banner;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
