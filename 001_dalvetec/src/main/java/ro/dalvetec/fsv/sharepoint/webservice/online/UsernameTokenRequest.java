/*
 * Builds the UsernameToken fragment that subclasses send as their security token XML, escaping
 * both credentials first.
 */
package ro.dalvetec.fsv.sharepoint.webservice.online;

import java.text.MessageFormat;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;

public abstract class UsernameTokenRequest<T extends WebServiceResponse> extends AbstractSecurityTokenRequest<T>
{
  /**
   * MessageFormat fills {0} and {1}; the template must stay free of single quotes, which
   * MessageFormat treats as quoting, and keep the o:Password tag that request logging masks.
   */
  private static final String USERNAME_TOKEN_TEMPLATE =
          "<o:UsernameToken>\n" +
          "  <o:Username>{0}</o:Username>\n" +
          "  <o:Password>{1}</o:Password>\n" +
          "</o:UsernameToken>";

  private final String username;
  private final String password;

  public UsernameTokenRequest(String realm, String onlineEndpoint, String username, String password)
  {
    super(realm, onlineEndpoint);
    this.username = username;
    this.password = password;
  }

  @Override
  protected String getSecurityTokenXml() {
    return MessageFormat.format(USERNAME_TOKEN_TEMPLATE, BasicXmlUtil.escape(username), BasicXmlUtil.escape(password));
  }
}
