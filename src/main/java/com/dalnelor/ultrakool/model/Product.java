/*
 * Immutable holder of a product's id, name, description and image text, all Strings set by the
 * constructor, with getters for id, name and image.
 */
package com.dalnelor.ultrakool.model;

public class Product {

    private String id, name, description, image;

    public Product(String id, String name, String description, String image) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
