package ro.dalvetec.ecss.dita.reference;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import ro.dalvetec.ecss.dita.reference.actions.ShowClosestRelativeKeyScopeAction;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyReferenceSelectionListener;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * The DITA Reusable Components view: the keys that the edited document can use in the current
 * DITA context (the map of the DITA Maps Manager), shown again when another editor or map is
 * selected. The context menu of a key inserts a reference to it in the edited document; the
 * settings menu shows only the keys of the closest key scope.
 */
@SuppressWarnings("serial")
public class ReusableComponentsView extends JPanel implements KeyReferenceView, KeyReferencesModel {

  /**
   * The project whose editors use the keys.
   */
  private final ProjectEditingSession project;

  /**
   * The list of the keys.
   */
  private final KeyReferencesPanel keysPanel;

  /**
   * The keys shown.
   */
  private List<KeyInfo> keys = new ArrayList<>();

  /**
   * Creates the view.
   *
   * @param project The project: its editors and its DITA Maps Manager.
   */
  public ReusableComponentsView(ProjectEditingSession project) {
    super(new GridBagLayout());
    this.project = project;
    keysPanel = new KeyReferencesPanel(project, this);
    keysPanel.restoreColumnInfos(true);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 3, 0, 0);
    add(new JLabel(I18nSupport.getTranslator().getString("Keys")), gbc);
    Action closestScope = new ShowClosestRelativeKeyScopeAction() {
      @Override
      protected void performAction(ActionEvent e) {
        super.performAction(e);
        refresh();
      }
    };
    ReferenceUiUtil.addActionsToMenu(this, Collections.singletonList(closestScope), gbc);
    ReferenceUiUtil.addPanelRow(this, keysPanel, gbc);
    // The keys take the rest of the view.
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    ((GridBagLayout) getLayout()).setConstraints(keysPanel, gbc);

    KeyReferenceSelectionListener selection = new KeyReferenceSelectionListener(this);
    keysPanel.getViewerComponent().getSelectionModel().addListSelectionListener(selection);
    keysPanel.getViewerComponent().addFocusListener(selection);

    EditorManagerListener follower = new EditorManagerListener() {
      @Override
      public void onCurrentEditorChanged(EditorPageHost editor) {
        refreshLater();
      }

      @Override
      public void onEditorActivated(EditorHandle handle) {
        refreshLater();
      }

      @Override
      public void onEditorsClosed(EditorHandle handle) {
        refreshLater();
      }
    };
    project.getEditorManager().addEditorManagerListener(follower);
    DitaMapEditorManager maps = project.getDitaMapManager();
    if (maps != null) {
      maps.addEditorManagerListener(follower);
    }
    refresh();
  }

  /**
   * Shows again the keys of the current context.
   */
  public void refresh() {
    ReferenceUiUtil.populateKeyScopes(this, project);
  }

  /**
   * Shows again the keys, once the editors have done their changes.
   */
  private void refreshLater() {
    ClipboardUtil.invokeLater(this::refresh);
  }

  /**
   * @return The list of the keys.
   */
  public KeyReferencesPanel getKeysPanel() {
    return keysPanel;
  }

  /**
   * @see ro.dalvetec.ecss.dita.reference.KeyReferenceView#getKeyInfo()
   */
  @Override
  public KeyInfo getKeyInfo() {
    return keysPanel.getKeyInfo();
  }

  /**
   * @see ro.dalvetec.ecss.dita.reference.KeyReferenceView#isKeyInfoValid()
   */
  @Override
  public boolean isKeyInfoValid() {
    return keysPanel.getKeyInfo() != null;
  }

  /**
   * @see ro.dalvetec.ecss.dita.reference.KeyReferenceView#setKeys(java.util.List)
   */
  @Override
  public void setKeys(List list) {
    List<KeyInfo> shown = new ArrayList<>();
    for (Object key : list) {
      if (key instanceof KeyInfo) {
        shown.add((KeyInfo) key);
      }
    }
    keys = shown;
    ((AbstractTableModel) keysPanel.getViewerComponent().getModel()).fireTableDataChanged();
  }

  /**
   * @see ro.dalvetec.ecss.dita.reference.KeyReferencesModel#getKeyInfos()
   */
  @Override
  public List<KeyInfo> getKeyInfos() {
    return keys;
  }
}
