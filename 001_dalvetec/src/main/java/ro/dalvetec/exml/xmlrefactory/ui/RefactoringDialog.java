package ro.dalvetec.exml.xmlrefactory.ui;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.IEditor;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.xmlrefactory.DefaultRefactoringContext;
import ro.dalvetec.exml.xmlrefactory.RefactoringOperationsProvider;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.command.ParameterValueStore;
import ro.dalvetec.exml.xmlrefactory.command.XRParameter;
import ro.dalvetec.exml.xmlrefactory.command.XRParameterType;
import ro.dalvetec.exml.xmlrefactory.parsing.OperationExecutor;
import ro.dalvetec.exml.xmlrefactory.parsing.XQueryErrorReporter;
import ro.dalvetec.exml.xmlrefactory.parsing.errors.DefaultErrorCollector;
import ro.dalvetec.exml.xmlrefactory.script.RefactoringSummary;
import ro.dalvetec.exml.xmlrefactory.ui.editor.RadioGroupEditor;
import ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.AttributeItem;
import ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.AttributeListModel;
import ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.ElementComboModel;
import ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.ElementItem;
import ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.ElementItemBuilder;
import ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.ItemComboModel;
import ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.Named;
import ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.NamespaceComboModel;
import ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.NamespaceItem;
import ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.ObjectArrayComboModel;
import ro.dalvetec.ui.application.ApplicationDialog;

/**
 * The XML refactoring dialog, one for the application: the operation its selector chose (or one
 * chosen here), the values of the operation's parameters and the documents it runs on (the current
 * one or all the opened ones). OK runs the operation on each document's editor content, writes the
 * result and reloads the editors whose documents changed.
 */
public class RefactoringDialog {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(RefactoringDialog.class.getName());

  /** The title of the dialog. */
  private static final String TITLE = "XML Refactoring";

  /** The scopes the dialog can run on. */
  private static final ResourceScope[] SCOPES = {ResourceScope.CURRENT_FILE, ResourceScope.OPENED_FILES};

  /** The shared dialog. */
  private static RefactoringDialog instance;

  /** The operation selector; it configures the operation on the controller's panel. */
  private final OperationSelector operationSelector =
      new OperationSelector(RefactoringDialogController.getInstance().getRefactoringPanel());

  /**
   * Get instance.
   * @return The shared dialog.
   */
  public static synchronized RefactoringDialog getInstance() {
    if (instance == null) {
      instance = new RefactoringDialog();
    }
    return instance;
  }

  /**
   * Get operation selector.
   * @return The operation selector.
   */
  public OperationSelector getOperationSelector() {
    return operationSelector;
  }

