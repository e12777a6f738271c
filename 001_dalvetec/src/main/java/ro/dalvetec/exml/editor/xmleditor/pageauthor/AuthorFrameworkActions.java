package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.ui.actions.ContextSensitiveAction;
import ro.dalvetec.ecss.component.ui.context.ElementChooserPopup;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ecss.extensions.AuthorExtensionsBuilder;
import ro.dalvetec.ecss.extensions.AuthorOperationExecutor;
import ro.dalvetec.ecss.extensions.api.ArgumentsMap;
import ro.dalvetec.ecss.extensions.api.AuthorOperation;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.commons.operations.DeleteElementOperation;
import ro.dalvetec.ecss.extensions.commons.operations.InsertFragmentOperation;
import ro.dalvetec.ecss.extensions.commons.operations.RenameElementOperation;
import ro.dalvetec.ecss.extensions.commons.operations.SurroundWithFragmentOperation;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * The framework actions of an Author page: insert an element, surround the selection with an
 * element, rename the element at the caret, delete it. Each runs its framework operation (of
 * <code>ecss/extensions/commons/operations</code>) through the operation executor of the page,
 * as one edit; the element name is chosen in the element chooser, which proposes the elements the
 * schema allows there. The actions are the page's extension actions, by ID.
 */
public class AuthorFrameworkActions implements AuthorExtensionsBuilder {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(AuthorFrameworkActions.class.getName());

  /** The ID of the action that inserts an element. */
  public static final String INSERT_ELEMENT = "insert.element";
  /** The ID of the action that surrounds the selection with an element. */
  public static final String SURROUND_WITH_ELEMENT = "surround.with.element";
  /** The ID of the action that renames the element at the caret. */
  public static final String RENAME_ELEMENT = "rename.element";
  /** The ID of the action that deletes the element at the caret. */
  public static final String DELETE_ELEMENT = "delete.element";

  /** The component that holds the document, the caret and the selection. */
  private final AuthorComponent4 component;

  /** Runs the operations. */
  private final AuthorOperationExecutor executor;

  /** Lets the user choose the name of an element. */
  private final ElementChooserPopup chooser;

  /** The actions, by ID. */
  private final Map<String, OperationAction> actions = new LinkedHashMap<String, OperationAction>();

  /**
   * Constructor.
   *
   * @param component The component that holds the document, the caret and the selection.
   * @param executor Runs the operations.
   * @param chooser Lets the user choose the name of an element.
   */
  public AuthorFrameworkActions(AuthorComponent4 component, AuthorOperationExecutor executor,
      ElementChooserPopup chooser) {
    this.component = component;
    this.executor = executor;
    this.chooser = chooser;
    actions.put(INSERT_ELEMENT, new OperationAction("Insert Element...", INSERT_ELEMENT,
        new InsertFragmentOperation(), InsertFragmentOperation.ARGUMENT_FRAGMENT, true) {
      @Override
      boolean appliesTo(ContainerNode node, ContentRange range) {
        return range.isEditable();
      }
    });
    actions.put(SURROUND_WITH_ELEMENT, new OperationAction("Surround with Element...",
        SURROUND_WITH_ELEMENT, new SurroundWithFragmentOperation(),
        SurroundWithFragmentOperation.ARGUMENT_FRAGMENT, true) {
      @Override
      boolean appliesTo(ContainerNode node, ContentRange range) {
        return range.isEditable() && !range.isEmpty();
      }
    });
    actions.put(RENAME_ELEMENT, new OperationAction("Rename Element...", RENAME_ELEMENT,
        new RenameElementOperation(), RenameElementOperation.ARGUMENT_ELEMENT_NAME, false) {
      @Override
      boolean appliesTo(ContainerNode node, ContentRange range) {
        return range.isEditable() && elementOf(node) != null;
      }
    });
    actions.put(DELETE_ELEMENT, new OperationAction("Delete Element", DELETE_ELEMENT,
        new DeleteElementOperation(), null, false) {
      @Override
      boolean appliesTo(ContainerNode node, ContentRange range) {
        AuthorNode element = elementOf(node);
        return range.isEditable() && element != null && element.getParent() != null
            && element.getParent().getType() != AuthorNode.NODE_TYPE_DOCUMENT;
      }
    });
  }

