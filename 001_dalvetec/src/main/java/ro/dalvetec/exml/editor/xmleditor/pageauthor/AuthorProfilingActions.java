package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.ui.actions.ContextSensitiveAction;
import ro.dalvetec.ecss.conditions.ChooseConditionSetAction;
import ro.dalvetec.ecss.conditions.ConditionException;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.ecss.conditions.ProfilingAttributesDialog;
import ro.dalvetec.ecss.conditions.ProfilingAttributesEditor;
import ro.dalvetec.ecss.conditions.ProfilingConditionsStyler;
import ro.dalvetec.ecss.conditions.ScenarioException;
import ro.dalvetec.ecss.conditions.settings.AbstractProfilingSettings;
import ro.dalvetec.ecss.conditions.settings.ProfilingSettingsFactory;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeEditor;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * The profiling of an Author page: its document is shown filtered by the condition set applied
 * to its document type (the content the set excludes is hidden, or greyed while the excluded
 * content is shown, through the profiling styler of the document's styles), the user chooses the
 * condition set to apply, shows or hides the excluded content, and edits the profiling attributes
 * of the element at the caret.
 */
public class AuthorProfilingActions {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(AuthorProfilingActions.class.getName());

  /** The ID of the action that chooses the condition set to apply. */
  public static final String CHOOSE_CONDITION_SET = "Choose_condition_set";

  /** The ID of the action that shows or hides the content the applied condition set excludes. */
  public static final String SHOW_EXCLUDED_CONTENT = "Show_excluded_content";

  /** The ID of the action that edits the profiling attributes of the element at the caret. */
  public static final String EDIT_PROFILING_ATTRIBUTES = "Edit_Profiling_Attributes";

  /** The component of the page. */
  private final AuthorComponent4 component;

  /** The document type of the document, which gives its profiling conditions and sets. */
  private final DocumentTypeEditor documentType;

  /** The access to the page the profiling attributes are edited through. */
  private final AuthorAccess authorAccess;

  /** Styles the nodes of the document by their profiling conditions. */
  private final ProfilingConditionsStyler styler;

  /** Chooses the condition set to apply. */
  private final ProfilingAction chooseConditionSetAction;

  /** Edits the profiling attributes of the element at the caret. */
  private final ProfilingAction editAttributesAction;

  /** Shows (greyed) or hides the content the applied condition set excludes. */
  private final ProfilingAction showExcludedContentAction;

  /**
   * Profiles the document of a page: its style tree gets the profiling styler.
   *
   * @param component The component of the page, whose document is loaded.
   * @param documentType The document type of the document, may be <code>null</code>.
   * @param authorAccess The access to the page.
   */
  public AuthorProfilingActions(final AuthorComponent4 component, DocumentTypeEditor documentType,
      AuthorAccess authorAccess) {
    this.component = component;
    this.documentType = documentType;
    this.authorAccess = authorAccess;
    styler = new ProfilingConditionsStyler(null, () -> component.getController().getAuthorDocumentNode(),
        documentType, (node, properties) -> false, new ScenarioException("Profiling of the Author page") {
          @Override
          public void relayout() {
            component.refresh();
          }

          @Override
          public void visibilityChanged() {
            component.refresh();
          }

          @Override
          public void stylesChanged() {
            component.refresh();
          }
        }) {
      @Override
      public void setCurrentSet(ProfileConditionsSetInfoPO conditionSet) {
        // The set chosen applies to the documents of the document type.
        applyConditionSet(conditionSet);
      }
    };
    CssStyleTree styles = component.getStyleSheet();
    if (styles != null) {
      styles.setConditionsStyleProvider(styler);
    }
    chooseConditionSetAction = new ProfilingAction("Choose Condition Set...", CHOOSE_CONDITION_SET) {
      @Override
      boolean appliesTo(ContainerNode node) {
        return !styler.getConditionsSets().isEmpty();
      }

      @Override
      protected void performAction(ActionEvent e) {
        new ChooseConditionSetAction(styler, styler.getConditionsSets()).actionPerformed(e);
      }
    };
    showExcludedContentAction = new ProfilingAction("Show Excluded Content", SHOW_EXCLUDED_CONTENT) {
      @Override
      boolean appliesTo(ContainerNode node) {
        putValue(SELECTED_KEY, ProfilingSettingsFactory.createSettings().isShowExcludedContent());
        return true;
      }

      @Override
      protected void performAction(ActionEvent e) {
        AbstractProfilingSettings settings = ProfilingSettingsFactory.createSettings();
        settings.changeExcludedContent(!settings.isShowExcludedContent());
        putValue(SELECTED_KEY, settings.isShowExcludedContent());
      }
    };
    showExcludedContentAction.putValue(NamedAction.SELECTED_KEY,
        ProfilingSettingsFactory.createSettings().isShowExcludedContent());
    editAttributesAction = new ProfilingAction("Edit Profiling Attributes...", EDIT_PROFILING_ATTRIBUTES) {
      @Override
      boolean appliesTo(ContainerNode node) {
        return elementOf(node) != null && !component.getController().isReadOnly();
      }

      @Override
      protected void performAction(ActionEvent e) {
        editProfilingAttributes();
      }
    };
  }

  /**
   * @return The profiling styler of the document.
   */
  public ProfilingConditionsStyler getStyler() {
    return styler;
  }

  /**
   * @return The actions: choose the condition set, show the excluded content, edit the profiling
   *         attributes.
   */
  public NamedAction[] getActions() {
    return new NamedAction[] {chooseConditionSetAction, showExcludedContentAction, editAttributesAction};
  }

  /**
   * Stops profiling the document: the styler no longer listens to the profiling settings.
   */
  public void dispose() {
    styler.dispose();
  }

  /**
   * Edits the profiling attributes of the element at the caret in the profiling attributes dialog,
   * and sets those chosen on it.
   */
  void editProfilingAttributes() {
    AuthorElement element = elementOf(component.getController().getNodeAt(component.getCaretOffset()));
    if (element == null) {
      return;
    }
    List<AuthorElement> elements = new ArrayList<AuthorElement>();
    elements.add(element);
    try {
      ProfilingAttributesEditor.applyProfiling(documentType, component.getController(), null,
          authorAccess, elements, null, ProfilingAttributesDialog.getInstance());
    } catch (ConditionException e) {
      logger.debug(e.getMessage(), e);
      component.showWarningMessage(null, e.getMessage(), null, null, false);
    }
  }

  /**
   * @param node A node.
   * @return The node, or its nearest element ancestor, when it is an element; else
   *         <code>null</code>.
   */
  private static AuthorElement elementOf(AuthorNode node) {
    AuthorNode element = node;
    while (element != null && element.getType() != AuthorNode.NODE_TYPE_ELEMENT) {
      element = element.getParent();
    }
    return element instanceof AuthorElement ? (AuthorElement) element : null;
  }

  /**
   * A profiling action, enabled where it applies.
   */
  private abstract static class ProfilingAction extends NamedAction implements ContextSensitiveAction {
    /**
     * Constructor.
     *
     * @param name The name shown.
     * @param id The ID of the action.
     */
    ProfilingAction(String name, String id) {
      super(name, null, id);
    }

    /**
     * @param node The node that holds the caret.
     * @return <code>true</code> if the action may run there.
     */
    abstract boolean appliesTo(ContainerNode node);

    /**
     * @see ContextSensitiveAction#updateEnabled(ContainerNode, ContentRange)
     */
    @Override
    public void updateEnabled(ContainerNode parent, ContentRange range) {
      setEnabled(appliesTo(parent));
    }
  }
}
