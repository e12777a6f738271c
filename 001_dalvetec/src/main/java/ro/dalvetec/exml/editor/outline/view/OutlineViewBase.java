package ro.dalvetec.exml.editor.outline.view;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Shows what the schema says about the element at the caret: its name, its type, its
 * documentation and its attributes, the attribute at the caret in bold.
 */
public abstract class OutlineViewBase extends JPanel {

  /**
   * Translates the messages.
   */
  private static final Translator translator = I18nSupport.getTranslator();

  /**
   * The pane showing the information.
   */
  private final JEditorPane infoPane = new JEditorPane("text/html", "");

  /**
   * The element shown, <code>null</code> when none is.
   */
  private CIElement element;

  /**
   * The namespace of the element shown, empty for none.
   */
  private String namespace;

  /**
   * The attribute at the caret, <code>null</code> for none.
   */
  private String selectedAttribute;

  /**
   * <code>true</code> to show each attribute on a line of its own.
   */
  private boolean expandAttributes;

  /**
   * Constructor.
   */
  protected OutlineViewBase() {
    super(new BorderLayout());
    infoPane.setEditable(false);
    add(new JScrollPane(infoPane), BorderLayout.CENTER);
  }

  /**
   * Tells whether the view shows what a schema says.
   *
   * @return <code>true</code> if it does.
   */
  protected abstract boolean isSchemaAware();

  /**
   * Shows an element.
   *
   * @param element The element, as the schema declares it.
   * @param namespace The namespace of the element in the document, empty for none.
   * @param schemaDefined <code>true</code> if the document has a schema.
   */
  public void showElementInfo(CIElement element, String namespace, boolean schemaDefined) {
    this.element = element;
    this.namespace = namespace;
    this.selectedAttribute = null;
    render();
  }

  /**
   * Shows an attribute of the element as the one at the caret.
   *
   * @param attributeQName The qualified name of the attribute.
   */
  public void selectAttribute(String attributeQName) {
    this.selectedAttribute = attributeQName;
    render();
  }

  /**
   * Shows that there is no information about the element at the caret.
   *
   * @param schemaDefined <code>true</code> if the document has a schema.
   * @param schemaLoaded <code>true</code> if its schema is loaded.
   */
  public void showNoInfo(boolean schemaDefined, boolean schemaLoaded) {
    element = null;
    String key;
    if (!schemaDefined) {
      key = "No_schema_associated";
    } else if (!schemaLoaded) {
      key = "Schema_not_loaded";
    } else {
      key = "No_schema_information";
    }
    infoPane.setText("<html><body><i>" + escape(translate(key)) + "</i></body></html>");
  }

  /**
   * Shows nothing.
   */
  public void clearInfo() {
    element = null;
    infoPane.setText("");
  }

  /**
   * Sets whether each attribute is shown on a line of its own.
   *
   * @param expand <code>true</code> for one attribute a line, <code>false</code> for all on one line.
   */
  public void setExpandAttributes(boolean expand) {
    this.expandAttributes = expand;
    render();
  }

  /**
   * Shows the element again.
   */
  private void render() {
    if (element == null) {
      return;
    }
    StringBuilder html = new StringBuilder("<html><body>");
    html.append("<b>").append(escape(element.getQName() != null ? element.getQName() : element.getName()))
        .append("</b>");
    if (namespace != null && !namespace.isEmpty()) {
      html.append(" <i>{").append(escape(namespace)).append("}</i>");
    }
    if (element.getTypeDescription() != null) {
      html.append(" <i>").append(escape(element.getTypeDescription())).append("</i>");
    }
    if (element.getAnnotation() != null) {
      html.append("<p>").append(escape(element.getAnnotation())).append("</p>");
    }
    String model = contentModel(element);
    if (!model.isEmpty()) {
      html.append("<p>").append(escape(translate("Content_model"))).append(": ").append(escape(model))
          .append("</p>");
    }
    List<CIAttribute> attributes = element.getAttributes();
    if (attributes != null && !attributes.isEmpty()) {
      html.append("<p>");
      for (int i = 0; i < attributes.size(); i++) {
        CIAttribute attribute = attributes.get(i);
        if (i > 0) {
          html.append(expandAttributes ? "<br>" : ", ");
        }
        boolean selected = attribute.getName() != null && attribute.getName().equals(selectedAttribute);
        html.append(selected ? "<b>" : "").append(escape(attribute.getName()));
        if (attribute.isRequired()) {
          html.append('*');
        }
        if (expandAttributes && attribute.getDefaultValue() != null) {
          html.append(" = \"").append(escape(attribute.getDefaultValue())).append('"');
        }
        html.append(selected ? "</b>" : "");
      }
      html.append("</p>");
    }
    html.append("</body></html>");
    infoPane.setText(html.toString());
    infoPane.setCaretPosition(0);
  }

  /**
   * @param element An element as the schema declares it.
   * @return Its content model: the description the schema gives, else the children it expects, in
   *         their order; empty when it has neither.
   */
  private static String contentModel(CIElement element) {
    String description = element.getModelDescription();
    if (description != null && !description.isEmpty()) {
      return description;
    }
    StringBuilder children = new StringBuilder();
    List<CIElement> expected = element.getGuessElements();
    if (expected != null) {
      for (CIElement child : expected) {
        if (children.length() > 0) {
          children.append(", ");
        }
        children.append(child.getQName() != null ? child.getQName() : child.getName());
      }
    }
    return children.toString();
  }

  /**
   * @param key The key of a message.
   * @return The message, the key itself without a translator.
   */
  private static String translate(String key) {
    return translator != null ? translator.getString(key) : key;
  }

  /**
   * @param text Some text.
   * @return The text with the HTML markup characters escaped.
   */
  private static String escape(String text) {
    if (text == null) {
      return "";
    }
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
