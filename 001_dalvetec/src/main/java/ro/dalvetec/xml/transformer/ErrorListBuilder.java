package ro.dalvetec.xml.transformer;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Gathers the errors of an operation into a list of positioned infos.
 */
public class ErrorListBuilder extends MessageErrorListener {

  /**
   * @param systemId The document reported for errors with no location.
   * @param engineName The engine that reports the errors.
   */
  public ErrorListBuilder(String systemId, String engineName) {
    this(systemId, engineName, null);
  }

  /**
   * @param systemId The document reported for errors with no location.
   * @param engineName The engine that reports the errors.
   * @param baseURI The base URI, or <code>null</code>.
   */
  public ErrorListBuilder(String systemId, String engineName, String baseURI) {
    super(systemId, engineName, baseURI);
    setCollectErrors(true);
  }

  /** @return The gathered errors. */
  public List<DocumentPositionedInfo> build() {
    return getErrors();
  }
}
