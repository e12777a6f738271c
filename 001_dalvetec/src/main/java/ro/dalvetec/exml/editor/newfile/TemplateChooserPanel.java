package ro.dalvetec.exml.editor.newfile;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeModelListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.EditorTreeState;
import ro.dalvetec.exml.editor.TreeFilterFieldFactory;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.template.BuiltinEditorTemplate;
import ro.dalvetec.template.RecentlyUsedEditorTemplates;
import ro.dalvetec.template.TemplateCategory;
import ro.dalvetec.template.TemplateManagerImpl;
import ro.dalvetec.ui.FilterField;

/**
 * The choice of a template: the templates by category and a filter over them. In the new file
 * dialog it is the dialog's first page, with the name and location of the new file; in the DITA
 * Maps Manager's template dialog it is the whole dialog.
 */
public class TemplateChooserPanel extends JPanel {

  /**
   * The translator of the messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The options key of the recently used templates.
   */
  private static final String RECENT_TEMPLATES_KEY = "recent.editor.templates";

  /**
   * The options key of the description of the template chosen last.
   */
  private static final String LAST_TEMPLATE_KEY = "new.file.last.template";

  /**
   * How many recently used templates are kept.
   */
  private static final int MAX_RECENT = 10;

  /**
   * <code>true</code> to load the templates again when the page is shown.
   */
  public boolean reloadTemplates = true;

  /**
   * <code>true</code> to select the template chosen last when the page is shown.
   */
  public boolean resetSelection = true;

  /**
   * The key of the page in the dialog.
   */
  private final String panelId;

  /**
   * The key of the customization page.
   */
  private final String customizePanelId;

  /**
   * The templates.
   */
  private final TemplatesTree tree;

  /**
   * The panel of the filter of the templates.
   */
  private final FilterPanel filterPanel;

  /**
   * The name and location of the new file.
   */
  private final NewFileNamePanel namePanel = new NewFileNamePanel();

  /**
   * Details about the file asked for.
   */
  private final JLabel detailsLabel = new JLabel();

  /**
   * The categories of templates shown.
   */
  private List<TemplateCategory> categories = new ArrayList<>();

  /**
   * The root of the tree of categories.
   */
  private final Object root = new Object() {
    @Override
    public String toString() {
      return messages.getString("New");
    }
  };

  /**
   * The kinds of templates shown, flags of {@link TemplateManagerImpl}.
   */
  private int templateMode = TemplateManagerImpl.SHOW_DEFAULTS | TemplateManagerImpl.SHOW_FILE_TEMPLATES
      | TemplateManagerImpl.SHOW_RECENTLY_USED;

  /**
   * The folder of the new file, may be <code>null</code>.
   */
  private File targetFolder;

  /**
   * The request the dialog was opened for.
   */
  private NewFileRequest request;

  /**
   * <code>true</code> when the location is chosen with the browse action saved from before: the
   * location typed last is kept.
   */
  private boolean useSavedAction;

  /**
   * <code>true</code> when the chosen template is to be customized on the next page.
   */
  private boolean customize;

  /**
   * Constructor.
   *
   * @param panelId The key of the page in the dialog, <code>null</code> in a dialog of its own.
   * @param customizePanelId The key of the customization page, <code>null</code> for none.
   * @param treeState The dialog that holds the panel: the new file dialog (which also takes the
   *     name and location of the new file, and creates it) or a dialog that only asks for a
   *     template.
   */
  public TemplateChooserPanel(String panelId, String customizePanelId, final EditorTreeState treeState) {
    super(new BorderLayout(0, 5));
    this.panelId = panelId;
    this.customizePanelId = customizePanelId;
    final NewFileOperations newFile = treeState instanceof NewFileOperations ? (NewFileOperations) treeState : null;
    tree = new TemplatesTree(new CategoriesModel());
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new TemplateRenderer());
    FilterField filterField = TreeFilterFieldFactory.createFilterField(tree, treeState, this);
    filterPanel = new FilterPanel(filterField);
    add(filterPanel, BorderLayout.NORTH);
    add(new JScrollPane(tree), BorderLayout.CENTER);

