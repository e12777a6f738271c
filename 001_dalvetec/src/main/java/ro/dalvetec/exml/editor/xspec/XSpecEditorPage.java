package ro.dalvetec.exml.editor.xspec;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import ro.dalvetec.componentscollector.model.ComponentOptions;
import ro.dalvetec.contentcompletion.xml.DelegatingSchemaManager;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.ValueProviderContext;
import ro.dalvetec.contentcompletion.xspec.XspecCallFunctionProvider;
import ro.dalvetec.contentcompletion.xspec.XspecCallTemplateProvider;
import ro.dalvetec.contentcompletion.xspec.XspecFunctionProvider;
import ro.dalvetec.contentcompletion.xspec.XspecParamProvider;
import ro.dalvetec.contentcompletion.xspec.XspecVariableProvider;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.DocumentLanguage;
import ro.dalvetec.exml.editor.EscapingLanguage;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorPage;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * Editor page for XSpec documents.
 */
public class XSpecEditorPage extends XmlEditorPage {

  /**
   * Schema managers that already have the XSpec value providers attached.
   */
  private final Set<SchemaManager> attachedDocuments = new HashSet<SchemaManager>();
  
  /**
   * Constructor.
   * 
   * @param parentEditor Reference to the parent XML editor.
   * @param breakPointCreator Provides the UI that allows the user to create breakpoints. 
   * @param host The host component.
   */
  public XSpecEditorPage(XmlEditor parentEditor, BreakPointCreator breakPointCreator,
      EditorPanelHost host) {
    super(parentEditor, breakPointCreator, host);
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.page.XmlEditorPage#getGenericHelpPageID()
   */
  @Override
  protected String getGenericHelpPageID() {
    return "xslt-unit-test-xspec";
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.page.XmlEditorPage#onSchemaManagerSet(ro.dalvetec.contentcompletion.xml.SchemaManager)
   */
  @Override
  protected void onSchemaManagerSet(SchemaManager schemaManager) {
    // Providers are attached before the superclass handles the new schema manager, so they are
    // already present when the superclass code runs.
    attachCompletionListeners(schemaManager);
    super.onSchemaManagerSet(schemaManager);
  }
  
  /**
   * Attaches the XSpec value providers to the schema manager, once.
   *
   * @param schemaManager The schema manager.
   */
  public void attachCompletionListeners(SchemaManager schemaManager) {
    SchemaManager sm = schemaManager;
    // If it's an attribute wrapper
    if (sm instanceof DelegatingSchemaManager) {
      // Unwrap
      sm = ((DelegatingSchemaManager)sm).getDelegate();
    }

    if (sm instanceof ValueProviderContext) {
      // Any later call for the same manager adds nothing, so the providers are never registered
      // twice. Managers that are not a ValueProviderContext are ignored.
      if (!attachedDocuments.contains(sm)) {
        attachedDocuments.add(sm);
        
        ValueProviderContext valueProviderContext = (ValueProviderContext) sm;
        URL contextURL = getParentEditor().getEditorLocation();
        DitaMapEditorManager editorManager = getParentEditor().getEditorManager();
        // All five providers share the same context URL, editor manager and options object, which
        // is created with a null argument.
        ComponentOptions componentOptions = new ComponentOptions(null);
        
        valueProviderContext.addValueProvider(new XspecCallFunctionProvider(contextURL, editorManager, componentOptions));
        valueProviderContext.addValueProvider(new XspecCallTemplateProvider(contextURL, editorManager, componentOptions));
        valueProviderContext.addValueProvider(new XspecParamProvider(contextURL, editorManager, componentOptions));
        valueProviderContext.addValueProvider(new XspecVariableProvider(contextURL, editorManager, componentOptions));
        valueProviderContext.addValueProvider(new XspecFunctionProvider(contextURL, editorManager, componentOptions));
      }
    }
  }

  /**
   * @return The language delimiters of this page.
   */
  @Override
  public LanguageDelimiters[] getLanguageDelimiters() {
    // A new array is built on every call, with the escaping language listed before the document
    // language.
    return new LanguageDelimiters[] {
        new EscapingLanguage(),
        new DocumentLanguage()
    };
  }
}
