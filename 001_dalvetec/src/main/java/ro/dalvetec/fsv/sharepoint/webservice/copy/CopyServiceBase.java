package ro.dalvetec.fsv.sharepoint.webservice.copy;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.webservice.BaseWebServiceAction;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;

/**
 * Base type for Copy Web Services actions.
 */
public abstract class CopyServiceBase<R extends WebServiceResponse> extends BaseWebServiceAction<R> {
  
  /**
   * Constructor.
   * 
   * @param baseUrl     base URL to connect into
   * @param soapAction  SOAP action
   */
  public CopyServiceBase(URL baseUrl, String soapAction) {
    // Every Copy action posts to the Copy.asmx endpoint under the base URL; subclasses supply only
    // the SOAP action name.
    super(baseUrl, "_vti_bin/Copy.asmx", soapAction);
  }
}
