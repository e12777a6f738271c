package ro.dalvetec.fsv.sharepoint.webservice;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * SharePoint WebService constants.
 * 
 */
@SkipObfuscate(fields = SkipLevel.PUBLIC)
public interface SharePointWebServiceConstants
{
	/**
	 * The soap envelope namespace.
	 */
	public static final String SOAP_ENVELOPE_NS = "http://www.w3.org/2003/05/soap-envelope";
	/**
	 * The SharePoint SOAP namespace.
	 */
  public static final String SHAREPOINT_SOAP_NS = "http://schemas.microsoft.com/sharepoint/soap/";
  
  /**
   * The action prefix, needed for actions required by SharePoint webservice.
   */
  public static final String ACTION_NAME_PREFIX = "http://schemas.microsoft.com/sharepoint/soap/";
}
