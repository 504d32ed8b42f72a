/*
 * One content item described by the configuration: title, description, content and thumbnail
 * addresses, its format and whether it is premium; Gson fills the fields, which only have getters.
 */
package com.cyvitra.call.video.simulator.datamodel;

public class MyContent {

    private String title;
    //Indirizzo del content
    private String url;
    //Indirizzo della miniatura
    private String picture;
    private String description;
    private MyContentFormat format;
    private boolean isPremium;

    public String getDescription() {
        return description;
    }

    public MyContentFormat getFormat() {
        return format;
    }

    public String getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPremium() {
        return isPremium;
    }
}
