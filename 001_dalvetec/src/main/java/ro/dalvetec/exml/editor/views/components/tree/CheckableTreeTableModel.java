package ro.dalvetec.exml.editor.views.components.tree;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.treetable.TreeTableNodeType;
import ro.dalvetec.ui.treetable.common.TreeTableModelBase;

/**
 * The model of a components tree table whose rows can be checked by the subclasses: the
 * components given by a working set collector for the scope of the model, in two columns (the
 * component tree and the namespace of each component).
 */
public class CheckableTreeTableModel extends TreeTableModelBase {

  /**
   * Translator.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Constructor.
   *
   * @param scope The components listed.
   */
  public CheckableTreeTableModel(ComponentsGroupConstants scope) {
    super(scope);
  }

  /**
   * Loads the components again.
   *
   * @param document The document, may be <code>null</code>.
   * @param componentsCollector The collector of the components, may be <code>null</code>.
   * @param baseURL The location of the document.
   */
  public void loadModel(SyntaxDocumentBase document,
      IEditorWorkingSetCollector componentsCollector, String baseURL) {
    update(document, componentsCollector, baseURL);
  }

  /**
   * @return The number of components loaded.
   */
  public int getComponentCount() {
    return components.size();
  }

  @Override
  protected void buildModel(SyntaxDocumentBase doc, IEditorWorkingSetCollector collector,
      ComponentsGroupConstants scope, String systemId) {
    components.clear();
    if (collector != null) {
      components.addAll(collector.getAllGlobalComponents(scope));
    }
  }

  @Override
  public int getColumnCount() {
    return 2;
  }

  @Override
  public Class getColumnClass(int column) {
    return column == 0 ? TreeTableNodeType.class : String.class;
  }

  @Override
  public String getColumnName(int column) {
    return messages.getString(column == 0 ? "Name" : "Namespace");
  }

  @Override
  public Object getValueAt(Object node, int column) {
    return column == 0 ? node : attribute(node, "com.valtevik.namespace");
  }
}
