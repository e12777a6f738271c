/*
 * Opens the sample XML generator dialog for the schema of the selected diagram view. It preselects
 * the selected element when that element is a global declaration. If nothing is selected, or the
 * selection has no URL, the root view's schema is used. The generator runs through the editor
 * manager given to the constructor, and only after the dialog is confirmed.
 */
package ro.dalvetec.exml.schemadiagram.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.xml.generator.SampleGeneratorDialog;
import ro.dalvetec.xml.generator.SampleXmlGenerator;
import ro.dalvetec.xsd.ElementComponent;
import ro.dalvetec.xsd.SchemaComponent;
import ro.dalvetec.xsd.model.ComponentResolver;
import ro.dalvetec.xsd.ui.diagram.SchemaComponentView;
import ro.dalvetec.xsd.ui.diagram.XSDSchemaViewport;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action for generating sample XML files.
 */
public class GenerateSampleXmlAction extends ToolbarAction {
  
  /**
   * Xml viewport.
   */
  private final XSDSchemaViewport viewport;

  /**
   * Sampel genrator. 
   */
  private final DitaMapEditorManager sampleGenerator;
  /**
   * @param viewport
   */
  public GenerateSampleXmlAction(XSDSchemaViewport viewport, DitaMapEditorManager sampleGenerator) {
    super(translator,
			"Generate_sample_xml_files",
			null,
			Icons.getIcon("/images/XMLGenerator16.png"),
			"Tools",
			true
    	);
        
    this.viewport = viewport;
    this.sampleGenerator = sampleGenerator;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent actionEvent) {
    String selectedComponent = null;
    String schemaURL = null;
    // The cast assumes the selection is always a schema component view. A null selection leaves
    // both the URL and the component null.
    SchemaComponentView schemaSelectedView = (SchemaComponentView)viewport.getSelectedView();
    if(schemaSelectedView != null) {
      schemaURL = schemaSelectedView.getSchemaUrl();
      // The component is resolved and then replaced by its declaration, so the check and the
      // qualified name below apply to the declaration.
      SchemaComponent component = ComponentResolver.resolve(schemaSelectedView.getComponent());
      if(component instanceof ElementComponent) {
        ElementComponent instanceRelation = (ElementComponent)component;
        instanceRelation = instanceRelation.getDeclaration();
        // Only a global, non-excluded declaration with an owner is preselected. Anything else
        // leaves selectedComponent null, and the dialog then gets no element.
        if(!instanceRelation.isExcluded() 
            && instanceRelation.getOwner() != null
            && instanceRelation.isGlobal()) {
          selectedComponent = instanceRelation.getQName();
        }
      }  
    }
    
    // This also covers a selected view whose own URL is null.
    if(schemaURL == null) {
      schemaURL =  viewport.getRootView().getSchemaUrl();
    }
    
    SampleGeneratorDialog sampleOptionPane = SampleGeneratorDialog.getInstance();
    
    sampleOptionPane.showDialog(schemaURL, selectedComponent);
    
    int result = sampleOptionPane.getResult();
    // Generation runs only when the dialog's result is 1. Any other value leaves nothing
    // generated.
    if (1 == result) {
      SampleXmlGenerator.generate(sampleGenerator, sampleOptionPane.getOptions());
    }
  }
}
