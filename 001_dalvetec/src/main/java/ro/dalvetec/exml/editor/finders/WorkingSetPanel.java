package ro.dalvetec.exml.editor.finders;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The working sets of a search scope: a tree of the working sets and their entries, in which the
 * user selects the working sets searched, with buttons to add and remove working sets.
 */
public class WorkingSetPanel extends JPanel {

  /**
   * The messages.
   */
  private static final Translator translator = I18nSupport.getTranslator();

  /**
   * Makes the working sets the user adds.
   */
  private final WorkingSetPOFactory factory;

  /**
   * All working sets, in the order shown.
   */
  private final List<WorkingSetPO> workingSets = new ArrayList<>();

  /**
   * The root of the tree.
   */
  private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();

  /**
   * The model of the tree.
   */
  private final DefaultTreeModel model = new DefaultTreeModel(root);

  /**
   * The tree of the working sets.
   */
  private final JTree tree = new JTree(model);

  /**
   * Adds a working set.
   */
  private final JButton newButton = new JButton(translator.getString("New"));

  /**
   * Removes the selected working sets.
   */
  private final JButton removeButton = new JButton(translator.getString("Remove"));

  /**
   * Constructor.
   *
   * @param factory Makes the working sets the user adds, from their names.
   */
  public WorkingSetPanel(WorkingSetPOFactory factory) {
    super(new BorderLayout());
    this.factory = factory;
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setSelectionModel(new DefaultTreeSelectionModel() {
      @Override
      public void setSelectionPaths(TreePath[] paths) {
        super.setSelectionPaths(selectable(paths));
      }

      @Override
      public void addSelectionPaths(TreePath[] paths) {
        super.addSelectionPaths(selectable(paths));
      }
    });
    tree.addTreeSelectionListener(e -> {
      removeButton.setEnabled(isEnabled() && hasSelectedWorkingSets());
      notifyScopeChanged();
    });
    newButton.addActionListener(e -> addWorkingSet());
    removeButton.addActionListener(e -> removeSelectedWorkingSets());
    removeButton.setEnabled(false);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    buttons.add(newButton);
    buttons.add(removeButton);
    add(new JScrollPane(tree), BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);
  }

  /**
   * @param paths Paths the user or the code selects.
   * @return Those of them that can be selected.
   */
  private TreePath[] selectable(TreePath[] paths) {
    if (paths == null) {
      return null;
    }
    List<TreePath> kept = new ArrayList<>();
    for (TreePath path : paths) {
      if (isPathSelectable(path)) {
        kept.add(path);
      }
    }
    return kept.toArray(new TreePath[0]);
  }

  /**
   * @param path A path of the tree.
   * @return <code>true</code> when the user may select it.
   */
  protected boolean isPathSelectable(TreePath path) {
    return true;
  }

  /**
   * Told when the working sets searched change.
   */
  protected void notifyScopeChanged() {
    // Nothing by default.
  }

  /**
   * Told when the panel is enabled or disabled.
   *
   * @param enabled <code>true</code> when the panel is enabled.
   */
  protected void notifyEnabledChanged(boolean enabled) {
    // Nothing by default.
  }

  /**
   * @see javax.swing.JComponent#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    tree.setEnabled(enabled);
    newButton.setEnabled(enabled);
    removeButton.setEnabled(enabled && hasSelectedWorkingSets());
    notifyEnabledChanged(enabled);
  }

  /**
   * Shows working sets, selecting some of them.
   *
   * @param allWorkingSets The working sets, <code>null</code> for none.
   * @param selectedNames The names of the working sets to select, <code>null</code> for none.
   */
  public void loadWorkingSets(List<WorkingSetPO> allWorkingSets, String[] selectedNames) {
    workingSets.clear();
    if (allWorkingSets != null) {
      workingSets.addAll(allWorkingSets);
    }
    rebuild(selectedNames == null ? new LinkedHashSet<>() : new LinkedHashSet<>(Arrays.asList(selectedNames)));
  }

