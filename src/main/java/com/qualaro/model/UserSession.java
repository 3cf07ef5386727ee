/*
 * The signed-in customer: one static current user, null until setCurrentUser runs, with that
 * customer's profile fields, tags and saved addresses; tags and addressList start as empty lists.
 */
package com.qualaro.model;

import java.util.ArrayList;
import java.util.List;

public class UserSession {
    private static UserSession currentUser;

    public String id;
    public String email;
    public String firstName;
    public String lastName;
    public String name;
    public String phoneNumber;
    public String initial;
    public String accessToken;
    public List<String> tags = new ArrayList<>();
    public List<AddressModel> addressList = new ArrayList<>();
    public AddressModel defaultAddress;

    public static UserSession getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserSession user) {
        currentUser = user;
    }
}