    JButton customizeButton = new JButton(messages.getString("Customize"));
    customizeButton.addActionListener(e -> {
      customize = true;
      if (newFile != null) {
        newFile.ok(true);
      }
    });
    if (newFile != null) {
      // The new file's name and location, and the customization of its template.
      JPanel south = new JPanel(new BorderLayout(0, 5));
      south.add(detailsLabel, BorderLayout.NORTH);
      south.add(namePanel, BorderLayout.CENTER);
      south.add(customizeButton, BorderLayout.EAST);
      add(south, BorderLayout.SOUTH);
    }

    tree.addTreeSelectionListener(e -> {
      EditorTemplate template = getChosenTemplate();
      treeState.setSelectionAvailable(template != null);
      customizeButton.setEnabled(template instanceof BuiltinEditorTemplate
          && ((BuiltinEditorTemplate) template).isCustomizable());
    });
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // A double click on a template creates the file (in the new file dialog) or accepts the
        // template.
        if (e.getClickCount() == 2 && getChosenTemplate() != null) {
          if (newFile != null && isDialogMode()) {
            newFile.createNewFile();
          } else if (newFile == null) {
            treeState.clickOkButton();
          }
        }
      }
    });
    addAncestorListener(new AncestorListener() {
      @Override
      public void ancestorAdded(AncestorEvent event) {
        if (reloadTemplates) {
          reloadTemplates = false;
          categories = TemplateManagerImpl.getInstance().getTemplateCategories(templateMode);
          tree.refresh();
        }
        if (!useSavedAction && targetFolder != null) {
          setLocationText(targetFolder.getPath());
        }
        if (resetSelection) {
          resetSelection = false;
          customize = false;
          selectLastTemplate();
        }
      }

      @Override
      public void ancestorRemoved(AncestorEvent event) {
        // Nothing to do.
      }

      @Override
      public void ancestorMoved(AncestorEvent event) {
        // Nothing to do.
      }
    });
  }

  /**
   * @param templateType The kinds of templates shown, flags of {@link TemplateManagerImpl}.
   * @return The panel in a scroll pane, to add to a dialog of its own.
   */
  public Component createScrollWrapper(int templateType) {
    setTemplateMode(templateType);
    return new JScrollPane(this);
  }

  /**
   * Loads the templates.
   */
  public void init() {
    reloadTemplates = false;
    categories = TemplateManagerImpl.getInstance().getTemplateCategories(templateMode);
    tree.refresh();
  }

  /**
   * Loads the templates again, keeping the selected template when it is still there.
   *
   * @param defaultRow The row selected when the selected template is gone.
   * @param source Where the new files are created from.
   */
  public void refreshTemplates(int defaultRow, NewFileDialog.CreationSource source) {
    EditorTemplate selected = getChosenTemplate();
    init();
    TreePath path = selected != null ? tree.findPath(selected) : null;
    if (path != null) {
      tree.setSelectionPath(path);
    } else if (defaultRow < tree.getRowCount()) {
      tree.setSelectionRow(defaultRow);
    }
  }

  /**
   * @return The panel of the filter of the templates.
   */
  public FilterPanel getFilterPanel() {
    return filterPanel;
  }

  /**
   * @return The selected template, <code>null</code> when a category or nothing is selected.
   */
  public EditorTemplate getSelectedTemplate() {
    return getChosenTemplate();
  }

  /**
   * @return The tree of the templates.
   */
  public TemplatesTree getTemplatesTree() {
    return tree;
  }

  /**
   * @return <code>true</code> when the page stands in the new file dialog, where a double click on
   *     a template creates the file.
   */
  protected boolean isDialogMode() {
    return false;
  }

  /**
   * @return The key of the page in the dialog.
   */
  public String getPanelId() {
    return panelId;
  }

  /**
   * @return The key of the customization page when the chosen template is to be customized,
   * <code>null</code> when the file is created from this page.
   */
  public String getNextPanelId() {
    return customize ? customizePanelId : null;
  }

  /**
   * Selects the template chosen last, or the first one.
   */
  private void selectLastTemplate() {
    String last = Options.getInstance().getStringProperty(LAST_TEMPLATE_KEY);
    TreePath path = null;
    if (last != null) {
      for (TemplateCategory category : categories) {
        for (EditorTemplate template : category.getAllTemplates()) {
          if (path == null && last.equals(template.getDescription())) {
            path = tree.findPath(template);
          }
        }
      }
    }
    if (path == null && tree.getDefaultSelection() != null) {
      path = tree.findPath(tree.getDefaultSelection());
    }
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }

  /**
   * Gives the keyboard focus to the file name, its base name selected.
   */
  public void focusFileName() {
    String name = namePanel.getNameField().getText();
    int dot = name.lastIndexOf('.');
    namePanel.getNameField().requestFocusInWindow();
    namePanel.getNameField().select(0, dot > 0 ? dot : name.length());
  }

  /**
   * @return The name and location of the new file.
   */
  public NewFileNamePanel getNamePanel() {
    return namePanel;
  }

  /**
   * @return The filter of the templates.
   */
  public FilterField getFilterField() {
    return tree.getFilterField();
  }

  /**
   * The dialog closes.
   *
   * @param ok <code>true</code> when the file is created.
   */
  public void finishSelection(boolean ok) {
    if (!ok) {
      customize = false;
    }
    resetSelection = true;
  }

  /**
   * Keeps the chosen template, to choose it again the next time.
   */
  public void saveState() {
    EditorTemplate template = getChosenTemplate();
    if (template != null) {
      Options.getInstance().setStringProperty(LAST_TEMPLATE_KEY, template.getDescription());
    }
  }

  /**
   * @return The selected template, <code>null</code> when a category or nothing is selected.
   */
  public EditorTemplate getChosenTemplate() {
    TreePath path = tree.getSelectionPath();
    return path != null && path.getLastPathComponent() instanceof EditorTemplate
        ? (EditorTemplate) path.getLastPathComponent() : null;
  }

  /**
   * @return The name of the category of the selected template, <code>null</code> for none.
   */
  public String getChosenCategory() {
    TreePath path = tree.getSelectionPath();
    while (path != null && !(path.getLastPathComponent() instanceof TemplateCategory)) {
      path = path.getParentPath();
    }
    return path != null ? ((TemplateCategory) path.getLastPathComponent()).getName() : null;
  }

  /**
   * Puts a template first among the recently used ones.
   *
   * @param template The template.
   */
  public void rememberTemplate(EditorTemplate template) {
    RecentlyUsedEditorTemplates recent =
        (RecentlyUsedEditorTemplates) Options.getInstance().getObjectProperty(RECENT_TEMPLATES_KEY);
    List<EditorTemplate> templates = new ArrayList<>();
    templates.add(template);
    if (recent != null && recent.getRecentlyUsed() != null) {
      for (EditorTemplate used : recent.getRecentlyUsed()) {
        if (templates.size() < MAX_RECENT && !used.getDescription().equals(template.getDescription())) {
          templates.add(used);
        }
      }
    }
    Options.getInstance().setObjectProperty(RECENT_TEMPLATES_KEY, new RecentlyUsedEditorTemplates(templates));
    reloadTemplates = true;
  }

  /**
   * @param targetFolder The folder of the new file, may be <code>null</code>.
   */
  public void setTargetFolder(File targetFolder) {
    this.targetFolder = targetFolder;
  }

  /**
   * @param request The request the dialog is opened for.
   */
  public void setRequest(NewFileRequest request) {
    this.request = request;
  }

  /**
   * @param mode How the dialog is opened, a mode of the new file dialog.
   * @param origin Where the new file goes.
   */
  public void setMode(int mode, NewFileNamePanel.Origin origin) {
    // A file of a logical folder of a project is named only; it is saved later.
    namePanel.getLocationField().setVisible(mode != NewFileDialog.MODE_LOGICAL_FOLDER);
    // A file made for a broken reference goes where the reference points.
    namePanel.getLocationField().getTextField().setEditable(
        origin != NewFileNamePanel.Origin.NEW_FROM_BROKEN_REFERENCE);
  }

  /**
   * @param useSavedAction <code>true</code> when the location is chosen with the browse action
   * saved from before.
   */
  public void setUseSavedAction(boolean useSavedAction) {
    this.useSavedAction = useSavedAction;
  }

  /**
   * @param text The location of the new file.
   */
  public void setLocationText(String text) {
    namePanel.getLocationField().getTextField().setText(text);
  }

  /**
   * @return The location of the new file, empty when none was given.
   */
  public String getLocationText() {
    return namePanel.getLocationField().getTextField().getText().trim();
  }

  /**
   * Selects the first template for files with the extension of a location.
   *
   * @param url The location.
   */
  public void selectCategoryFor(String url) {
    String name = URLUtil.extractFileName(url);
    int dot = name != null ? name.lastIndexOf('.') : -1;
    if (dot != -1) {
      String extension = name.substring(dot + 1);
      for (TemplateCategory category : categories) {
        for (EditorTemplate template : category.getAllTemplates()) {
          TreePath path = extension.equalsIgnoreCase(template.getExtension()) ? tree.findPath(template) : null;
          if (path != null) {
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
            return;
          }
        }
      }
    }
  }

  /**
   * @param details Details about the file asked for, <code>null</code> for none.
   */
  public void setDetails(String details) {
    detailsLabel.setText(details);
    detailsLabel.setVisible(details != null && !details.isEmpty());
  }

  /**
   * @param mode How the dialog is opened.
   * @param forceEditMode <code>true</code> when the location is to be edited.
   * @return The component that gets the focus when the dialog opens: the file name when the
   * location is known, the filter otherwise.
   */
  public JComponent getComponentToFocus(int mode, boolean forceEditMode) {
    if (mode == NewFileDialog.MODE_LOGICAL_FOLDER || forceEditMode) {
      return namePanel.getNameField();
    }
    return tree.getFilterField() != null ? tree.getFilterField().getTextField() : tree;
  }

  /**
   * @return The location of the new file: the typed name in the typed location (or in the target
   * folder), with the extension of the template when the name has none; <code>null</code> when no
   * location is known. The name counts where the panel takes one (in the new file dialog), also
   * after the dialog has closed, when the file is created.
   * @throws MalformedURLException When the typed location is not a URL or a file path.
   */
  public URL computeTargetUrl() throws MalformedURLException {
    String location = getLocationText();
    URL folder = null;
    if (!location.isEmpty()) {
      folder = location.contains(":/") ? new URL(location) : URLUtil.correct(new File(location));
    } else if (targetFolder != null) {
      folder = URLUtil.correct(targetFolder);
    } else if (request != null && request.getTargetUrl() != null) {
      return request.getTargetUrl();
    }
    String name = getFileNameText();
    if (folder == null || name.isEmpty() || namePanel.getParent() == null) {
      return folder;
    }
    EditorTemplate template = getChosenTemplate();
    if (name.indexOf('.') == -1 && template != null && template.getExtension() != null) {
      name = name + '.' + template.getExtension();
    }
    String base = folder.toExternalForm();
    return new URL(base.endsWith("/") ? folder : new URL(base + '/'), URLUtil.correct(name, true));
  }

  /**
   * @param fileName The name of the new file.
   */
  public void setFileNameText(String fileName) {
    namePanel.getNameField().setText(fileName);
  }

  /**
   * @return The name of the new file, empty when none was typed.
   */
  public String getFileNameText() {
    return namePanel.getNameField().getText().trim();
  }

  /**
   * @param templateMode The kinds of templates shown, flags of {@link TemplateManagerImpl}.
   */
  public void setTemplateMode(int templateMode) {
    this.templateMode = templateMode;
    reloadTemplates = true;
  }

  /**
   * The tree of the templates, which selects a template.
   */
  public static class TemplatesTree extends TemplateTree {

    /**
     * Constructor.
     *
     * @param model The categories and their templates.
     */
    TemplatesTree(TreeModel model) {
      super(model);
    }

    /**
     * Selects a template and shows it.
     *
     * @param template The template; <code>null</code> or one not shown leaves the selection.
     */
    public void selectTemplate(EditorTemplate template) {
      TreePath path = template != null ? findPath(template) : null;
      if (path != null) {
        setSelectionPath(path);
        scrollPathToVisible(path);
      }
    }
  }

  /**
   * The panel of the filter of the templates.
   */
  public static class FilterPanel extends JPanel {

    /**
     * The filter field.
     */
    private final FilterField filterField;

    /**
     * Constructor.
     *
     * @param filterField The filter field.
     */
    FilterPanel(FilterField filterField) {
      super(new BorderLayout());
      this.filterField = filterField;
      add(filterField, BorderLayout.CENTER);
    }

    /**
     * @return The text field of the filter.
     */
    public JTextComponent getFilterField() {
      return filterField.getTextField();
    }
  }

  /**
   * Shows a template by its name and the extension of its files, a category by its name.
   */
  private static final class TemplateRenderer extends DefaultTreeCellRenderer {
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
        boolean expanded, boolean leaf, int row, boolean focused) {
      Object shown = value;
      if (value instanceof EditorTemplate) {
        EditorTemplate template = (EditorTemplate) value;
        String name = template.getName() != null ? template.getName() : template.getDescription();
        shown = template.getExtension() != null ? name + " (." + template.getExtension() + ")" : name;
      } else if (value instanceof TemplateCategory) {
        String name = ((TemplateCategory) value).getName();
        shown = name != null ? name : messages.getString(((TemplateCategory) value).getId());
      }
      return super.getTreeCellRendererComponent(tree, shown, selected, expanded, leaf, row, focused);
    }
  }

  /**
   * The categories of templates, their sub-categories and templates.
   */
  private final class CategoriesModel implements TreeModel {

    /**
     * @param parent A node.
     * @return Its children: the categories under the root, the sub-categories and templates of a
     * category.
     */
    private List<Object> children(Object parent) {
      List<Object> result = new ArrayList<>();
      if (parent == root) {
        result.addAll(categories);
      } else if (parent instanceof TemplateCategory) {
        TemplateCategory category = (TemplateCategory) parent;
        if (category.getChildren() != null) {
          result.addAll(category.getChildren());
        }
        if (category.getTemplates() != null) {
          result.addAll(category.getTemplates());
        }
      }
      return result;
    }

    /**
     * @see javax.swing.tree.TreeModel#getRoot
     */
    @Override
    public Object getRoot() {
      return root;
    }

    /**
     * @see javax.swing.tree.TreeModel#getChild
     */
    @Override
    public Object getChild(Object parent, int index) {
      return children(parent).get(index);
    }

    /**
     * @see javax.swing.tree.TreeModel#getChildCount
     */
    @Override
    public int getChildCount(Object parent) {
      return children(parent).size();
    }

    /**
     * @see javax.swing.tree.TreeModel#isLeaf
     */
    @Override
    public boolean isLeaf(Object node) {
      return node instanceof EditorTemplate;
    }

    /**
     * @see javax.swing.tree.TreeModel#valueForPathChanged
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
      // The templates are not edited in the tree.
    }

    /**
     * @see javax.swing.tree.TreeModel#getIndexOfChild
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
      return children(parent).indexOf(child);
    }

    /**
     * @see javax.swing.tree.TreeModel#addTreeModelListener
     */
    @Override
    public void addTreeModelListener(TreeModelListener l) {
      // The tree is refreshed when the templates are loaded again.
    }

    /**
     * @see javax.swing.tree.TreeModel#removeTreeModelListener
     */
    @Override
    public void removeTreeModelListener(TreeModelListener l) {
      // See addTreeModelListener.
    }
  }
}