  /**
   * Shows again the working sets and their entries, keeping the selection.
   */
  public void refresh() {
    rebuild(new LinkedHashSet<>(Arrays.asList(getSelectedWorkingSetNames())));
  }

  /**
   * Selects no working set.
   */
  public void clearWorkingSets() {
    tree.clearSelection();
  }

  /**
   * @return All working sets.
   */
  public List<WorkingSetPO> getAllWorkingSets() {
    return new ArrayList<>(workingSets);
  }

  /**
   * @return The names of the selected working sets: those whose node or an entry of which is
   * selected.
   */
  public String[] getSelectedWorkingSetNames() {
    Set<String> names = new LinkedHashSet<>();
    TreePath[] paths = tree.getSelectionPaths();
    if (paths != null) {
      for (TreePath path : paths) {
        if (path.getPathCount() > 1) {
          Object node = ((DefaultMutableTreeNode) path.getPathComponent(1)).getUserObject();
          names.add(((WorkingSetPO) node).getName());
        }
      }
    }
    return names.toArray(new String[0]);
  }

  /**
   * @return <code>true</code> when something is selected in the tree.
   */
  public boolean hasSelection() {
    return !tree.isSelectionEmpty();
  }

  /**
   * @return <code>true</code> when at least a working set is selected.
   */
  public boolean hasSelectedWorkingSets() {
    return getSelectedWorkingSetNames().length > 0;
  }

  /**
   * Fills the tree from the working sets.
   *
   * @param selectedNames The names of the working sets to select.
   */
  private void rebuild(Set<String> selectedNames) {
    root.removeAllChildren();
    List<TreePath> selected = new ArrayList<>();
    for (WorkingSetPO workingSet : workingSets) {
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(workingSet) {
        @Override
        public String toString() {
          return ((WorkingSetPO) getUserObject()).getName();
        }
      };
      List<WorkingSetEntryPO> entries = workingSet.getEntries();
      if (entries != null) {
        for (WorkingSetEntryPO entry : entries) {
          node.add(new DefaultMutableTreeNode(entry.getValue(), false));
        }
      }
      root.add(node);
      if (selectedNames.contains(workingSet.getName())) {
        selected.add(new TreePath(node.getPath()));
      }
    }
    model.reload();
    tree.setSelectionPaths(selected.toArray(new TreePath[0]));
  }

  /**
   * Asks the name of a new working set and the files and folders it holds, and adds it, selected.
   */
  private void addWorkingSet() {
    String name = JOptionPane.showInputDialog(this, translator.getString("Name") + ":",
        translator.getString("New"), JOptionPane.PLAIN_MESSAGE);
    if (name != null && !name.trim().isEmpty()) {
      WorkingSetPO workingSet = factory.create(name.trim());
      javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
      chooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
      chooser.setMultiSelectionEnabled(true);
      if (chooser.showOpenDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) {
        for (java.io.File file : chooser.getSelectedFiles()) {
          workingSet.addEntries(new WorkingSetEntryPO(file.toURI().toString(),
              file.isDirectory() ? WorkingSetEntryPO.FOLDER_ENTRY_TYPE : WorkingSetEntryPO.FILE_ENTRY_TYPE));
        }
      }
      workingSets.add(workingSet);
      Set<String> selectedNames = new LinkedHashSet<>(Arrays.asList(getSelectedWorkingSetNames()));
      selectedNames.add(name.trim());
      rebuild(selectedNames);
      notifyScopeChanged();
    }
  }

  /**
   * Removes the selected working sets.
   */
  private void removeSelectedWorkingSets() {
    List<String> names = Arrays.asList(getSelectedWorkingSetNames());
    workingSets.removeIf(workingSet -> names.contains(workingSet.getName()));
    rebuild(new LinkedHashSet<>());
    notifyScopeChanged();
  }
}
