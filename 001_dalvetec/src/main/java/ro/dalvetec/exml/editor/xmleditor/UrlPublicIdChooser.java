package ro.dalvetec.exml.editor.xmleditor;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * <p><code>Panel</code> ce permite alegerea unui fisier, a unei URL-uri sau
 * introducerea unui punblic ID intr-un <code>JTextField</code>.</p>
 */
public class UrlPublicIdChooser extends FileChooserField {

  /**
   * Publid ID field.
   */
  private UndoableTextField publicIdField;
  
  /**
   * Constructor.
   * 
   * @param fileFilters The file filter for the root file.
   * @param inputDocumentFileExt The input document file extensions
   * @param defaultExt The default file extension
   */
  public UrlPublicIdChooser(
      SimpleFileFilter fileFilters, 
      String[] inputDocumentFileExt,
      String defaultExt) {
    
    super(fileFilters, inputDocumentFileExt, false, defaultExt);
    
    // The labels and the public ID field are added after initialize, into the same grid and with
    // the shared constraints. Row 0 holds the URL and row 1 the public ID.
    initialize(null);
    
    JLabel label;
    label = new JLabel("  URL:  ");    
    constraints.gridx = 0;      
    constraints.gridy = 0;      
    constraints.gridwidth = 1;    
    // The EAST anchor is never reset, so the public ID label below is right-aligned too.
    constraints.anchor = GridBagConstraints.EAST;
    add(label, constraints);

    label = new JLabel("  Public ID:  ");
    constraints.gridx = 0;      
    constraints.gridy = 1;      
    constraints.gridwidth = 1;    
    add(label, constraints);
    
    publicIdField = new UndoableTextField();
    constraints.gridx = 3;      
    constraints.gridy = 1;      
    constraints.gridwidth = 2;    
    constraints.fill = GridBagConstraints.HORIZONTAL;
    add(publicIdField, constraints);
  }
  
  
  /**
   * @return the public ID, or <code>null</code> if there is no field.
   */
  public String getPublicId() {
    return publicIdField == null
        ? null
        : publicIdField.getText();
  }

  /**
   * @param pcDTDPublicId the public ID to set
   */
  public void setPublicId(String pcDTDPublicId) {
    // A null value is ignored, and the current text stays in place.
    if (publicIdField != null && pcDTDPublicId != null) {
      publicIdField.setText(pcDTDPublicId);
    }
  }
}
