package ro.dalvetec.exml.editor.xmleditor;

import java.awt.GridBagConstraints;
import javax.swing.JPanel;

import java.net.URL;

/**
 * The schema location panel.
 */
public class SchemaLocationPanel {

  /**
   * The location.
   */
  private String location;

  /**
   * The schema name.
   */
  private String schemaName;

  /**
   * The schema type.
   */
  private int schemaType;

  /**
   * The edited url.
   */
  private URL editedUrl;

  /**
   * The location editable.
   */
  private boolean locationEditable;

  /**
   * The radio enabled.
   */
  private boolean radioEnabled;

  /**
   * Creates the schema location panel.
   */
  public SchemaLocationPanel(JPanel contentPane, GridBagConstraints gbcOld, boolean flag, String title, boolean schemaSpecific, boolean flag2, boolean flag3, boolean canChange, boolean flag4) {
  }

  /**
   * Returns the association location.
   */
  public String getAssociationLocation() {
    return null;
  }

  /**
   * Returns the base url.
   */
  public URL getBaseUrl() {
    return null;
  }

  /**
   * Returns the location.
   */
  public String getLocation() {
    return location;
  }

  /**
   * Returns the resolved location.
   */
  public URL getResolvedLocation() {
    return null;
  }

  /**
   * Returns the schema name.
   */
  public String getSchemaName() {
    return schemaName;
  }

  /**
   * Returns the schema type.
   */
  public int getSchemaType() {
    return schemaType;
  }

  /**
   * Refreshes.
   */
  public void refresh() {
  }

  /**
   * Sets the edited url.
   */
  public void setEditedUrl(URL url) {
    this.editedUrl = url;
  }

  /**
   * Sets the location.
   */
  public void setLocation(String text) {
    this.location = text;
  }

  /**
   * Sets the location editable.
   */
  public void setLocationEditable(boolean editable) {
    this.locationEditable = editable;
  }

  /**
   * Sets the radio enabled.
   */
  public void setRadioEnabled(boolean isRadioEnabled) {
    this.radioEnabled = isRadioEnabled;
  }

  /**
   * Sets the schema name.
   */
  public void setSchemaName(String text) {
    this.schemaName = text;
  }

  /**
   * Sets the schema type.
   */
  public void setSchemaType(int schemaType) {
    this.schemaType = schemaType;
  }

  /**
   * Handles the location change.
   */
  protected void handleLocationChange() {
  }

  /**
   * Called when the handle location selected.
   */
  protected void handleLocationSelected(int type, URL location) {
  }
}
