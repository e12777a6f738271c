package ro.dalvetec.contentcompletion.xsl;

import ro.dalvetec.contentcompletion.xml.CompletionManager;

/**
 * Intereface implemented by completion providers(completion manager)
 * used for XSLT. It is used to receive information about the
 * XSLT version that should be used for current document.
 */
public interface XsltVersionAware extends CompletionManager {
  
  /**
   * Set the XSLT version.
   * 
   * @param version The version.
   */
  public void setXsltVersion(XSLTVersion version);
}
