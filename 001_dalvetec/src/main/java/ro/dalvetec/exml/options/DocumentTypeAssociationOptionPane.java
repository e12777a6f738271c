/*
 * Edits the document type associations held by the DocumentTypeRepository singleton. When the
 * editor settings accept "document.type.dtd.support.v12.1", it also edits three check boxes for
 * DTD/XML Schema use in type detection. createComponents builds a DocumentTypesPanel and fills it
 * from cloned repository descriptors, so edits stay in the panel until saveOptions hands them to
 * the repository and stores them in options. loadOptions reloads the repository from options
 * first, while the first fill at creation does not. The same validateOption check guards every
 * read and write of the three boxes.
 */
package ro.dalvetec.exml.options;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ro.dalvetec.exml.ActionItem;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.addons.AddonsUtil;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.options.documenttyperules.DocumentTypesPanel;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.options.OptionsNode;
import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * DocumentAssociationOptionPane
 *
 */
public class DocumentTypeAssociationOptionPane extends OptionsNode {

   /**
    * Rules panel.
    */
   private DocumentTypesPanel documentTypesPanel;
	
   /**
    * Checkbox for enabling DTD/XML Schema processing in document type detection
    */
   private JCheckBox dtdSupportBox = new JCheckBox(messages.getString("DTD_XML_Schema_support_in_document_type_detection"));
   /**
    * Dependent on dtdSupportBox: enabled only while DTD support is selected, both through the
    * change listener and in reloadDocumentTypes.
    */
   private JCheckBox localDtdsOnlyBox = new JCheckBox(messages.getString("Only_for_local_dtds_xml_schemas"));
   private JCheckBox grammarCacheBox = new JCheckBox(messages.getString("Enable_grammar_caching"));
	
	/**
	 * The option pane key.
	 */	
	protected static final String optionPaneKey = "key.editor.document.type.association.option.pane";
	
	/**
	 * The title.
	 */	
	private static final String documentTypeAssociationTitle = "Document_type_association";

	/**
	 * Constructor.
	 */
	public DocumentTypeAssociationOptionPane() {
		super(
		messages.getString(documentTypeAssociationTitle), optionPaneKey);
	}

	/**
	 * @see ro.dalvetec.options.OptionPane#createComponents()
	 */
	@Override
	protected void createComponents() {
	   // Outside the main edition, a clickable hint is shown above the rules panel; clicking it
	   // opens the extensions update site option page.
	   if (!AddonsUtil.isMainEdition()) {
  		ActionItem discoverLabel = new ActionItem(messages.getString("Frameworks_discover_hint")) {
         @Override
         protected void performAction() {
         	// Performed on click.
            OptionsDialogOpener.showOptionPages(null, "key.extensions.update.site.option.pane");
         }
         
         @Override
         public JToolTip createToolTip() {
            return ToolTipFactory.createToolTip(this);
         }
         
      };
      discoverLabel.setHorizontalAlignment(JLabel.LEFT);
  		discoverLabel.setToolTipText(messages.getString("Frameworks_discover_hint_tooltip"));
  		addIndentedComponent(discoverLabel, 0);
	   }
	   
  		documentTypesPanel = new DocumentTypesPanel();
  		
		addFillingComponent(
        documentTypesPanel,
        0, 1);
        
      // The DTD controls are added only when the settings accept this option; the boxes still
      // exist as fields, and every other method repeats the same check before touching them.
      if (EditorSettings.getInstance().validateOption("document.type.dtd.support.v12.1")) {
          dtdSupportBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
              // Keeps the two sub-options enabled only while the parent box is selected.
              localDtdsOnlyBox.setEnabled(dtdSupportBox.isSelected());
              grammarCacheBox.setEnabled(dtdSupportBox.isSelected());
            }      
          });
            
    		addComponent(dtdSupportBox);
          
          //Adjust the padding to render this on second level of the check boxes
            addIndentedComponent(localDtdsOnlyBox, 1);
            addIndentedComponent(grammarCacheBox, 1);
        }
        
		
		// Passing false skips reloading the repository, so the panel shows what the repository
		// currently holds; loadOptions passes true instead.
		reloadDocumentTypes(false);
		
		registerOptionKey(options, "document.types");
      registerOptionKey(options, "document.types.order");
	}
	
	/**
	 * Reload available document types from repository.
	 * 
	 * @param reloadRepo Load repository prior to getting the associations.
	 */
	protected void reloadDocumentTypes(boolean reloadRepo) {
	   if (reloadRepo) {
	   	// Re-reads the descriptors from options before they are fetched below.
	   	DocumentTypeRepository.getInstance().reload(options);
	   }
		
	   // Set document types
	   DocumentTypePO[] types =  DocumentTypeRepository.getInstance()
	         .getClonedDocumentTypeDescriptors();
	   documentTypesPanel.setDocumentTypes(types);
		
	   if(EditorSettings.getInstance().validateOption("document.type.dtd.support.v12.1")) {
	       //read and set the appropriate values
	       dtdSupportBox.setSelected(options.getBooleanProperty("document.type.dtd.support.v12.1"));
    		localDtdsOnlyBox.setSelected(options.getBooleanProperty("document.type.only.local.dtds"));
    		grammarCacheBox.setSelected(options.getBooleanProperty("document.type.use.grammar.cache"));
    		
    		// Enabled state is set explicitly from the loaded value, the same rule the change
    		// listener applies afterwards.
    		localDtdsOnlyBox.setEnabled(dtdSupportBox.isSelected());
    		grammarCacheBox.setEnabled(dtdSupportBox.isSelected());
	   }
	}
	
	/**
	 * @see ro.dalvetec.options.OptionPane#loadOptions()
	 */
	@Override
	protected void loadOptions() {
	   reloadDocumentTypes(true);
	}

	/**
	 * @see ro.dalvetec.options.OptionPane#saveOptions()
	 */
	@Override
	protected void saveOptions() {
		// Descriptors are set on the repository before store, so what is stored in options
		// contains the panel's current edits.
		DocumentTypeRepository.getInstance().setDocumentTypeDescriptors(
			documentTypesPanel.getDocumentTypes());
		DocumentTypeRepository.getInstance()
				.store(options);
			
	   if(EditorSettings.getInstance().validateOption("document.type.dtd.support.v12.1")) {
	       options.setBooleanProperty("document.type.dtd.support.v12.1", dtdSupportBox.isSelected());
		    options.setBooleanProperty("document.type.only.local.dtds", localDtdsOnlyBox.isSelected());
		    options.setBooleanProperty("document.type.use.grammar.cache", grammarCacheBox.isSelected());
		}
	}

	/**
	 * @see ro.dalvetec.options.OptionPane#getHelpPageID()
	 */
	@Override
	public String getHelpPageID() {
		return "preferences-document-type-association";
	}

	/**
	 * @see ro.dalvetec.options.OptionPane#restoreDefaultOptions()
	 */
	@Override
	public void restoreDefaultOptions() {
	   // Restoring defaults updates only the panel and the boxes; nothing reaches the repository
	   // or options until saveOptions runs.
	   DocumentTypePO[] types =  DocumentTypeRepository.getDocumentTypesForRestoreDefaults();
	   documentTypesPanel.setDocumentTypes(types);
	   
	   if(EditorSettings.getInstance().validateOption("document.type.dtd.support.v12.1")) {
	       // All three defaults are selected, so with DTD support on, the two dependent boxes stay
	       // enabled.
	       dtdSupportBox.setSelected(true);
	       localDtdsOnlyBox.setSelected(true);
	       grammarCacheBox.setSelected(true);
		}
	}
}
