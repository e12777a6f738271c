/*
 * Tree table model with a single "Name" column. It rebuilds its components list from the current
 * document and, depending on the scope, adds global components from a working-set collector.
 * loadComponents always starts from an empty list. Document components are added first, then the
 * collector's results for the two "all" scope families. Other scopes, or a null collector, give
 * only the document's components.
 */
package ro.dalvetec.exml.editor.antcomponents;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.outline.components.ElementKeyResolver;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.treetable.TreeTableNodeType;
import ro.dalvetec.ui.treetable.base.TreeTableModelBase;

@SuppressWarnings("rawtypes")
public class ComponentsTreeTable extends TreeTableModelBase{

  /**
   * Constructor.
   *
   * @param theScope the scope of the presented components.
   */
  public ComponentsTreeTable(final ComponentsGroupConstants theScope) {
    super(theScope);
  }

  /**
   * Shared translator, used for the column header text.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Tree columns types.
   */
  private static final Class[] columnClasses = {TreeTableNodeType.class};

  /**
   * Gets the column class.
   *
   * @param column Column index.
   * @return Column class.
   */
  @Override
  public Class getColumnClass(int column) {
    // columnClasses has one entry, so only column 0 is a valid index here.
    return columnClasses[column];
  }

  /**
   * Gets the count of columns.
   *
   * @return Count of columns.
   */
  @Override
  public int getColumnCount() {
    // This must stay in step with the length of columnClasses and with the cases in getColumnName.
    return 1;
  }

  /**
   * Get column name.
   *
   * @param column Column index.
   * @return Column name or empty string.
   */
  @Override
  public String getColumnName(int column) {
    // Any column other than 0 gets an empty header.
    String ret = "";
    switch (column) {
      case 0:
        ret = messages.getString("Name");
        break;
    }
    return ret;
  }
  
  @Override
  protected void loadComponents(
      SyntaxDocumentBase document, 
      IEditorWorkingSetCollector collector, 
      ComponentsGroupConstants theScope,
      String resourceURL) {
    // Clearing first means a reload replaces the list instead of appending duplicates.
    components.clear();
    // The current document's components are always added, even when there is no collector.
    components.addAll(ElementKeyResolver.getComponents(document, resourceURL));
    if(collector != null) {
      // Both the with-current and without-current variants of a scope ask the collector for the
      // WITHOUT_CURRENT variant, because the current document's components were already added
      // above.
      if(theScope == ComponentsGroupConstants.ALL_COMPONENTS || theScope == ComponentsGroupConstants.ALL_COMPONENTS_WITHOUT_CURRENT) {
        components.addAll(collector.getAllGlobalComponents(ComponentsGroupConstants.ALL_COMPONENTS_WITHOUT_CURRENT));
      } else if(theScope == ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS || theScope == ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT) {
        components.addAll(collector.getAllGlobalComponents(ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT));
      }
    }
  }

}
