/*
 * Pairs a character's name with an image URL. There are no setters, and the no-argument
 * constructor leaves both fields null.
 */
package com.bralalin.fakecalling.huggywuggy.model;

public class Character {

    private String name;
    private String imageUrl;

    public Character(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public Character() {
    }
}
