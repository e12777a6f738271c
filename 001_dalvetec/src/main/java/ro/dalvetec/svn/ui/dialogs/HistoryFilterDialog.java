package ro.dalvetec.svn.ui.dialogs;

import javax.swing.JTextField;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.history.HistoryFilter;

/**
 * Asks which revisions of the history of a repository item are shown.
 */
public class HistoryFilterDialog extends BaseDialog {

  /**
   * The dialog.
   */
  private static HistoryFilterDialog instance;

  /**
   * The filter given.
   */
  private HistoryFilter filter;

  /**
   * Constructor.
   */
  private HistoryFilterDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static HistoryFilterDialog getInstance() {
    if (instance == null) {
      instance = new HistoryFilterDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param context The SVN client.
   * @param url The item.
   * @param directory True for a directory.
   * @param pegRevision The revision in which the URL is valid.
   * @param startRevision The first revision proposed.
   * @param endRevision The revision the item was last changed in; the range proposed goes on back to
   *        revision 0, the whole history, as the default filter does.
   * @param showLimit True to ask for a number of revisions too.
   * @param title The title.
   * @param helpKey The help key.
   * @param stopOnCopy True to stop at the copy that created the item.
   */
  public void showDialog(SVNContext context, SVNURL url, boolean directory, SVNRevision pegRevision, SVNRevision startRevision, SVNRevision endRevision, boolean showLimit, String title, String helpKey, boolean stopOnCopy) {
    JTextField from = new JTextField(startRevision != null ? startRevision.toString() : "HEAD", 10);
    JTextField to = new JTextField("0", 10);
    JTextField limit = new JTextField("0", 6);
    filter = null;
    boolean ok = showLimit
        ? ask(context != null ? context.getParentWindow() : null, title,
            form("From revision:", from, "To revision:", to, "Limit:", limit))
        : ask(context != null ? context.getParentWindow() : null, title,
            form("From revision:", from, "To revision:", to));
    if (ok) {
      filter = HistoryFilter.create(HistoryFilter.Preset.DEFAULT_FILTER);
      filter.setPegRevision(pegRevision);
      filter.setStartRevision(SVNRevision.parse(from.getText().trim()));
      filter.setEndRevision(SVNRevision.parse(to.getText().trim()));
      if (showLimit) {
        filter.setLimit(Long.parseLong(limit.getText().trim()));
      }
    }
  }

  /**
   * @return The filter given, null when the user canceled.
   */
  public HistoryFilter getFilter() {
    return filter;
  }
}
