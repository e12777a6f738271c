/*
 * Supplies a sorted list of element names, taken from the schema of the XML page currently open in
 * the editor, as suggested values for a parameter. The constructor registers a listener that marks
 * the cached names stale whenever the editor page changes. No work is done at that moment: the
 * next getValues call sees the flag and recomputes. getValues reads the editor manager's current
 * editor, then its current page, then its document type provider, then its schema manager, and
 * stops with no names at the first link that is missing.
 */
package ro.dalvetec.exml.xmlrefactory.command;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPage;

/**
 * Provides the possible element values. 
 */
public class ElementNamesProvider extends AdditionalValuesProvider {

  /**
   * All values.
   */
  private Object[] values;
  /**
   * Parameter.
   */
  private IXRParameter parameter;
  /**
   * Refresh required.
   */
  private boolean needsRefresh = false;
  
  /**
   * Construct provider.
   * 
   * @param param The parameter
   */
  public ElementNamesProvider(IXRParameter param) {
    // The parameter's type decides in getValues whether names are computed when no refresh is
    // forced.
    parameter = param;
    
    // Only a PerspectiveEditorManager gets the listener; with any other manager needsRefresh stays
    // false, so cached names persist until a forced refresh.
    final EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
    
    //Install a listener to know when to refresh
    if (editorManager instanceof PerspectiveEditorManager) {
      ((PerspectiveEditorManager)editorManager).addEditorManagerListener(
          new EditorManagerAdapter() {
            @Override
            public void editorPageChanged(EditorPageHost editor) {
              needsRefresh = true;
            }
          }
      );
    }
  }

  @Override
  public void setValues(Object[] values) {
    // This replaces the cache but does not clear a pending needsRefresh, so the next
    // getValues(false) still recomputes and overwrites these values.
    this.values = values;
  }

  @Override
  public Object[] getValues(boolean refresh) {
    //Return the stored values if no refresh is needed
    if (values != null && !refresh && !needsRefresh) {
      return values;
    }
    //Element names are computed only for element name parameters, unless a refresh is forced
    if (parameter.getType() != XRParameterType.ELEMENT_NC_NAME && !refresh) {
      // The cache and the needsRefresh flag are left untouched here, so a later forced refresh
      // still sees the pending flag cleared only when it computes.
      return null;
    }
    needsRefresh = false;
    //Compute values
    Set<String> elementsSet = new TreeSet<String>();
    EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
    if (editorManager != null) {
      Editor currentEditor = editorManager.getCurrentEditor();
      if (currentEditor != null
          && currentEditor.isPageAvailable()
          && currentEditor.getCurrentPage(false) instanceof XmlEditorPage) {
        
        DocumentTypeProvider dtProv = 
            ((XmlEditorPage)currentEditor.getCurrentPage(false)).getDocumentTypeProvider();
        if (dtProv != null) {
          SchemaManager schemaManager = dtProv.getSchemaManager();
          if (schemaManager != null) {
            List<String> elementNames = schemaManager.getElementNames();
            if (elementNames != null) {
              elementsSet.addAll(elementNames);
            }
          }
        }
      }
    }
    
    // An empty result is stored as null, so the next call finds values == null and recomputes even
    // without refresh or a page change.
    values = !elementsSet.isEmpty() ? elementsSet.toArray(new Object[elementsSet.size()]) : null;
    return values;
  }

}
