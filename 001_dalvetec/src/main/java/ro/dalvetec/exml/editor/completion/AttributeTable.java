package ro.dalvetec.exml.editor.completion;

import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.outline.CCEditorHolder;
import ro.dalvetec.exml.editor.outline.OutlineEventListener;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.ExtensionsBundleProvider;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.ui.treetable.model.nodes.ComponentUtil;

/**
 * Attribute table: the attributes of the element at the caret of a text page, by name and value.
 * A value edited in the table is written in the start tag of the element.
 */
public class AttributeTable extends JTable implements OutlineEventListener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AttributeTable.class.getName());

  /**
   * Translates the column names.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Gives the extensions of the document type of the edited document.
   */
  private final ExtensionsBundleProvider bundleProvider;

  /**
   * The rows: the name and the value of each attribute.
   */
  private final DefaultTableModel model;

  /**
   * The problems of the components of the document, may be <code>null</code>.
   */
  private ComponentRegistry componentRegistry;

  /**
   * Tells the element at the caret, <code>null</code> to find it in the document's tree.
   */
  private ElementSource elementSource;

  /**
   * The editor whose element is shown.
   */
  private CCEditorHolder editor;

  /**
   * The start tag of the shown element, <code>null</code> for none.
   */
  private XmlTokenItem element;

  /**
   * The scroll pane showing the table.
   */
  private JScrollPane viewComponent;

  /**
   * Constructor.
   *
   * @param tab The page that shows the table.
   * @param bundleProvider Gives the extensions of the document type of the edited document.
   */
  public AttributeTable(AttributesTab tab, ExtensionsBundleProvider bundleProvider) {
    this.bundleProvider = bundleProvider;
    model = new DefaultTableModel(
        new Object[] {messages.getString("Attribute"), messages.getString("Value")}, 0) {
      @Override
      public boolean isCellEditable(int row, int column) {
        return column == 1 && element != null;
      }
    };
    setModel(model);
  }

  /**
   * @param componentRegistry The problems of the components of the document.
   */
  public void setComponentRegistry(ComponentRegistry componentRegistry) {
    this.componentRegistry = componentRegistry;
  }

  /**
   * @param elementSource Tells the element at the caret.
   */
  public void setElementSource(ElementSource elementSource) {
    this.elementSource = elementSource;
  }

  /**
   * @return The extensions of the document type of the edited document, <code>null</code> when
   *         it has none.
   */
  public ro.dalvetec.ecss.extensions.api.ExtensionsBundle getExtensionsBundle() {
    return bundleProvider != null ? bundleProvider.getExtensionsBundle() : null;
  }

  /**
   * @see ro.dalvetec.exml.editor.outline.OutlineEventListener#getViewComponent()
   */
  @Override
  public JComponent getViewComponent() {
    if (viewComponent == null) {
      viewComponent = new JScrollPane(this);
    }
    return viewComponent;
  }

  /**
   * @see ro.dalvetec.exml.editor.outline.OutlineEventListener#attachEditor(ro.dalvetec.exml.editor.outline.CCEditorHolder)
   */
  @Override
  public void attachEditor(CCEditorHolder editor) {
    this.editor = editor;
    selectTokenAtCaret();
  }

  /**
   * Shows the attributes of the element at the caret.
   *
   * @see ro.dalvetec.exml.editor.outline.OutlineEventListener#selectTokenAtCaret()
   */
  @Override
  public void selectTokenAtCaret() {
    if (elementSource != null) {
      tokenSelected(elementSource.getElementAtCaret());
      return;
    }
    SyntaxDocumentBase document = getSyntaxDocument();
    ITokenItem item = null;
    if (document != null && document.getLiveTreeModel() != null) {
      try {
        int caret = editor.getCCEditor().getCaretPosition();
        item = document.getLiveTreeModel().findTokenAt(
            document.getLineOfOffset(caret), document.getColumnOfOffset(caret), true, true);
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    tokenSelected(item);
  }

  /**
   * Shows the attributes of the element of an item (its start tag, the start tag of an end tag, or
   * the element that holds it).
   *
   * @see ro.dalvetec.exml.editor.outline.OutlineEventListener#tokenSelected(ro.dalvetec.outline.ITokenItem)
   */
  @Override
  public void tokenSelected(ITokenItem selectedToken) {
    ITokenItem item = selectedToken;
    while (item != null && !(item instanceof XmlTokenItem && item.isStart())) {
      item = item.isEnd() && item.getMatchingTokenItem() != null ? item.getMatchingTokenItem()
          : item.getParent();
    }
    element = (XmlTokenItem) item;
    if (isEditing()) {
      getCellEditor().cancelCellEditing();
    }
    model.setRowCount(0);
    if (element != null) {
      try {
        for (Attribute attribute : ComponentUtil.getAttributes(getSyntaxDocument(), element)) {
          model.addRow(new Object[] {attribute.getQName(), attribute.getValue()});
        }
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }

  /**
   * The items changed: the element at the caret is shown again.
   *
   * @see ro.dalvetec.exml.editor.outline.OutlineEventListener#nodesChanged(java.lang.Object[])
   */
  @Override
  public void nodesChanged(Object[] pathToChangedNode) {
    selectTokenAtCaret();
  }

  /**
   * @see ro.dalvetec.exml.editor.outline.OutlineEventListener#structureChanged(java.lang.Object[])
   */
  @Override
  public void structureChanged(Object[] pathToChangedNode) {
    selectTokenAtCaret();
  }

  /**
   * @see ro.dalvetec.exml.editor.outline.OutlineEventListener#nodeReplaced(java.lang.Object[])
   */
  @Override
  public void nodeReplaced(Object[] pathToChangedNode) {
    selectTokenAtCaret();
  }

  /**
   * Writes an edited value in the start tag of the element.
   *
   * @see javax.swing.JTable#setValueAt(java.lang.Object, int, int)
   */
  @Override
  public void setValueAt(Object value, int row, int column) {
    String name = String.valueOf(getValueAt(row, 0));
    super.setValueAt(value, row, column);
    if (column == 1 && element != null) {
      writeValue(name, String.valueOf(value));
    }
  }

  /**
   * The problems of the shown element, as the tooltip of its rows.
   *
   * @see javax.swing.JTable#getToolTipText(java.awt.event.MouseEvent)
   */
  @Override
  public String getToolTipText(MouseEvent event) {
    if (componentRegistry != null && element != null) {
      ComponentValidationResult result = componentRegistry.getValidationResult(element);
      if (result != null && result.hasMessage()) {
        return result.getMessage();
      }
    }
    return super.getToolTipText(event);
  }

  /**
   * Replaces the value of an attribute in the start tag of the shown element.
   *
   * @param name The qualified name of the attribute.
   * @param value The new value.
   */
  private void writeValue(String name, String value) {
    SyntaxDocumentBase document = getSyntaxDocument();
    if (document == null) {
      return;
    }
    try {
      int start = document.getOffsetOfLineStart(element.getLine() + 1) + element.getColumn();
      int end = start;
      char quote = 0;
      while (end < document.getLength()) {
        char c = document.getText(end, 1).charAt(0);
        end++;
        if (quote != 0) {
          quote = c == quote ? 0 : quote;
        } else if (c == '"' || c == '\'') {
          quote = c;
        } else if (c == '>') {
          break;
        }
      }
      String tag = document.getText(start, end - start);
      Matcher m = Pattern.compile("(?<![\\w:.\\-])" + Pattern.quote(name)
          + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')").matcher(tag);
      if (m.find()) {
        boolean doubleQuoted = m.group(2) != null;
        int valueStart = start + (doubleQuoted ? m.start(2) : m.start(3));
        int valueEnd = start + (doubleQuoted ? m.end(2) : m.end(3));
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;")
            .replace(doubleQuoted ? "\"" : "'", doubleQuoted ? "&quot;" : "&apos;");
        ((Document) document).remove(valueStart, valueEnd - valueStart);
        ((Document) document).insertString(valueStart, escaped, null);
      }
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * @return The document of the editor, <code>null</code> when it has none.
   */
  private SyntaxDocumentBase getSyntaxDocument() {
    if (editor == null || editor.getCCEditor() == null) {
      return null;
    }
    Document document = editor.getCCEditor().getDocument();
    return document instanceof SyntaxDocumentBase ? (SyntaxDocumentBase) document : null;
  }
}
