package com.brireren.sdk.floatview;

/**
 * One float-menu entry: its label and the name of its drawable.
 */
public class FloatMenu {
    private String type;
    private String img;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
