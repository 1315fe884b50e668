/*
 * Describes one dealer: id, name, address, phone, email, opening days, rating, team link and a
 * favorite flag. Every nested type is Serializable too, so a whole dealer, with its address, days
 * and rating, can be serialized as one object. All fields start at 0, false or null and are filled
 * only through setters, because the class declares no other constructor.
 */
package com.cydenix.persistance.entities;

import java.io.Serializable;
import java.util.List;

public class CarDealer implements Serializable {

    private int dealerId;
    private String name;
    /**
     * Null until set; callers reading street or city must check it first.
     */
    private Address address;
    private String phone;
    private String email;
    /**
     * Null until set, which is distinct from an empty list.
     */
    private List<WorkDay> workDays;
    private Rating rating;
    private String teamUrl;
    /**
     * Defaults to false and changes only through setFavorite.
     */
    private boolean favorite;

    public int getDealerId() {
        return dealerId;
    }

    public void setDealerId(int dealerId) {
        this.dealerId = dealerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<WorkDay> getWorkDays() {
        return workDays;
    }

    public void setWorkDays(List<WorkDay> workDays) {
        this.workDays = workDays;
    }

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public String getTeamUrl() {
        return teamUrl;
    }

    public void setTeamUrl(String teamUrl) {
        this.teamUrl = teamUrl;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Holds the postal address as four strings, each null until set.
     */
    public static class Address implements Serializable {

        private String street;
        /**
         * A string, so house numbers with letters, such as "12a", fit.
         */
        private String number;
        /**
         * A string, so leading zeros survive; "01067" as an int would become 1067.
         */
        private String postcode;
        private String city;

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPostcode() {
            return postcode;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    /**
     * One opening day. dayOfWeek counts 1 = Monday to 7 = Sunday; times are "HH:mm". A day that is
     * not listed is a day off.
     */
    public static class WorkDay implements Serializable {

        private int dayOfWeek;
        /**
         * Needs parsing to become a WorkTime: "08:30" splits at the colon into hour 8 and minute
         * 30.
         */
        private String startTime;
        private String endTime;

        public int getDayOfWeek() {
            return dayOfWeek;
        }

        public void setDayOfWeek(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Holds the average score with the number of ratings behind it.
     */
    public static class Rating implements Serializable {

        /**
         * Boxed, so it may be null; unboxing a null into a double throws NullPointerException.
         */
        private Double averageValue;
        /**
         * Defaults to 0 when never set.
         */
        private int numberOfRatings;

        public Double getAverageValue() {
            return averageValue;
        }

        public void setAverageValue(Double averageValue) {
            this.averageValue = averageValue;
        }

        public int getNumberOfRatings() {
            return numberOfRatings;
        }

        public void setNumberOfRatings(int numberOfRatings) {
            this.numberOfRatings = numberOfRatings;
        }
    }
}
