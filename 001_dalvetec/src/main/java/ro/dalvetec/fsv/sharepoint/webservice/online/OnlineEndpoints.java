/*
 * Sign-in addresses, realm name and site-relative paths shared by the SharePoint Online requests.
 */
package ro.dalvetec.fsv.sharepoint.webservice.online;

/**
 * SharePoint Online endpoints and paths.
 */
public interface OnlineEndpoints
{
	public String STS_URL = "https://login.microsoftonline.com/extSTS.srf";
	
	public String FEDERATION_REALM = "urn:federation:MicrosoftOnline";
	
	public String GET_USER_REALM_URL = "https://login.microsoftonline.com/GetUserRealm.srf?login={0}&xml=1&handler=1&extended=1";

	/**
	 * Its leading slash makes new URL(site, path) drop the site's own path.
	 */
	public String FORMS_SIGNIN_PATH = "/_forms/default.aspx?wa=wsignin1.0";
	
	public String CONTEXT_INFO_PATH = "_api/contextinfo";
}
