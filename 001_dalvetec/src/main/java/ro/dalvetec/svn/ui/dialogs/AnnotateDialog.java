package ro.dalvetec.svn.ui.dialogs;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNDiffOptions;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;

/**
 * Asks the range of revisions whose changes the annotations of a file show.
 */
public class AnnotateDialog extends BaseDialog {

  /**
   * The dialog.
   */
  private static AnnotateDialog instance;

  /**
   * The first revision of the range.
   */
  private SVNRevision startRevision;

  /**
   * The last revision of the range.
   */
  private SVNRevision endRevision;

  /**
   * How lines are compared.
   */
  private SVNDiffOptions options;

  /**
   * Constructor.
   */
  private AnnotateDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static AnnotateDialog getInstance() {
    if (instance == null) {
      instance = new AnnotateDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param url The file.
   * @param pegRevision The revision in which the URL is valid.
   * @param revision The revision of the file.
   * @param start The first revision proposed.
   * @param end The last revision proposed.
   * @param context The SVN client.
   */
  public void showDialog(SVNURL url, SVNRevision pegRevision, SVNRevision revision, SVNRevision start, SVNRevision end, SVNContext context) {
    JTextField from = new JTextField("1", 10);
    JTextField to = new JTextField(end != null ? end.toString() : "HEAD", 10);
    JCheckBox ignoreSpaces = new JCheckBox();
    if (ask(context != null ? context.getParentWindow() : null, "Annotate " + url,
        form("From revision:", from, "To revision:", to, "Ignore whitespace:", ignoreSpaces))) {
      startRevision = SVNRevision.parse(from.getText().trim());
      endRevision = SVNRevision.parse(to.getText().trim());
      options = new SVNDiffOptions(ignoreSpaces.isSelected(), ignoreSpaces.isSelected(), false);
    }
  }

  /**
   * @return The first revision of the range.
   */
  public SVNRevision getStartRevision() {
    return startRevision;
  }

  /**
   * @return The last revision of the range.
   */
  public SVNRevision getEndRevision() {
    return endRevision;
  }

  /**
   * @return How lines are compared.
   */
  public SVNDiffOptions getOptions() {
    return options;
  }
}