  /**
   * @return The framework actions, by ID.
   */
  @Override
  public Map<String, Object> getExtensionActions() {
    return new LinkedHashMap<String, Object>(actions);
  }

  /**
   * @param id The ID of an action.
   * @return The action, <code>null</code> when none has the ID.
   */
  public NamedAction getAction(String id) {
    return actions.get(id);
  }

  /**
   * Runs an operation at the caret, with one argument, as one edit; the problems are shown to the
   * user.
   *
   * @param operation The operation.
   * @param argumentName The name of its argument, <code>null</code> for none.
   * @param argumentValue The value of the argument.
   */
  void runOperation(AuthorOperation operation, String argumentName, String argumentValue) {
    Map<String, Object> values = new LinkedHashMap<String, Object>();
    if (argumentName != null) {
      values.put(argumentName, argumentValue);
    }
    try {
      ArgumentsMap args = executor.collectArguments(values, operation, false, new ArrayList<String>());
      executor.execute(operation, -1, args);
      component.ensureCaretVisible();
    } catch (AuthorOperationException | IllegalArgumentException e) {
      logger.debug(e.getMessage(), e);
      component.showWarningMessage(null, e.getMessage(), null, null, false);
    } catch (CancelledException e) {
      // The user cancelled a question of the operation.
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * @param node A node.
   * @return The node, or its nearest element ancestor, when it is an element; else
   *         <code>null</code>.
   */
  private static AuthorNode elementOf(AuthorNode node) {
    AuthorNode element = node;
    while (element != null && element.getType() != AuthorNode.NODE_TYPE_ELEMENT) {
      element = element.getParent();
    }
    return element;
  }

  /**
   * A framework action: it runs its operation at the caret, with the name of an element chosen by
   * the user when the operation takes one.
   */
  private abstract class OperationAction extends NamedAction implements ContextSensitiveAction {
    /** The operation. */
    private final AuthorOperation operation;

    /** The argument that takes the chosen element, <code>null</code> when none is chosen. */
    private final String argumentName;

    /** <code>true</code> to give the chosen element as an empty element fragment. */
    private final boolean fragment;

    /**
     * Constructor.
     *
     * @param name The name shown.
     * @param id The ID of the action.
     * @param operation The operation.
     * @param argumentName The argument that takes the chosen element, <code>null</code> when none
     *          is chosen.
     * @param fragment <code>true</code> to give the chosen element as an empty element fragment,
     *          <code>false</code> to give its name.
     */
    OperationAction(String name, String id, AuthorOperation operation, String argumentName,
        boolean fragment) {
      super(name, null, id);
      this.operation = operation;
      this.argumentName = argumentName;
      this.fragment = fragment;
    }

    /**
     * @param node The node that holds the caret.
     * @param range The selection, or the caret.
     * @return <code>true</code> if the action may run there.
     */
    abstract boolean appliesTo(ContainerNode node, ContentRange range);

    /**
     * @see ContextSensitiveAction#updateEnabled(ContainerNode, ContentRange)
     */
    @Override
    public void updateEnabled(ContainerNode parent, ContentRange range) {
      setEnabled(appliesTo(parent, range));
    }

    /**
     * Asks for the element when the operation takes one, then runs the operation.
     */
    @Override
    protected void performAction(ActionEvent e) {
      if (argumentName == null) {
        runOperation(operation, null, null);
        return;
      }
      int offset = component.hasSelection() ? component.getSelectionStart() : component.getCaretOffset();
      java.awt.Rectangle caret = component.getEditorComponent() != null
          ? component.getEditorComponent().modelToView(offset) : null;
      Point location = caret != null ? new Point(caret.x, caret.y + caret.height) : null;
      chooser.chooseElementName(offset, location,
          name -> runOperation(operation, argumentName, fragment ? "<" + name + "/>" : name));
    }
  }
}
