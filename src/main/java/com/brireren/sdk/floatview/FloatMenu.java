/*
 * Holds one float-ball menu entry as two strings, its label and the name of its drawable; neither
 * setter checks its input.
 */
package com.brireren.sdk.floatview;

/**
 * des: 悬浮球菜单项，type 为显示文字，img 为 drawable 资源名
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
