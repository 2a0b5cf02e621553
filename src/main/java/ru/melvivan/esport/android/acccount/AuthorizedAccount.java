package ru.melvivan.esport.android.acccount;

import ru.melvivan.esport.android.core.entity.UserResponse;

/**
 * User account. This object signals that user is authorized and holds the user name, auth token and
 * user details
 */
public class AuthorizedAccount implements Account {
    /**
     * All fields are final and set once, so a new login yields a new instance rather than a
     * changed one.
     */
    private final String userName;
    private final String token;
    private final UserResponse details;

    /**
     * Values are stored as given, with no null checks; getDetails() returns whatever was passed.
     */
    public AuthorizedAccount(String userName, String token, UserResponse details) {
        this.userName = userName;
        this.token = token;
        this.details = details;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public UserResponse getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "AuthorizedAccount{" +
                "userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", details=" + details +
                '}';
    }
}
