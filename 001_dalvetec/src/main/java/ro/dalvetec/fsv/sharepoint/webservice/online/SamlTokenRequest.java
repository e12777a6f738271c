/*
 * Username-token request sent to a federated STS: the address given as appliesTo becomes the
 * endpoint, and the realm is always FEDERATION_REALM.
 */
package ro.dalvetec.fsv.sharepoint.webservice.online;

/**
 * Request the SAML Assertion
 * 
 */
public class SamlTokenRequest extends UsernameTokenRequest<SamlAssertionResponse> implements OnlineEndpoints
{

  public SamlTokenRequest(String appliesTo, String username, String password)
  {
    super(FEDERATION_REALM, appliesTo, username, password);
  }

  @Override
  public SamlAssertionResponse createResponse()
  {
    return new SamlAssertionResponse();
  }
}
