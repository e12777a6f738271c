package ro.dalvetec.exml.xmlrefactory.ui;

import java.awt.GridLayout;
import java.awt.Window;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.IEditor;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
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
      for (XRParameter parameter : parameters) {
        Object value = values.getValue(parameter.getName());
        if (value == null) {
          value = parameter.getDefaultValue();
        }
        JComponent field = parameter.getType() == XRParameterType.BOOLEAN
            ? new JCheckBox("", value != null && Boolean.parseBoolean(value.toString()))
            : new JTextField(value != null ? value.toString() : "", 20);
        form.add(new JLabel(parameter.getLabel() != null ? parameter.getLabel() : parameter.getName()));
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
