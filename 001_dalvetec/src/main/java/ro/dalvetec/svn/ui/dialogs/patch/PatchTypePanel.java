package ro.dalvetec.svn.ui.dialogs.patch;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import ro.dalvetec.svn.patch.PatchType;
import ro.dalvetec.ui.ActionCallback;

/**
 * The first page of the patch wizard: what the patch is made from.
 */
public class PatchTypePanel extends PatchPanel {

  /** Local changes of the working copy. */
  private final JRadioButton local = new JRadioButton(messages.getString("Local_changes"));
  /** Working copy against a revision. */
  private final JRadioButton wcAgainstRevision = new JRadioButton(messages.getString("Working_copy_against_revision"));
  /** Between two revisions. */
  private final JRadioButton betweenRevisions = new JRadioButton(messages.getString("Between_revisions"));
  /** Between two repository items. */
  private final JRadioButton urls = new JRadioButton(messages.getString("Between_repository_items"));

  /**
   * Constructor.
   *
   * @param typeChanged Told when the user chooses another type.
   */
  public PatchTypePanel(ActionCallback typeChanged) {
    super(PatchPanelId.PATCH_TYPE_PANEL_ID, messages.getString("Create_patch"),
        messages.getString("Select_patch_type"), PatchPanelId.PATCH_OPTIONS_PANEL_ID);
    ButtonGroup group = new ButtonGroup();
    for (JRadioButton b : new JRadioButton[] {local, wcAgainstRevision, betweenRevisions, urls}) {
      group.add(b);
      b.addActionListener(e -> typeChanged.execute());
    }
    local.setSelected(true);
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel panel = new JPanel(new GridLayout(0, 1));
    panel.add(local);
    panel.add(wcAgainstRevision);
    panel.add(betweenRevisions);
    panel.add(urls);
    return panel;
  }

  /**
   * Enables the types that apply to the selection; the first enabled one is selected.
   */
  public void setPatchTypesEnabled(boolean urlsEnabled, boolean localEnabled, boolean wcAgainstRevisionEnabled,
      boolean betweenRevisionsEnabled) {
    urls.setEnabled(urlsEnabled);
    local.setEnabled(localEnabled);
    wcAgainstRevision.setEnabled(wcAgainstRevisionEnabled);
    betweenRevisions.setEnabled(betweenRevisionsEnabled);
    for (JRadioButton b : new JRadioButton[] {local, wcAgainstRevision, betweenRevisions, urls}) {
      if (b.isEnabled()) {
        b.setSelected(true);
        break;
      }
    }
  }

  /**
   * @return The type chosen.
   */
  public PatchType getPatchType() {
    if (local.isSelected()) {
      return PatchType.PATCH_WC_LOCAL;
    } else if (wcAgainstRevision.isSelected()) {
      return PatchType.PATCH_WC_AGAINST_REVISION;
    } else if (betweenRevisions.isSelected()) {
      return PatchType.PATCH_BETWEEN_REVISIONS;
    }
    return null;
  }

  @Override
  protected boolean canProceed() {
    return local.isSelected() || wcAgainstRevision.isSelected() || betweenRevisions.isSelected()
        || urls.isSelected();
  }

  @Override
  public String getNextPanelId() {
    PatchType type = getPatchType();
    if (type == PatchType.PATCH_WC_AGAINST_REVISION) {
      return PatchPanelId.PATCH_WC_AGAINST_REVISION_PANEL_ID.toString();
    } else if (type == PatchType.PATCH_BETWEEN_REVISIONS) {
      return PatchPanelId.PATCH_BETWEEN_REVISIONS_PANEL_ID.toString();
    } else if (type == null) {
      return PatchPanelId.PATCH_URLS_PANEL_ID.toString();
    }
    return PatchPanelId.PATCH_OPTIONS_PANEL_ID.toString();
  }

  @Override
  public String getHelpPageID() {
    return "svn-create-patch";
  }
}
