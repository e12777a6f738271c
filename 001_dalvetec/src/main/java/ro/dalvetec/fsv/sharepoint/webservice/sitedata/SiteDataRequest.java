/*
 * Abstract base for SiteData requests that pairs the base URL with the fixed
 * _vti_bin/SiteData.asmx path and the subclass's SOAP action.
 */
package ro.dalvetec.fsv.sharepoint.webservice.sitedata;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.webservice.BaseWebServiceAction;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;

public abstract class SiteDataRequest<R extends WebServiceResponse>
    extends BaseWebServiceAction<R>
{
  public SiteDataRequest(URL baseUrl, String soapAction)
  {
    super(baseUrl, "_vti_bin/SiteData.asmx", soapAction);
  }
}
