package ro.dalvetec.svn.ui.dialogs.patch;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.repository.location.UrlRevision;

/**
 * The page of the patch wizard that asks the two repository items compared.
 */
public class PatchUrlsPanel extends PatchPanel {

  /**
   * A repository item with its revision, as a pair of fields.
   */
  public static class UrlPanel {
    /** The URL. */
    final JTextField url = new JTextField(30);
    /** The peg revision. */
    final JTextField pegRevision = new JTextField("HEAD", 8);
    /** The compared revision, empty for the peg revision. */
    final JTextField revision = new JTextField(8);

    /**
     * @return The URL and its peg revision.
     * @throws SVNException When the URL is malformed.
     */
    public UrlRevision getUrlRevision() throws SVNException {
      return new UrlRevision(SVNURL.parseURIDecoded(url.getText().trim()), SVNRevision.parse(pegRevision.getText().trim()));
    }

    /**
     * @return The compared revision, UNDEFINED when empty.
     */
    public SVNRevision getRevision() {
      return SVNRevision.parse(revision.getText().trim());
    }

    /**
     * Fills the fields.
     */
    void set(SVNURL u, SVNRevision peg, SVNRevision rev) {
      url.setText(u != null ? u.toDecodedString() : "");
      pegRevision.setText(peg != null && peg.isValid() ? peg.toString() : "HEAD");
      revision.setText(rev != null && rev.isValid() ? rev.toString() : "");
    }
  }

  /** The first item. */
  private final UrlPanel from = new UrlPanel();
  /** The second item. */
  private final UrlPanel to = new UrlPanel();

  /**
   * Constructor.
   */
  public PatchUrlsPanel() {
    super(PatchPanelId.PATCH_URLS_PANEL_ID, messages.getString("Create_patch"),
        messages.getString("Select_repository_items"), PatchPanelId.PATCH_OPTIONS_PANEL_ID);
  }

  @Override
  protected JPanel createContentPanel() {
    return WcAgainstRevisionPanel.FormSupport.form("From URL:", from.url, "Peg revision:", from.pegRevision,
        "Revision:", from.revision, "To URL:", to.url, "Peg revision:", to.pegRevision, "Revision:", to.revision);
  }

  /**
   * Fills both items; the repository URL is proposed when an item has none.
   */
  public void setUrls(SVNURL fromUrl, boolean fromIgnoreAncestry, SVNRevision fromPeg, SVNRevision fromRevision,
      SVNURL toUrl, boolean toIgnoreAncestry, SVNRevision toPeg, SVNRevision toRevision, SVNURL repositoryUrl,
      boolean useRepositoryUrl, SVNContext context) {
    from.set(fromUrl != null ? fromUrl : useRepositoryUrl ? repositoryUrl : null, fromPeg, fromRevision);
    to.set(toUrl != null ? toUrl : useRepositoryUrl ? repositoryUrl : null, toPeg, toRevision);
  }

  /** @return The first item. */
  public UrlPanel getFromUrlPanel() {
    return from;
  }

  /** @return The second item. */
  public UrlPanel getToUrlPanel() {
    return to;
  }

  /**
   * Keeps the URLs given for the next use: the fields keep their text between uses.
   */
  public void saveHistory() {
    from.url.setText(from.url.getText().trim());
    to.url.setText(to.url.getText().trim());
  }

  @Override
  protected boolean canProceed() {
    return !from.url.getText().trim().isEmpty() && !to.url.getText().trim().isEmpty();
  }

  @Override
  public String getHelpPageID() {
    return "svn-create-patch";
  }
}
