/*
 * A customer address as public strings; the address lines, city, state, codes and phone start
 * empty, while the id, names, company and email start null.
 */
package com.qualaro.model;

public class AddressModel {
    public String addressID;
    public String firstName;
    public String lastName;
    public String company;
    public String address1 = "";
    public String address2 = "";
    public String city = "";
    public String state = "";
    public String country = "";
    public String countryCode = "";
    public String zipcode = "";
    public String email;
    public String phone = "";

    public String getName() {
        return firstName + " " + lastName;
    }
}
