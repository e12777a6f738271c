/*
 * Base for requests whose error bodies are parsed as SharePointErrorResponse; subclasses supply
 * the request itself and inherit this parseError.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.fsv.sharepoint.api.core.AbstractRequest;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorDetails;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;

public abstract class ErrorParsingRequest<T> extends AbstractRequest<T> {
  private static final Logger LOG = LoggerFactory.getLogger(ErrorParsingRequest.class.getName());

  public ErrorParsingRequest(ResultCallback<T> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
  }

  @Override
  protected ErrorDetails parseError(String json) {
    // Returns null for a null body or one that cannot be deserialized; the parse failure is logged
    // only at debug level and never reaches the caller.
    SharePointErrorResponse errorResponse = null;
    if (json != null) {
      try {
        ObjectMapper mapper = new ObjectMapper();
        // With root unwrapping, Jackson expects the JSON to be a single wrapper property around
        // the error object, named after the root name of SharePointErrorResponse.
        mapper.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true);
        errorResponse = mapper.readValue(json, SharePointErrorResponse.class);
      } catch (IOException e) {
        if(LOG.isDebugEnabled()){
          LOG.debug("Could not deserialize error content ", e);
        }
      }
    }
    return errorResponse;
  }
}
