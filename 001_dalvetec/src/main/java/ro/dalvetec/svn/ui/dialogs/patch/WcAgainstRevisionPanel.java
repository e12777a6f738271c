package ro.dalvetec.svn.ui.dialogs.patch;

import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.ui.dialogs.BaseDialog;

/**
 * The page of the patch wizard that asks the revision a working copy item is compared with.
 */
public class WcAgainstRevisionPanel extends PatchPanel {

  /** The item. */
  private final JTextField path = new JTextField(30);
  /** The revision. */
  private final JTextField revision = new JTextField("HEAD", 10);

  /**
   * Constructor.
   */
  public WcAgainstRevisionPanel() {
    super(PatchPanelId.PATCH_WC_AGAINST_REVISION_PANEL_ID, messages.getString("Create_patch"),
        messages.getString("Select_revision_to_compare_with"), PatchPanelId.PATCH_OPTIONS_PANEL_ID);
    path.setEditable(false);
  }

  @Override
  protected JPanel createContentPanel() {
    return FormSupport.form(messages.getString("Working_copy_item"), path, messages.getString("Revision"), revision);
  }

  /**
   * Shows the item.
   *
   * @param file The working copy item.
   * @param url Its URL, may be null.
   * @param ignoreAncestry Not used by this page.
   * @param startRevision The revision proposed.
   * @param endRevision Not used by this page.
   * @param context The SVN client.
   */
  public void setItems(File file, SVNURL url, boolean ignoreAncestry, SVNRevision startRevision,
      SVNRevision endRevision, SVNContext context) {
    path.setText(file != null ? file.getAbsolutePath() : url != null ? url.toDecodedString() : "");
    revision.setText(startRevision != null && startRevision.isValid() ? startRevision.toString() : "HEAD");
  }

  /**
   * @return The revision given, UNDEFINED when it is not one.
   */
  public SVNRevision getRevision() {
    return SVNRevision.parse(revision.getText().trim());
  }

  @Override
  protected boolean canProceed() {
    return getRevision().isValid();
  }

  @Override
  public String getHelpPageID() {
    return "svn-create-patch";
  }

  /**
   * Lays out the labeled fields of the pages.
   */
  static final class FormSupport extends BaseDialog {
    /** Not shown. */
    private FormSupport() {
      super(false, false);
    }

    /**
     * @return A form of the labels and fields given alternately.
     */
    protected static JPanel form(Object... labelsAndFields) {
      return BaseDialog.form(labelsAndFields);
    }
  }
}
