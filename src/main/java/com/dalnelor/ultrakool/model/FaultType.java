/*
 * Immutable holder of a fault type's id, title and image text, all Strings set once by the
 * constructor.
 */
package com.dalnelor.ultrakool.model;

public class FaultType {

    private String id, title, image;

    public FaultType(String id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
