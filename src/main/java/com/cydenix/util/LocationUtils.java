/*
 * Builds a one-line address from the parts of a CarDealer.Address. Null or blank parts are
 * skipped, so the result has no stray spaces or commas.
 */
package com.cydenix.util;

import com.cydenix.persistance.entities.CarDealer;

public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * The address as "street number, postcode city"; "" for none.
     */
    public static String getAddressFormatted(CarDealer.Address address) {
        if (address == null) {
            return "";
        }
        String street = join(address.getStreet(), address.getNumber());
        String city = join(address.getPostcode(), address.getCity());
        if (street.isEmpty()) {
            return city;
        }
        if (city.isEmpty()) {
            return street;
        }
        return street + ", " + city;
    }

    /**
     * Trims both parts and joins them with one space, or returns whichever part is non-empty. ("
     * Main St ", null) gives "Main St", and (null, null) gives "".
     */
    private static String join(String first, String second) {
        String a = first == null ? "" : first.trim();
        String b = second == null ? "" : second.trim();
        if (a.isEmpty()) {
            return b;
        }
        if (b.isEmpty()) {
            return a;
        }
        return a + " " + b;
    }
}
