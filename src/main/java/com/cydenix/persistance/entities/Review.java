/*
 * Holds one review: author, an int rating and a comment, each set through a setter. The rating is
 * stored as given, with no range applied.
 */
package com.cydenix.persistance.entities;

import java.io.Serializable;

public class Review implements Serializable {

    private String author;
    private int rating;
    private String comment;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
