/*
 * Maps a rating string to a film grade, ignoring case: "All" or "A" gives G, "12" gives PG, "15"
 * gives PG-13, and anything else gives R.
 */
package com.velvetia.android.model;

public class MotionPictureRatingSystem {

    private String rating;

    public MotionPictureRatingSystem(String rating) {
        this.rating = rating;
    }

    @Override
    public String toString() {
        // Same mapping as getGrade, but returned as display text; the rating must not be null,
        // since equalsIgnoreCase is called on it.
        if(rating.equalsIgnoreCase("All") || rating.equalsIgnoreCase("A")){
            return "G";
        } else if(rating.equalsIgnoreCase("12")){
            return "PG";
        }else if(rating.equalsIgnoreCase("15")){
            return "PG-13";
        }else {
            return "R";
        }
    }

    public MotionPictureRating getGrade() {
        MotionPictureRating motionPictureRating = MotionPictureRating.R;
        if(rating.equalsIgnoreCase("All") || rating.equalsIgnoreCase("A")){
            motionPictureRating = MotionPictureRating.G;
        } else if(rating.equalsIgnoreCase("12")){
            motionPictureRating = MotionPictureRating.PG;
        }else if(rating.equalsIgnoreCase("15")){
            motionPictureRating = MotionPictureRating.PG_13;
        }
        return motionPictureRating;
    }

    public enum MotionPictureRating {
        G, PG, PG_13, R
    }

    /**
     * True for every string outside the four recognised ones; for example, "18" maps to R and so
     * counts as adult.
     */
    public Boolean isAdultContent() {
        return getGrade() == MotionPictureRating.R;
    }
}
