package ro.dalvetec.svn.ui.dialogs;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;

/**
 * Asks where and at which revision to export a repository item.
 */
public class ExportDialog extends BaseDialog {

  /**
   * The dialog.
   */
  private static ExportDialog instance;

  /**
   * The export the user asked for.
   */
  private ExportInfo exportInfo;

  /**
   * Constructor.
   */
  private ExportDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static ExportDialog getInstance() {
    if (instance == null) {
      instance = new ExportDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param url The item.
   * @param pegRevision The revision in which the URL is valid.
   * @param revision The revision proposed.
   * @param defaultRevision The revision used when the field is left empty.
   * @param context The SVN client.
   */
  public void showDialog(SVNURL url, SVNRevision pegRevision, SVNRevision revision, SVNRevision defaultRevision, SVNContext context) {
    JTextField target = new JTextField(30);
    JTextField rev = new JTextField(revision != null ? revision.toString() : "", 10);
    JCheckBox force = new JCheckBox();
    exportInfo = null;
    if (ask(context != null ? context.getParentWindow() : null, "Export",
        form("Export to folder:", target, "Revision:", rev, "Overwrite:", force))) {
      SVNRevision r = rev.getText().trim().isEmpty() ? defaultRevision : SVNRevision.parse(rev.getText().trim());
      exportInfo = new ExportInfo(url, pegRevision, r, new File(target.getText().trim()), force.isSelected());
    }
  }

  /**
   * @return The export asked for, null when the user canceled.
   */
  public ExportInfo getExportInfo() {
    return exportInfo;
  }

  /**
   * An export: the item, its revision, the target folder and whether files there are overwritten.
   */
  public static class ExportInfo {
    /** The item. */
    public final SVNURL url;
    /** The revision in which the URL is valid. */
    public final SVNRevision pegRevision;
    /** The exported revision. */
    public final SVNRevision revision;
    /** The target folder. */
    public final File target;
    /** True to overwrite the files in the folder. */
    public final boolean force;

    /**
     * Constructor.
     */
    public ExportInfo(SVNURL url, SVNRevision pegRevision, SVNRevision revision, File target, boolean force) {
      this.url = url;
      this.pegRevision = pegRevision;
      this.revision = revision;
      this.target = target;
      this.force = force;
    }
  }
}
