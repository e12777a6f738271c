/*
 * Username-token request to the fixed STS_URL, with appliesTo passed as the realm; its reply
 * carries the binary security token for direct sign-in.
 */
package ro.dalvetec.fsv.sharepoint.webservice.online;

public class UsernameTokenSecurityTokenRequest extends UsernameTokenRequest<SecurityTokenResponse> implements OnlineEndpoints
{
	public UsernameTokenSecurityTokenRequest(String appliesTo, String username, String password) {
		super(appliesTo, STS_URL, username, password);
	}
	
	@Override
	public SecurityTokenResponse createResponse() {
		return new SecurityTokenResponse();
	}
}
