package ro.dalvetec.exml.controllers;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * The schema chooser dialog.
 */
public class FlattenSchemaChooserDialog extends BaseDialog {
  private static final String schemaChooserKey = "Flatten.XML.Schema.Chooser.key";
  /**
   * This is the preferred column count of the URL combo. The dialog width is still held between
   * 400 and 450 when packed.
   */
  private static final int textFieldColumns = 250;
  
	/**
	 * Instance for singleton.
	 */
	private static FlattenSchemaChooserDialog instance = null;

	/**
	 * Field for managing the schema url.
	 */
	private FileChooserField schemaUrlField;
	/**
	 * singleton implementation.
	 * @return The dialog instance.
	 */
	public static FlattenSchemaChooserDialog getDialog(){
		if(instance == null){
			instance = new FlattenSchemaChooserDialog();
		}
		return instance;
	}

	/**
	 * The class constructor
	 */
	private FlattenSchemaChooserDialog() {
		super(true, 3);
		setTitle(messages.getString("Choose_the_input_schema"),
				messages.getString("Choose_the_input_schema"));
		// Falls back to the single extension "xsd" when no extensions are registered for
		// "text/xsd".
		String[] xsdExtension = null;
		List l = (List) MimeTypeUtil.getMimeTypeExtensions().get("text/xsd");
		if(l != null){
			xsdExtension = (String[]) l.toArray(new String[0]);
		}
		else{
			xsdExtension = new String[] {"xsd"};
		}
		JPanel centerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
	    c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		JLabel label = new JLabel(messages.getString("Schema_url") + ": ");
		centerPanel.add(label, c);
		SimpleFileFilter schemaFileFilter = new SimpleFileFilter(xsdExtension,
				messages.getString("XML_schema"), true);
		//Add the schema url field
		schemaUrlField = new FileChooserField(schemaFileFilter, null, -1, true, false, schemaChooserKey, false) {
		  // A chosen URL enables OK and a null one disables it. Together with the typed-text
		  // check, OK stays enabled only while there is something to use.
		  @Override
		  protected void urlSelected(URL url) {
		    if (url != null) {
		      // Enable OK button on selected schema.
		      FlattenSchemaChooserDialog.this.getOkButton().setEnabled(true);
		    }else{
		      FlattenSchemaChooserDialog.this.getOkButton().setEnabled(false);
		    }
		  }
		  
        @Override
        protected void editorTextChanged() {
          // Text that is empty or only whitespace disables OK.
          if (((UndoableTextField) comboBox.getEditor().getEditorComponent()).getText().trim().length() > 0) {
            // Enable OK button on text typed.
            FlattenSchemaChooserDialog.this.getOkButton().setEnabled(true);
          }else{
            FlattenSchemaChooserDialog.this.getOkButton().setEnabled(false);
          }
        }
		};
		schemaUrlField.getUrlComboBox().setPreferredColumns(textFieldColumns);
		c.gridx++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 5, 0, 0);
		centerPanel.add(schemaUrlField, c);
		c.gridx = 0;
		c.gridy++;
		//Add a filler
		c.gridwidth = 2;
	    c.weightx = 1;
	    c.weighty = 1;
	    c.fill = GridBagConstraints.BOTH;
	    c.insets = new Insets(0, 0, 0, 0);
	    centerPanel.add(new JPanel(), c);
	    
	    //Disable the OK button until the user selects a file or introduces a value
	    getOkButton().setEnabled(false);
	    getContentPane().add(centerPanel);
	    //Setup the size of the dialog
	    setMinimumWidthForPack(400);
	    setMaximumWidthForPack(450);
	    pack();
	}
	
	/**
	 * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
	 */
	@Override
	public String getHelpPageID() {
	  return "xml-schema-flat";
	}
	
	/**
	 * Get the used schema URL.
	 * 
	 * @return The schema URL, or <code>null</code> if the dialog was not confirmed
	 * or the URL is malformed.
	 */
	public URL getSchemaUrl(){
		// Any other dialog result returns null. A malformed URL also yields null instead of an
		// exception.
		URL entering = null;
		if(getResult() == OK){
			try {
				entering = schemaUrlField.getSelectedURL();
			}catch (MalformedURLException exc) {
			}
		}
			return entering;
	}
	
	/**
	 * Return the component that manage URL selection field.
	 * @return The URL selection field.
	 */
	public FileChooserField getUrlField(){
	  return schemaUrlField;
	}
	
	/**
	 * @see ro.dalvetec.ui.application.BaseDialog#getOkButton()
	 */
	@Override
	protected JButton getOkButton() {
	  return super.getOkButton();
	}
}
