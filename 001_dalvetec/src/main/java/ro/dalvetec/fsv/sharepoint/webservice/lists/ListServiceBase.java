package ro.dalvetec.fsv.sharepoint.webservice.lists;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.webservice.BaseWebServiceAction;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;

/**
 * Base type for Lists Web Services actions.
 */
public abstract class ListServiceBase<R extends WebServiceResponse> extends BaseWebServiceAction<R> {
  
  /**
   * Constructor.
   * 
   * @param baseUrl     base URL to connect into
   * @param soapAction  SOAP action
   */
  public ListServiceBase(URL baseUrl, String soapAction) {
    // Every Lists action posts to the Lists.asmx endpoint under the base URL; subclasses supply
    // only the SOAP action name.
    super(baseUrl, "_vti_bin/Lists.asmx", soapAction);
  }
}
