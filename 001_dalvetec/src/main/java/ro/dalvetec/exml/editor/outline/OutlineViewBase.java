package ro.dalvetec.exml.editor.outline;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentDescriptor;
import ro.dalvetec.exml.editor.cssoutline.OutlineModelProvider;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ContextMenu;
import ro.dalvetec.ui.ViewMenu;
import ro.dalvetec.ui.tree.TreeExpansionUtil;

/**
 * The base of the outline views of a text page, in two forms.
 * <p>
 * The tree form ({@link #OutlineViewBase(PageTextEditor, boolean)}) shows the document as a tree.
 * The subclass builds the model from the document ({@link #createModelProvider(Descriptor)},
 * {@link #createTreeModel(OutlineModelProvider)}), renders its nodes and tells where a node
 * stands in the text; the base keeps the tree in step with the page: it builds the model again a
 * moment after the text changes, selects the node at the caret when the caret moves, and selects
 * in the page the node the user picks in the tree.
 * <p>
 * The components form ({@link #OutlineViewBase(PageTextEditor, String, String)}) shows the view
 * of the components that the subclass makes ({@link #createFilterModel()}), grouped and sorted as
 * its menu tells ({@link #createSortOptions()}): the base shows the menu on the view, has the
 * view collect the components again a moment after the text changes, and has the view identify
 * the component at the caret when the caret moves and the option of the view says so.
 */
