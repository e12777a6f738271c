package ro.dalvetec.fsv.sharepoint.webservice.online;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.BaseWebServiceAction;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;

/**
 * A WS-Trust request for a security token (RequestSecurityToken, Issue), sent as SOAP 1.2 to a
 * security token service. The token that proves the identity (a user name token or an assertion)
 * is written by the subclasses into the security header.
 *
 * @param <T> The response.
 */
public abstract class AbstractSecurityTokenRequest<T extends WebServiceResponse> extends BaseWebServiceAction<T> {

  /**
   * The WS-Trust action of a token request.
   */
  private static final String ISSUE_ACTION = "http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue";

  /**
   * The envelope: {0} the service address, {1} the security token, {2} the address the token
   * applies to.
   */
  private static final String ENVELOPE_TEMPLATE =
      "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"\n"
      + "    xmlns:a=\"http://www.w3.org/2005/08/addressing\"\n"
      + "    xmlns:u=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">\n"
      + "<s:Header>\n"
      + "<a:Action s:mustUnderstand=\"1\">" + ISSUE_ACTION + "</a:Action>\n"
      + "<a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo>\n"
      + "<a:To s:mustUnderstand=\"1\">{0}</a:To>\n"
      + "<o:Security s:mustUnderstand=\"1\"\n"
      + "    xmlns:o=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">\n"
      + "{1}\n"
      + "</o:Security>\n"
      + "</s:Header>\n"
      + "<s:Body>\n"
      + "<t:RequestSecurityToken xmlns:t=\"http://schemas.xmlsoap.org/ws/2005/02/trust\">\n"
      + "<wsp:AppliesTo xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\">\n"
      + "<a:EndpointReference><a:Address>{2}</a:Address></a:EndpointReference>\n"
      + "</wsp:AppliesTo>\n"
      + "<t:KeyType>http://schemas.xmlsoap.org/ws/2005/05/identity/NoProofKey</t:KeyType>\n"
      + "<t:RequestType>http://schemas.xmlsoap.org/ws/2005/02/trust/Issue</t:RequestType>\n"
      + "<t:TokenType>urn:oasis:names:tc:SAML:1.0:assertion</t:TokenType>\n"
      + "</t:RequestSecurityToken>\n"
      + "</s:Body>\n"
      + "</s:Envelope>";

  /**
   * The address the token is asked for.
   */
  private final String appliesTo;

  /**
   * The address of the security token service.
   */
  private final String serviceUrl;

  /**
   * Constructor.
   *
   * @param appliesTo The address the token is asked for.
   * @param serviceUrl The address of the security token service.
   */
  protected AbstractSecurityTokenRequest(String appliesTo, String serviceUrl) {
    super(toUrl(serviceUrl), "", "");
    this.appliesTo = appliesTo;
    this.serviceUrl = serviceUrl;
  }

  /**
   * @param url An address.
   * @return Its URL, <code>null</code> when it is none.
   */
  private static URL toUrl(String url) {
    try {
      return new URL(url);
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * @return The security token that proves the identity, as XML for the security header.
   */
  protected abstract String getSecurityTokenXml();

  @Override
  public String getBody() {
    return MessageFormat.format(ENVELOPE_TEMPLATE.replace("'", "''"),
        BasicXmlUtil.escape(serviceUrl), getSecurityTokenXml(), BasicXmlUtil.escape(appliesTo));
  }

  @Override
  public String getSoapAction() {
    return ISSUE_ACTION;
  }

  @Override
  public String getContentType() {
    return "application/soap+xml; charset=utf-8";
  }
}
