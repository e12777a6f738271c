package ro.dalvetec.svn.history;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNLogClient;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnErrorHandler;

/**
 * Shows the revisions of an item so that the user picks one.
 */
public class RevisionDialogFactory {

  /**
   * The SVN client.
   */
  private final SVNContext context;

  /**
   * Constructor.
   *
   * @param context The SVN client.
   */
  private RevisionDialogFactory(SVNContext context) {
    this.context = context;
  }

  /**
   * @param context The SVN client.
   * @return A chooser of revisions for the client.
   */
  public static RevisionDialogFactory getInstance(SVNContext context) {
    return new RevisionDialogFactory(context);
  }

  /**
   * Lists the revisions of an item and writes the one chosen into a field.
   *
   * @param field Receives the number of the revision chosen.
   * @param item The item, an SVNURL or a working copy File.
   * @param ignoreAncestry True to stop at the copy that created the item.
   * @param pegRevision The revision in which the URL is valid, may be null.
   * @param startRevision The first revision listed.
   * @param endRevision The last revision listed.
   * @param selected The revision selected first, may be null.
   * @param head Not used: the list shows the revisions it reads.
   * @param parent The owner of the dialog.
   */
  public void showRevisionDialog(JTextComponent field, Object item, boolean ignoreAncestry, SVNRevision pegRevision,
      SVNRevision startRevision, SVNRevision endRevision, SVNRevision selected, boolean head, Window parent) {
    List<SVNLogEntry> entries = new ArrayList<>();
    try {
      SVNLogClient log = context.getOperations().getClientManager().getLogClient();
      SVNRevision start = startRevision != null ? startRevision : SVNRevision.HEAD;
      SVNRevision end = endRevision != null ? endRevision : SVNRevision.create(0);
      if (item instanceof SVNURL) {
        log.doLog((SVNURL) item, null, pegRevision != null ? pegRevision : SVNRevision.HEAD, start, end,
            ignoreAncestry, false, 0, entries::add);
      } else {
        log.doLog(new File[] {(File) item}, start, end, ignoreAncestry, false, 0, entries::add);
      }
    } catch (SVNException e) {
      SvnErrorHandler.handle(e);
      return;
    }
    String[] rows = new String[entries.size()];
    int selectedIndex = -1;
    for (int i = 0; i < rows.length; i++) {
      SVNLogEntry e = entries.get(i);
      rows[i] = e.getRevision() + "  " + e.getAuthor() + "  " + e.getDate() + "  " + e.getMessage();
      if (selected != null && selected.getNumber() == e.getRevision()) {
        selectedIndex = i;
      }
    }
    JList<String> list = new JList<>(rows);
    list.setSelectedIndex(selectedIndex);
    if (JOptionPane.showConfirmDialog(parent, new JScrollPane(list), "Revisions", JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && list.getSelectedIndex() >= 0) {
      field.setText(Long.toString(entries.get(list.getSelectedIndex()).getRevision()));
    }
  }
}
