package ro.dalvetec.exml.project.schema;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.xmleditor.SchemaLocationPanel;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * Dialog for validation with schema.
 */
public class SchemaValidationDialog extends BaseDialog implements AssociateSchemaDialog {

	/**
	 * Single instance for first type of mode
	 */
	private static SchemaValidationDialog firstInstance;

	/**
	 * Single instance for second type of mode
	 */
	private static SchemaValidationDialog secondInstance;
	
	/**
	 * First type of mode
	 */
	public static final int MODE_FIRST = 0;
	
	/**
	 * Second type of mode
	 */
	public static final int MODE_SECOND = 1;
	
	/**
	 * Component that identifies the schema (type + location)
	 */
	protected SchemaLocationPanel locationPanel;

	/**
	 * Constructor
	 * @param schemaSpecific schema specific flag.
	 * @param title of the dialog
	 * @param canChange change flag passed to the location panel.
	 */
	protected SchemaValidationDialog(boolean schemaSpecific, String title, boolean canChange) {
		super(true, 3);
		setTitleTag("Validate_with");
		JPanel contentPane = new JPanel(new GridBagLayout());
        
		//Add the schema location panel
		GridBagConstraints gbcOld = new GridBagConstraints();
		gbcOld.gridx = 0 ;
		gbcOld.gridy = 0 ;
		// Forwards panel events to the overridable hooks below.
		locationPanel =
				new SchemaLocationPanel(contentPane, gbcOld, true, title, schemaSpecific, true, false, canChange, true) {
					/**
					 * @see ro.dalvetec.exml.editor.xmleditor.SchemaLocationPanel#handleLocationChange()
					 */
					@Override
					protected void handleLocationChange() {
						super.handleLocationChange();
						SchemaValidationDialog.this.onLocationChanged();
					}

					/**
					 * @see ro.dalvetec.exml.editor.xmleditor.SchemaLocationPanel#handleLocationSelected(int, java.net.URL)
					 */
					@Override
					protected void handleLocationSelected(int type, URL location) {
						// Panel state is updated before the hook runs.
						updateState();
						SchemaValidationDialog.this.onLocationSelected(type, location);
					}
		};

		getContentPane().add(contentPane, BorderLayout.CENTER);
		// Called from this constructor, so subclass overrides run before the subclass's own
		// constructor and field initializers.
		buildExtraPanel(contentPane, gbcOld);

        
		// Pack width stays between 610 and 740; showDialogAndGet applies the same limits again
		// before showing.
		setMinimumWidthForPack(610);
		setMaximumWidthForPack(740);
		pack();
	}

	/**
	 * Triggered when a new location is selected
	 * @param type location type
	 * @param location url
	 */
	protected void onLocationSelected(int type, URL location) {
	}

	/**
	 * Triggered when the location in the dialog changes
	 */
	protected void onLocationChanged() {
	}

	/**
	 * Builds the extra panel for the dialog
	 * @param contentPane The content pane
	 * @param gbc GridBagConstraints
	 */
	protected void buildExtraPanel(JPanel contentPane, GridBagConstraints gbc){
	}

	/**
	 * Show the Schema association dialog and return the chosen Schema association.
	 * 
	 * @return the chosen Schema association, null if the Dialog was cancelled
	 * @throws MalformedURLException 
	 */
	@Override
	public SchemaAssociationInfo showDialogAndGet() throws MalformedURLException {
	    setMinimumWidthForPack(610);
	    setMaximumWidthForPack(740);
	    setVisible(true);

	    SchemaAssociationInfo associatedSchema = null;
	    if (super.getResult() == OK){
	      String location = null;
	      boolean isExternalResource = false;
	      // Always false in this class, so only subclasses take the direct branch.
	      if(isDirectAssociation()){
	       location = locationPanel.getAssociationLocation();
	       
	       try {
	         URL schemaUrl = locationPanel.getBaseUrl();
	         if(schemaUrl != null){
	           // Made relative to the base URL when one exists. If the location is not a valid
	           // URL, it is kept as entered.
	           location = URLUtil.makeRelative(schemaUrl, new URL(location));
	         }
          } catch (MalformedURLException e) {
            //Use it like is (Absolute).
          }
	      } else {
	        // Backslashes become forward slashes before URLUtil.correct.
	        location = locationPanel.getLocation().replace("\\", "/");
	        location = URLUtil.correct(location, Boolean.valueOf(isExternalResource));
	      }
	      if (location != null) {
	        int schemaType = locationPanel.getSchemaType();
	        // Type 1 keeps the schema name; other types keep the resolved location instead.
	        if (schemaType == 1) {
	          associatedSchema = new SchemaAssociationInfo(location, locationPanel.getSchemaName());
	        } else {
	          associatedSchema = new SchemaAssociationInfo(location, schemaType, locationPanel.getResolvedLocation() != null ? locationPanel.getResolvedLocation().toString() : null);
	        }
	      }
	    }

	    return associatedSchema;
	}

