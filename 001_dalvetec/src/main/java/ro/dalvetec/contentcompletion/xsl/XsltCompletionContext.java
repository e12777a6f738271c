package ro.dalvetec.contentcompletion.xsl;

/**
 * Completion context.
 * Allow to get the XSLT version.
 *  
 * 
 */
public interface XsltCompletionContext extends XsltComponentsSupplier {
  /**
   * Get the version of XSLT declared in the input context.
   * 
   * @return XSLT version.
   */
  XSLTVersion getXsltVersion();
}
