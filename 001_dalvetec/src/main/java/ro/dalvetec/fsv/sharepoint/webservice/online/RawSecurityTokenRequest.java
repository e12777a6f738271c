/*
 * Asks the fixed STS for a security token, sending a prebuilt XML fragment, such as a SAML
 * assertion, as the token without escaping it.
 */
package ro.dalvetec.fsv.sharepoint.webservice.online;

/**
 * Raw SecurityToken request.
 * 
 *
 */
public class RawSecurityTokenRequest extends AbstractSecurityTokenRequest<SecurityTokenResponse> implements OnlineEndpoints
{

	private String requestBody;
	
	public RawSecurityTokenRequest(String appliesTo, String rawContent) {
		super(appliesTo, STS_URL);
		requestBody = rawContent;
	}
	
	@Override
	protected String getSecurityTokenXml() {
		return requestBody;
	}
	
	@Override
	public SecurityTokenResponse createResponse() {
		return new SecurityTokenResponse();
	}
}
