/*
 * Acts as an AssociateSchemaDialog that shows nothing and yields no association or descriptor
 * list, while always reporting the association as direct.
 */
package ro.dalvetec.exml.project.schema;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;

/**
 * Default schema association.
 */
public class DefaultSchemaAssociation implements AssociateSchemaDialog {

  /**
   * Constructor.
   */
  public DefaultSchemaAssociation() {

  }

  @Override
  public SchemaAssociationInfo showDialogAndGet() throws MalformedURLException {
    return null;
  }

  @Override
  public boolean isDirectAssociation() {
    return true;
  }

  @Override
  public void setUrlForDialog(URL url) {
  }

  @Override
  public List<SchemaDescriptor> getSchemaDescriptors() {
    // Callers get null here, not an empty list, and must test for it before iterating.
    return null;
  }

}