	/**
	 * Set's the associated schema for this dialog.
	 * 
	 * @param info the associated schema
	 */
	public void setSchemaSource(SchemaAssociationInfo info){
		int schemaType = info.getType();
		boolean isRadioEnabled = false;
		// Type 5 is shown as 2 and type 6 as 4, with the radio buttons enabled. Any other type is
		// shown unchanged with the radio buttons disabled. info must not be null.
		switch(schemaType){
		case 5: 
			schemaType = 2;
			isRadioEnabled = true;
			break;
		case 6:
			schemaType = 4;
			isRadioEnabled = true;
			break;
		}

		locationPanel.setSchemaType(schemaType);
		locationPanel.setLocation(info.getLocation());
		locationPanel.setSchemaName(info.getName());
		locationPanel.setRadioEnabled(isRadioEnabled);
	}

	/**
	 * Set location editable. can be edited by user text field.
	 * @param editable The editable appearance
	 */
	public void setEditable(boolean editable) {
		locationPanel.setLocationEditable(editable);
	}

	/**
	 * Get the shared dialog for the given mode.
	 * 
	 * @param mode The mode, {@link #MODE_FIRST} or another value.
	 * @return The dialog for the mode.
	 */
	public static SchemaValidationDialog getInstance(int mode) {
		// One shared dialog per mode. Any mode other than MODE_FIRST gets the second instance, and
		// state set on one does not reach the other.
		if (mode == MODE_FIRST) {
			if (firstInstance == null) {
				firstInstance = new SchemaValidationDialog(false, messages.getString("Embedded_schematron_rules"), true);
			}
			return firstInstance;
		}
		if (secondInstance == null) {
			secondInstance = new SchemaValidationDialog(false, messages.getString("Embedded_schematron_rules"), true);
		}

		return secondInstance;
	}

	/**
	 * Check if dialog direct associated.
	 *
	 * @return <code>true</code> if direct association.
	 */
	@Override
	public boolean isDirectAssociation() {
		return false;
	}

	/**
	 * Set URL for corresponding dialog.
	 * 
	 * @param url used in schema validation dialog.
	 */
	@Override
	public void setUrlForDialog(URL url) {
	  
	  String typeMime = MimeTypeUtil.getMimeType(url);
	  // JSON, JSON schema, JSONL and YAML documents get schema type 10. Everything else gets 2,
	  // including a URL with no known MIME type.
	  if ("text/json".equals(typeMime)
	      || "text/json-schema".equals(typeMime)
	      || "text/jsonl".equals(typeMime) 
	      || "text/yaml".equals(typeMime)) {
	    locationPanel.setSchemaType(10);
	  } else {
	    locationPanel.setSchemaType(2);
	  }

	  locationPanel.setEditedUrl(url);
	}
	
	/**
	 * Returns the identifier of the help page.
	 */
	@Override
    public String getHelpPageID() {
	  return "validating-XML-documents-against-schema";
	}

	/**
	 * @see ro.dalvetec.exml.project.schema.AssociateSchemaDialog#getSchemaDescriptors()
	 */
	@Override
	public List<SchemaDescriptor> getSchemaDescriptors() {
	  // Shared, immutable empty list; callers must not add to it.
	  return Collections.EMPTY_LIST;
	}

	/**
	 * @see javax.swing.JDialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean b) {
	  if(b){
	    // The panel is refreshed each time the dialog is shown, not when it is hidden.
	    locationPanel.refresh();
	  }
	  
	  super.setVisible(b);
	}
}
