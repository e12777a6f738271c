package ro.dalvetec.fsv.sharepoint.api.oauth.token;

/**
 * Model object to hold the idToken as received
 * in the server response.
 * 
 */
public class IdToken {
	
    private String value;

	public IdToken(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
    
    @Override
    public String toString() {
        // The string form contains the full token value.
        return String.format("IdToken [value=%s]", value);
    }

}
