package ro.dalvetec.exml.project.schema;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;

/**
 * Dialog for associating a schema.
 */
public interface AssociateSchemaDialog {
  
  /**
   * Show the Schema association dialog and return the chosen Schema association.
   * 
   * @return the chosen Schema association, <code>null</code> if the Dialog was cancelled
   * @throws MalformedURLException when building the location of the schema
   */
  public SchemaAssociationInfo showDialogAndGet() throws MalformedURLException;

  /**
   * Retrieve the schema descriptors.
   * 
   * @return The schema descriptors.
   */
  public List<SchemaDescriptor> getSchemaDescriptors();

  /**
   * Check if dialog direct associated.
   * 
   * @return <code>true</code> if direct association.
   */
  public boolean isDirectAssociation();

  /**
   * Set URL for corresponding dialog.
   * 
   * @param url used in schema validation dialog.
   */
  public void setUrlForDialog(URL url);

}