  /**
   * Shows the dialog and runs the operation when it is accepted.
   * @param resourceScope The documents to run on first offered; the current document when it is
   * not one the dialog offers.
   */
  public void showDialog(ResourceScope resourceScope) {
    RefactoringPanel panel = RefactoringDialogController.getInstance().getRefactoringPanel();
    Window parent = ApplicationDialog.getTopWindow();
    IXMLRefactoryOperation operation = panel.getOperation();
    if (operation == null) {
      operation = chooseOperation(parent);
      if (operation == null) {
        return;
      }
      panel.setOperation(operation, null);
    }
    ParameterValueStore values = panel.getParameterValues();

    JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
    Map<XRParameter, JComponent> fields = new LinkedHashMap<>();
    XRParameter[] parameters = operation.getParameters();
    if (parameters != null) {
      List<CIElement> elements = getSchemaElements();
      for (XRParameter parameter : parameters) {
        if (parameter.getParameters() != null) {
          // An element or attribute parameter: its local name and namespace follow it.
          continue;
        }
        Object value = values.getValue(parameter.getName());
        if (value == null) {
          value = parameter.getDefaultValue();
        }
        JComponent field = createField(parameter, value, elements);
        // The radio buttons of a choice show its label above them.
        form.add(new JLabel(field instanceof RadioGroupEditor ? ""
            : parameter.getLabel() != null ? parameter.getLabel() : parameter.getName()));
        form.add(field);
        fields.put(parameter, field);
      }
    }
    JComboBox<ResourceScope> scopes = new JComboBox<>(SCOPES);
    scopes.setSelectedItem(resourceScope == ResourceScope.OPENED_FILES ? resourceScope : ResourceScope.CURRENT_FILE);
    form.add(new JLabel("Scope"));
    form.add(scopes);

    if (JOptionPane.showConfirmDialog(parent, form, operation.getName(), JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      for (Map.Entry<XRParameter, JComponent> field : fields.entrySet()) {
        XRParameter parameter = field.getKey();
        Object value = field.getValue() instanceof JCheckBox ? (Object) ((JCheckBox) field.getValue()).isSelected()
            : field.getValue() instanceof RadioGroupEditor
            ? suggestionKey(((RadioGroupEditor) field.getValue()).getSelectedValue())
            : field.getValue() instanceof JComboBox ? suggestionKey(((JComboBox<?>) field.getValue()).getEditor().getItem())
            : ((JTextField) field.getValue()).getText();
        values.putValue(parameter.getName(), parameter.getType(), value);
      }
      RefactoringSummary summary = refactor(operation, values, getEditors((ResourceScope) scopes.getSelectedItem()));
      JOptionPane.showMessageDialog(parent, "Processed: " + summary.getProcessedCount()
          + "\nModified: " + summary.getModifiedCount() + "\nFailed: " + summary.getFailedCount()
          + (summary.getFailedCount() > 0 ? "\n" + String.join("\n", summary.getFailedFiles()) : ""),
          TITLE, summary.getFailedCount() > 0 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * The field of a parameter: a check box for a boolean; radio buttons for a choice among its
   * possible values; for the name of an element or of an attribute, a namespace or another
   * parameter with possible values, a combo box that proposes them and what the schema of the
   * current document declares (the element and attribute names, by namespace, and the
   * namespaces), where any value may be typed; a text field for the others.
   *
   * @param parameter The parameter.
   * @param value Its value, may be <code>null</code>.
   * @param elements The global elements of the schema of the current document, sorted by name.
   * @return The field.
   */
  static JComponent createField(XRParameter parameter, Object value, List<CIElement> elements) {
    if (parameter.getType() == XRParameterType.BOOLEAN) {
      return new JCheckBox("", value != null && Boolean.parseBoolean(suggestionKey(value)));
    }
    List<Object> suggestions = new ArrayList<>();
    ItemComboModel model = null;
    List<ElementItem> elementItems = ElementItemBuilder.buildElementItems(elements.toArray());
    if (parameter.getType() == XRParameterType.ELEMENT_NC_NAME) {
      model = new ElementComboModel();
      suggestions.addAll(elements);
    } else if (parameter.getType() == XRParameterType.NAMESPACE) {
      model = new NamespaceComboModel();
      Map<String, NamespaceItem> namespaces = new LinkedHashMap<>();
      for (ElementItem element : elementItems) {
        for (NamespaceItem namespace : element.getChildren()) {
          namespaces.putIfAbsent(namespace.getNamespace(), namespace);
        }
      }
      suggestions.addAll(namespaces.values());
    } else if (parameter.getType() == XRParameterType.ATTRIBUTE_NC_NAME) {
      model = new AttributeListModel();
      List<CIAttribute> attributes = new ArrayList<>();
      for (CIElement element : elements) {
        if (element.getAttributes() != null) {
          attributes.addAll(element.getAttributes());
        }
      }
      List<AttributeItem> attributeItems = new ArrayList<>();
      ElementItemBuilder.collectAttributeItems(attributes, attributeItems);
      suggestions.addAll(attributeItems);
    } else if (parameter.getType() == XRParameterType.TEXT_CHOICE && parameter.getPossibleValues() != null) {
      return new RadioGroupEditor(parameter);
    } else if (parameter.getPossibleValues() != null) {
      model = new ObjectArrayComboModel();
    }
    if (model == null) {
      return new JTextField(value != null ? suggestionKey(value) : "", 20);
    }
    if (parameter.getPossibleValues() != null) {
      suggestions.addAll(0, Arrays.asList(parameter.getPossibleValues()));
    }
    model.setItems(suggestions.toArray());
    JComboBox<Object> combo = new JComboBox<>(model);
    combo.setEditable(true);
    combo.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object item, int index, boolean selected,
          boolean focused) {
        return super.getListCellRendererComponent(list, suggestionKey(item), index, selected, focused);
      }
    });
    combo.setEditor(new BasicComboBoxEditor() {
      @Override
      public void setItem(Object item) {
        super.setItem(suggestionKey(item));
      }
    });
    combo.getEditor().setItem(value != null ? value : "");
    return combo;
  }

  /**
   * @param item A value or a proposal of a field.
   * @return The text it stands for: the name of an element or attribute, a namespace, the value of
   * a possible value (each a {@link Named} suggestion).
   */
  static String suggestionKey(Object item) {
    return item instanceof Named ? ((Named) item).getKey() : item != null ? item.toString() : "";
  }

  /**
   * @return The global elements the schema of the current document declares, sorted by name (the
   * same name in several namespaces together); none when no document with a schema is current.
   */
  private static List<CIElement> getSchemaElements() {
    List<CIElement> elements = new ArrayList<>();
    ApplicationContext context = ApplicationContext.getInstance();
    Editor<?> current = context != null && context.getEditorManager() != null
        ? context.getEditorManager().getCurrentEditor() : null;
    Object editor = current != null ? current.resolve(false) : null;
    SchemaManager schema = editor instanceof XmlEditor ? ((XmlEditor) editor).getSchemaManager() : null;
    if (schema != null && schema.getGlobalElements() != null) {
      elements.addAll(schema.getGlobalElements());
      Collections.sort(elements, Comparator.comparing(CIElement::getName));
    }
    return elements;
  }

  /**
   * Asks for the operation to run among those of the frameworks.
   * @param parent The parent of the dialog.
   * @return The chosen operation, <code>null</code> if there is none or none was chosen.
   */
  private static IXMLRefactoryOperation chooseOperation(Window parent) {
    List<IXMLRefactoryOperation> operations =
        RefactoringOperationsProvider.getInstance(new DefaultRefactoringContext(), true).getOperations(true, false);
    IXMLRefactoryOperation chosen = null;
    if (operations.isEmpty()) {
      JOptionPane.showMessageDialog(parent, "No XML refactoring operation is available.", TITLE,
          JOptionPane.INFORMATION_MESSAGE);
    } else {
      String[] names = new String[operations.size()];
      for (int i = 0; i < names.length; i++) {
        IXMLRefactoryOperation operation = operations.get(i);
        names[i] = operation.getCategory() != null ? operation.getCategory() + " / " + operation.getName()
            : operation.getName();
      }
      Object name = JOptionPane.showInputDialog(parent, "Operation", TITLE, JOptionPane.QUESTION_MESSAGE, null,
          names, names[0]);
      for (int i = 0; i < names.length && chosen == null; i++) {
        if (names[i].equals(name)) {
          chosen = operations.get(i);
        }
      }
    }
    return chosen;
  }

  /**
   * @param scope The scope.
   * @return The editors of the documents of the scope in the main editing area.
   */
  private static List<IEditor> getEditors(ResourceScope scope) {
    List<IEditor> editors = new ArrayList<>();
    ApplicationContext context = ApplicationContext.getInstance();
    EditorManager<?> manager = context != null ? context.getEditorManager() : null;
    if (manager != null) {
      Editor<?>[] inScope = scope == ResourceScope.OPENED_FILES ? manager.getAllIEditors()
          : new Editor<?>[] {manager.getCurrentEditor()};
      for (Editor<?> editor : inScope) {
        IEditor resolved = editor != null ? editor.resolve(true) : null;
        if (resolved != null) {
          editors.add(resolved);
        }
      }
    }
    return editors;
  }

  /**
   * Runs the operation on the content of the editors; a document the operation changes is written
   * and its editor reloaded.
   * @param operation The operation.
   * @param values The values of its parameters.
   * @param editors The editors of the documents.
   * @return What was processed, modified and failed.
   */
  RefactoringSummary refactor(IXMLRefactoryOperation operation, ParameterValueStore values, List<IEditor> editors) {
    RefactoringSummary summary = new RefactoringSummary();
    DefaultErrorCollector collector = new DefaultErrorCollector();
    for (IEditor editor : editors) {
      URL url = editor.getEditorLocation();
      summary.incrementProcessed();
      try {
        if (OperationExecutor.execute(url.toString(), editor.createReader(), operation, values, null, collector,
            new XQueryErrorReporter(operation.getName()))) {
          summary.addModifiedFile(url.toString());
          if (editor instanceof EditorPageHost) {
            ((EditorPageHost) editor).reload(url, false);
          }
        }
      } catch (ErrorListException | IOException e) {
        logger.warn(e.getMessage(), e);
        summary.addFailedFile(url.toString());
      }
    }
    return summary;
  }
}
