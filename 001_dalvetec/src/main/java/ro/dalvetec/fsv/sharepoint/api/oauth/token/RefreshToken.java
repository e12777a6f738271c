package ro.dalvetec.fsv.sharepoint.api.oauth.token;

/**
 * Model object to hold the refresh token as received
 * in the server response.
 * 
 */
public class RefreshToken {

    private String value;

    public RefreshToken(String value) {
        this.value = value;
    }

    /**
     * Leaves value null, so getValue then returns null.
     */
    public RefreshToken() {
        // Default constructor
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // The string form contains the full token value.
        return String.format("OAuthRefreshToken [value=%s]", value);
    }

}
