package net.pelvevik.android.core;

/**
 * Holds the API token that every request carries
 */
public final class ApiConfig {

    /**
     * Fixed at construction; a new token needs a new ApiConfig.
     */
    private final String token;

    public ApiConfig(String token) {
        this.token = token;
    }

    public static String decode(Object object) {
        return (String) object;
    }

    /**
     * @return the token, or null when there is none and no request may be made
     */
    public String getToken() {
        return token;
    }
}