public abstract class OutlineViewBase extends JPanel {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OutlineViewBase.class.getName());

  /**
   * The delay, in milliseconds, after a change of the text or a move of the caret before the view
   * follows it.
   */
  private static final int UPDATE_DELAY = 500;

  /**
   * Translates the messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The page whose document the view shows.
   */
  protected final PageTextEditor pageEditor;

  /**
   * The tree of the outline.
   */
  protected final JTree tree;

  /**
   * Builds the model from the document, <code>null</code> before the first update.
   */
  protected OutlineModelProvider modelProvider;

  /**
   * Builds the model again after the text changed.
   */
  private final Timer refreshTimer;

  /**
   * Selects the node at the caret after the caret moved.
   */
  private final Timer caretTimer;

  /**
   * <code>true</code> while the view itself moves the selection of the tree or the caret, so that
   * the other side does not follow back.
   */
  private boolean synchronizing;

  /**
   * The contextual menu of the tree, built on its first use.
   */
  private ContextMenu contextMenu;

  /**
   * The page whose components the view shows (the components form's name of
   * {@link #pageEditor}).
   */
  protected final PageTextEditor editor;

  /**
   * The view of the components in the components form, <code>null</code> in the tree form.
   */
  protected OutlineEventListener targetView;

  /**
   * The menu grouping and sorting the components, <code>null</code> in the tree form.
   */
  private ComponentsGroupMenu groupMenu;

  /**
   * Constructor.
   *
   * @param pageEditor The page whose document the view shows.
   * @param rootVisible <code>true</code> to show the root of the tree model as a node.
   */
  protected OutlineViewBase(PageTextEditor pageEditor, boolean rootVisible) {
    super(new BorderLayout());
    this.pageEditor = pageEditor;
    this.editor = pageEditor;
    tree = new JTree(new DefaultTreeModel(null)) {
      @Override
      public String convertValueToText(Object value, boolean selected, boolean expanded,
          boolean leaf, int row, boolean hasFocus) {
        // The text of the nodes, also for the search by the first letters typed in the tree.
        return value != null ? getNodeText(value) : "";
      }
    };
    tree.setRootVisible(rootVisible);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(createCellRenderer());
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(e -> {
      TreePath path = e.getNewLeadSelectionPath();
      if (!synchronizing && path != null) {
        synchronizing = true;
        try {
          selectNodeInEditor(path);
        } finally {
          synchronizing = false;
        }
      }
    });
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showContextMenu(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showContextMenu(e);
      }
    });
    add(new JScrollPane(tree), BorderLayout.CENTER);

    refreshTimer = new Timer(UPDATE_DELAY, e -> refresh());
    refreshTimer.setRepeats(false);
    caretTimer = new Timer(UPDATE_DELAY, e -> selectCaretNodeInTree());
    caretTimer.setRepeats(false);
    if (pageEditor != null) {
      pageEditor.addCaretListener(e -> {
        if (!synchronizing) {
          caretTimer.restart();
        }
      });
      if (pageEditor.getTextDocument() != null) {
        pageEditor.getTextDocument().addDocumentListener(new DocumentListener() {
          @Override
          public void insertUpdate(DocumentEvent e) {
            refreshTimer.restart();
          }

          @Override
          public void removeUpdate(DocumentEvent e) {
            refreshTimer.restart();
          }

          @Override
          public void changedUpdate(DocumentEvent e) {
            // Only the attributes changed, the outline stays.
          }
        });
      }
    }
  }

  /**
   * Constructor of the components form.
   *
   * @param editor The page whose components the view shows.
   * @param caretUpdateModeKey The boolean option telling whether the view identifies the
   *          component at the caret when the caret moves.
   * @param exactMatchesKey The boolean option telling whether the filter of the view matches the
   *          names exactly.
   */
  protected OutlineViewBase(PageTextEditor editor, String caretUpdateModeKey,
      String exactMatchesKey) {
    super(new BorderLayout());
    this.pageEditor = editor;
    this.editor = editor;
    tree = new JTree(new DefaultTreeModel(null));
    groupMenu = createSortOptions();
    targetView = createFilterModel();
    JComponent view = null;
    if (targetView instanceof JComponent) {
      view = (JComponent) targetView;
    } else if (targetView != null) {
      view = targetView.getViewComponent();
    }
    if (view != null) {
      add(view, BorderLayout.CENTER);
      // The menu of the view shows wherever the user asks for it in the view.
      inheritPopupMenu(view);
    }
    ViewMenu menu = new ViewMenu(null);
    if (groupMenu != null) {
      groupMenu.buildMenu(menu);
      menu.addSeparator();
    }
    menu.addToggleAction(new AbstractAction(messages.getString("Identify_component_on_caret_movement")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        selectComponentAtCaret();
      }
    }, Options.getInstance().getBooleanProperty(caretUpdateModeKey), caretUpdateModeKey);
    menu.addToggleAction(new AbstractAction(messages.getString("Exact_matches")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        refreshFilter();
      }
    }, Options.getInstance().getBooleanProperty(exactMatchesKey), exactMatchesKey);
    setComponentPopupMenu(menu);

    refreshTimer = new Timer(UPDATE_DELAY, e -> refresh());
    refreshTimer.setRepeats(false);
    caretTimer = new Timer(UPDATE_DELAY, e -> {
      if (Options.getInstance().getBooleanProperty(caretUpdateModeKey)) {
        selectComponentAtCaret();
      }
    });
    caretTimer.setRepeats(false);
    if (editor != null) {
      if (targetView != null && editor instanceof CCEditorHolder) {
        targetView.attachEditor((CCEditorHolder) editor);
      }
      editor.addCaretListener(e -> caretTimer.restart());
      if (editor.getTextDocument() != null) {
        editor.getTextDocument().addDocumentListener(new DocumentListener() {
          @Override
          public void insertUpdate(DocumentEvent e) {
            refreshTimer.restart();
          }

          @Override
          public void removeUpdate(DocumentEvent e) {
            refreshTimer.restart();
          }

          @Override
          public void changedUpdate(DocumentEvent e) {
            // Only the attributes changed, the components stay.
          }
        });
      }
    }
    refreshFilter();
  }

  /**
   * Has a component and those it holds show the pop-up menu of their parent.
   *
   * @param component The component.
   */
  private static void inheritPopupMenu(JComponent component) {
    component.setInheritsPopupMenu(true);
    for (java.awt.Component child : component.getComponents()) {
      if (child instanceof JComponent) {
        inheritPopupMenu((JComponent) child);
      }
    }
  }

  /**
   * Has the view of the components identify the component at the caret.
   */
  private void selectComponentAtCaret() {
    caretTimer.stop();
    if (targetView != null) {
      targetView.selectTokenAtCaret();
    }
  }

  /**
   * Creates the menu grouping and sorting the components of the components form.
   *
   * @return The menu, <code>null</code> in the tree form, which groups nothing.
   */
  protected ComponentsGroupMenu createSortOptions() {
    return null;
  }

  /**
   * Creates the view of the components of the components form. It is also the target view of
   * the menu of {@link #createSortOptions()}, which is made before it.
   *
   * @return The view, <code>null</code> in the tree form, which shows no components.
   */
  protected OutlineEventListener createFilterModel() {
    return null;
  }

  /**
   * @return The menu grouping and sorting the components, <code>null</code> in the tree form.
   */
  public ComponentsGroupMenu getGroupMenu() {
    return groupMenu;
  }

  /**
   * @return The outline this view is shown in, <code>null</code> when it stands alone.
   */
  protected OutlineComponent getOutline() {
    return null;
  }

  /**
   * @return The ID of the help page of the view, <code>null</code> for none.
   */
  public String getHelpPageID() {
    return null;
  }

  /**
   * Shows again the components of the document of the page, grouped and sorted as the menu says
   * (the components form).
   */
  public void refreshFilter() {
    refreshTimer.stop();
    if (groupMenu != null && targetView != null) {
      groupMenu.refreshView();
    }
  }

  /**
   * Builds the model from the document of the page again, shows it in the tree and selects the
   * node at the caret; in the components form, has the view collect the components again.
   */
  public void refresh() {
    if (targetView != null) {
      // The components form: the structure of the document changed, the view collects its
      // components again.
      refreshTimer.stop();
      targetView.structureChanged(new Object[0]);
      return;
    }
    refreshTimer.stop();
    if (modelProvider == null) {
      modelProvider = createModelProvider(new DocumentDescriptor(getDocumentLocation(),
          pageEditor.getSyntaxDocument()));
    }
    try {
      modelProvider.parse();
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
    tree.setModel(createTreeModel(modelProvider));
    selectCaretNodeInTree();
  }

  /**
   * Selects in the tree the node at the caret, without moving the caret.
   */
  private void selectCaretNodeInTree() {
    caretTimer.stop();
    if (tree.getModel().getRoot() == null) {
      return;
    }
    synchronizing = true;
    try {
      selectCaretNode();
    } finally {
      synchronizing = false;
    }
  }

  /**
   * @return The location of the document of the page, <code>null</code> when it has none.
   */
  private URL getDocumentLocation() {
    String systemId = pageEditor.getSystemId();
    if (systemId != null) {
      try {
        return new URL(systemId);
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return null;
  }

  /**
   * Shows the contextual menu of the tree when the event asks for it.
   *
   * @param e The mouse event.
   */
  private void showContextMenu(MouseEvent e) {
    if (e.isPopupTrigger()) {
      if (contextMenu == null) {
        contextMenu = new ContextMenu(null);
        buildSortMenu(contextMenu);
      }
      syncSortMenuSelection();
      contextMenu.show(tree, e.getX(), e.getY());
    }
  }

  /**
   * Selects in the page the part of the document that a node of the tree stands for. The views
   * of the tree form give it; the components form has no tree, and selects nothing here.
   *
   * @param treePath The path of the node.
   */
  protected void selectNodeInEditor(TreePath treePath) {
    // The components form: its view of the components selects in the page.
  }

  /**
   * Selects in the tree the node of the part of the document at the caret of the page. The views
   * of the tree form give it; the components form has no tree, and selects nothing here.
   */
  protected void selectCaretNode() {
    // The components form: its view of the components follows the caret.
  }

  /**
   * Creates the builder of the model for the document. The views of the tree form give it.
   *
   * @param descriptor The document.
   * @return The builder, <code>null</code> in the components form, which builds no tree.
   */
  protected OutlineModelProvider createModelProvider(Descriptor descriptor) {
    return null;
  }

  /**
   * Creates the tree model of a model that was built. The views of the tree form give it.
   *
   * @param provider The builder that built the model.
   * @return The tree model, with no nodes in the components form.
   */
  protected TreeModel createTreeModel(OutlineModelProvider provider) {
    return new DefaultTreeModel(null);
  }

  /**
   * Returns the text of a node.
   *
   * @param value The node.
   * @return Its text.
   */
  protected String getNodeText(Object value) {
    return String.valueOf(value);
  }

  /**
   * Creates the renderer of the nodes of the tree.
   *
   * @return The renderer.
   */
  protected TreeCellRenderer createCellRenderer() {
    return new javax.swing.tree.DefaultTreeCellRenderer();
  }

  /**
   * Fills the contextual menu of the tree; this one holds the actions that expand and collapse
   * the whole tree, subclasses add their ways of sorting the nodes.
   *
   * @param menu The menu.
   */
  protected void buildSortMenu(ContextMenu menu) {
    menu.add(new AbstractAction(messages.getString("Expand_all")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        Object root = tree.getModel().getRoot();
        if (root != null) {
          TreeExpansionUtil.expandAll(tree, new TreePath(root));
        }
      }
    });
    menu.add(new AbstractAction(messages.getString("Collapse_all")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // From the last row up, so that the rows still to collapse keep their index.
        for (int row = tree.getRowCount() - 1; row >= 0; row--) {
          if (tree.isRootVisible() && row == 0) {
            break;
          }
          tree.collapseRow(row);
        }
      }
    });
  }

  /**
   * Shows in the contextual menu the current way of sorting the nodes, before the menu is shown.
   * The menu of this class has no such choice.
   */
  protected void syncSortMenuSelection() {
    // The expand and collapse actions have no state to show.
  }
}
