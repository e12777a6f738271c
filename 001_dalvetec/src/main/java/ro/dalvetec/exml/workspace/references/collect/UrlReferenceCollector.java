/*
 * Opens the document at a URL and hands it to a DocumentReferenceCollector that uses the given
 * node collector. Errors go to a replaceable error handler, which by default logs them. Any
 * failure still yields a result: an empty set, plus a FATAL error.
 */
package ro.dalvetec.exml.workspace.references.collect;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.workspace.api.references.ErrorHandler;
import ro.dalvetec.exml.workspace.api.references.Reference;
import ro.dalvetec.exml.workspace.api.references.ReferenceCollector;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * The aim of this class is to collect all references in an xml document located at a certain URL
 * Collected references have a type and a target.
 */
public class UrlReferenceCollector implements ReferenceCollector {

  private static final Logger LOG = LoggerFactory.getLogger(UrlReferenceCollector.class);

  /**
   * The handler used to report any error.
   */
  private ErrorHandler errorHandler = error -> LOG.error(String.valueOf(error));
  private URL url;
  private NodeCollector nodeCollector;

  public UrlReferenceCollector(URL url, NodeCollector nodeCollector) {
    this.url = url;
    this.nodeCollector = nodeCollector;
  }

  /**
   * Collect all references on the url.
   */
  @Override
  public Set<Reference> collectReferences() {

    // Stays empty if anything below throws.
    Set<Reference> references = Collections.emptySet();
    InputStreamReader reader = null;
    try {
      reader = EncodingDetector.getInstance().createReader(url, null,
          "UTF-8", null);

      DocumentReferenceCollector collector = new DocumentReferenceCollector(url,
          reader, nodeCollector);
      references = collector.collectReferences(getErrorHandler());
    } catch (Exception e) {
      String errorMessage = "Operation failed. Could not read from url: " + url;
      LOG.error(errorMessage, e);
      getErrorHandler().handleError(new CollectingErrorImpl(errorMessage,
          ro.dalvetec.exml.workspace.api.references.CollectingError.Severity.FATAL, e));
    } finally {
      // Runs on both paths. closeQuietly ignores a null reader, which is left when createReader
      // throws.
      IOUtils.closeQuietly(reader);
    }
    return references;
  }

  @Override
  public void setErrorHandler(ErrorHandler errorHandler) {
    // Rejecting null means getErrorHandler never returns null, since the field also starts with a
    // non-null handler.
    Objects.requireNonNull(errorHandler, "The errorHandler must not be null");
    this.errorHandler = errorHandler;
  }

  @Override
  public ErrorHandler getErrorHandler() {
    return errorHandler;
  }

}
