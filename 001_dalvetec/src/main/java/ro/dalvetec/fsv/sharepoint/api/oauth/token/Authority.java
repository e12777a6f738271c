package ro.dalvetec.fsv.sharepoint.api.oauth.token;

/**
 * The authorities that may be present in the access token request urls
 */
public enum Authority {
    /**
     * Used in the https://login.microsoftonline.com/common requests.
     */
    COMMON,
    
    /**
     * Used in the https://login.microsoftonline.com/organizations requests.
     */
    ORGANIZATIONS
}
