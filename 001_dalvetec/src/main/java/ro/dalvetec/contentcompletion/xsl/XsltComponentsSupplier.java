package ro.dalvetec.contentcompletion.xsl;

import java.util.List;

import ro.dalvetec.componentscollector.model.ComponentDescriptor;

/**
 * Specific XSLT component supplier.
 */
public interface XsltComponentsSupplier {
  /**
   * Get all the {@link ComponentDescriptor}s defined with the given category.
   * 
   * @param strq The category associated with the descriptors we are looking for.
   * 
   * @return The {@link ComponentDescriptor}s having the given category.
   */
  public List<ComponentDescriptor> getComponents(short strq);
}
