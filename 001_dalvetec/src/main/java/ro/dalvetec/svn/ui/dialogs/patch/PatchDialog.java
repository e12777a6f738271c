package ro.dalvetec.svn.ui.dialogs.patch;

import java.io.File;

import javax.swing.JOptionPane;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNRevisionRange;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.patch.PatchCreator;
import ro.dalvetec.svn.patch.PatchType;
import ro.dalvetec.svn.repository.location.UrlRevision;
import ro.dalvetec.ui.ActionCallback;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.wizard.PackableDialog;

/**
 * <i>Create Patch</i> dialog implementation. It holds five panels:
 * <code>PatchTypePanel</code>, <code>WcAgainstRevisionPanel</code>,
 * <code>PatchBetweenRevisionsPanel</code>, <code>PatchUrlsPanel</code>
 * and <code>PatchOptionsPanel</code>.
 */
public class PatchDialog extends PackableDialog {

    /**
     * Shared single dialog; every init method must reset the per-selection fields, since state
     * from the previous use otherwise survives.
     */
    private static PatchDialog instance;
    
    /**
     * Lazily created on first call with no synchronization, so it must only be reached from one
     * thread, normally the event dispatch thread.
     */
    public static PatchDialog getInstance() {
      if (instance == null) {
        instance = new PatchDialog();
      }
      return instance;
    }
    
    /** The selected working copy item; otherwise, <code>null</code>. */
    private File patchFile;

    /** The repository URL, if the selected item is remote; otherwise, <code>null</code>. */
    private SVNURL baseUrl;

    /** Initial revision. For a remote URL, it represents the revision of that URL. */
    private SVNRevision baseRevision;
    
    /** 
     * The patch that must be created.
     */
    private PatchCreator patch;
    
    /**
     * Use {@link #getInstance()} instead.
     */
    private PatchDialog() {
      // Nothing
    }

    /**
     * Creates the wizard panels.
     */
    @Override
    protected void createPanels() {
        setTitleTag("Create_patch");
        
        // The type panel reports a change of patch type through this callback, so the wizard
        // buttons are refreshed for the newly chosen type.
        addPanel(new PatchTypePanel(new ActionCallback() {
          @Override
          public void execute() {
            updateButtons();
          }
        }));
        addPanel(new WcAgainstRevisionPanel());
        addPanel(new PatchBetweenRevisionsPanel());
        addPanel(new PatchUrlsPanel());
        // The options panel reads the patch type live from the type panel instead of holding a
        // copy, so it always sees the current choice.
        addPanel(new PatchOptionsPanel(new PatchTypeProvider() {
          @Override
          public PatchType getPatchType() {
            return ((PatchTypePanel) panels.getPanel(
                        PatchPanelId.PATCH_TYPE_PANEL_ID.toString()))
                            .getPatchType();
          }
        }));
        // Packing is bounded to a width of 450 to 550 so that long paths or URLs in the panels
        // cannot stretch the dialog without limit.
        setMinimumWidthForPack(450);
        setMaximumWidthForPack(550);
        pack();
    }

    /**
     * Show the dialog
     * 
     * @param startPanelId The wizard panel to start with
     */
    @Override
    @Deprecated
    public void showDialog(String startPanelId) {
      // Kept only for the override; callers should use one of the init methods, which fill the
      // panels before showing.
      super.showDialog(startPanelId);
    }

    /**
     * Initialize the wizard dialog with a selected working copy item.
     * 
     * @param patchFile          Selected working copy item, or <code>null</code>.
     *                          
     * @param baseUrl            URL of the selected item.
     * @param baseIgnoreAncestry True to ignore ancestry when diffing.
     * @param baseRevision       Selected item revision.
     * @param baseEndRevision    Selected item end revision.
     * 
     * @param repositoryUrl      URL to compare the selected item with.
     * 
     * @param localPatch         Whether local patch is allowed.
     * @param wcAgainstRevision  Whether local patch against revision is allowed.
     * @param betweenRevisions   Whether local patch between two revisions is allowed.
     * @param context            Holds references.
     */
    public void initForWorkingCopy(
        File patchFile,
        SVNURL baseUrl, boolean baseIgnoreAncestry, SVNRevision baseRevision, SVNRevision baseEndRevision,
        SVNURL repositoryUrl,
        boolean localPatch, boolean wcAgainstRevision, boolean betweenRevisions,
        SVNContext context) {
        
        this.patchFile = patchFile;
        // Without a selected file, buildPatch uses baseUrl and baseRevision for a between
        // revisions patch, so they are stored, replacing values left by an earlier use.
        this.baseUrl = baseUrl;
        this.baseRevision = baseRevision;
        ((PatchTypePanel) panels.getPanel(
            PatchPanelId.PATCH_TYPE_PANEL_ID.toString())).setPatchTypesEnabled(
                true, localPatch, wcAgainstRevision, betweenRevisions);

        // Only the panels of enabled patch types are filled; a disabled panel keeps whatever it
        // held before but cannot be reached.
        if (wcAgainstRevision) {
            ((WcAgainstRevisionPanel) panels.getPanel(
                    PatchPanelId.PATCH_WC_AGAINST_REVISION_PANEL_ID.toString()))
                        .setItems(patchFile, baseUrl, baseIgnoreAncestry, baseRevision, baseEndRevision, context);
        }
        // For a working copy item, the between revisions panel gets patchFile as non-null, so it
        // shows the local path and browses history of the file.
        if (betweenRevisions) {
            ((PatchBetweenRevisionsPanel) panels.getPanel(
                    PatchPanelId.PATCH_BETWEEN_REVISIONS_PANEL_ID.toString()))
                        .setItems(patchFile, baseUrl, baseIgnoreAncestry, baseRevision, baseEndRevision, context);
        }
        ((PatchUrlsPanel) panels.getPanel(
                PatchPanelId.PATCH_URLS_PANEL_ID.toString())).setUrls(
                    baseUrl, baseIgnoreAncestry, baseRevision, baseEndRevision,
                    baseUrl, baseIgnoreAncestry, baseRevision, baseEndRevision,
                    repositoryUrl, true, context);
        ((PatchOptionsPanel) panels.getPanel(
                PatchPanelId.PATCH_OPTIONS_PANEL_ID.toString()))
                    .setTargetFile(
                      patchFile == null
                        ? null
                        : IOUtil.changeFileExtension(patchFile, "patch"));

        // Without any selected item, start with the URLs panel.
        super.showDialog(
            patchFile == null &&
            baseUrl == null &&
            repositoryUrl == null
                ? PatchPanelId.PATCH_URLS_PANEL_ID.toString()
                : PatchPanelId.PATCH_TYPE_PANEL_ID.toString());
    }

    /**
     * Initialize the wizard dialog for creating a patch between two URLs.
     * 
     * @param  url1
     *                     The first repository URL.
     * @param  url1Ignoreancestry
     *                     True to ignore ancestry when diffing the first repository URL.
     * @param  revision1
     *                     URL1 start revision.
     * @param  revision2
     *                     URL1 end revision.
     * @param  url2
     *                     The second repository URL. This value can be <code>null</code>.
     * @param  url2IgnoreAncestry
     *                     True to ignore ancestry when diffing the second repository URL.
     * @param  revision3
     *                     URL2 start revision.
     * @param  revision4
     *                     URL2 end revision.
     * @param  context
     *                     Holds references.
     */
    public void initForRepository(
        SVNURL url1, boolean url1Ignoreancestry,
        SVNRevision revision1, SVNRevision revision2, 
        SVNURL url2, boolean url2IgnoreAncestry,
        SVNRevision revision3, SVNRevision revision4,
        SVNContext context) {
        
        // In repository mode patchFile is null, which makes buildPatch take the URL branch for
        // between revisions patches.
        this.patchFile = null;
        this.baseUrl = url1;
        this.baseRevision = revision1;
        ((PatchTypePanel) panels.getPanel(
            PatchPanelId.PATCH_TYPE_PANEL_ID.toString())).setPatchTypesEnabled(
                false, 
                false, 
                false, 
                url1 != null && url2 == null);

        // A between revisions patch is offered only for a single URL; with a second URL only the
        // URLs panel makes sense, so the wizard starts there.
        if (url1 != null && url2 == null) {
            ((PatchBetweenRevisionsPanel) panels.getPanel(
                    PatchPanelId.PATCH_BETWEEN_REVISIONS_PANEL_ID.toString()))
                        .setItems(null, url1, url1Ignoreancestry, revision1, revision2, context);
        }
        ((PatchUrlsPanel) panels.getPanel(
                PatchPanelId.PATCH_URLS_PANEL_ID.toString())).setUrls(
                    url1, url1Ignoreancestry, revision1, revision2,
                    url2, url2IgnoreAncestry, revision3, revision4,
                    null, false, context);
        ((PatchOptionsPanel) panels.getPanel(
                PatchPanelId.PATCH_OPTIONS_PANEL_ID.toString()))
                    .setTargetFile(null);

        super.showDialog(url1 != null && url2 == null
                     ? PatchPanelId.PATCH_TYPE_PANEL_ID.toString()
                     : PatchPanelId.PATCH_URLS_PANEL_ID.toString());
    }
    
    /**
     * Builds the patch and finishes the wizard only if that succeeded.
     */
    @Override
    public void finish() {
      // The built patch is kept even on failure, so getPatch returns null after a failed finish.
      patch = buildPatch();
      // Only finish if the patch could be built
      if (patch != null) {
        super.finish();
      }
    }

    /**
     * Builds the description of the patch the user wants to create. This description is
     * not so useful for UI messages, but is quite useful when actually creating the patch.
     * 
     * @return <code>Patch</code> instance, or <code>null</code> if it could not be built.
     */
    PatchCreator buildPatch() {
        PatchCreator patch = null;
        SVNURL urlFirst = null;
        SVNRevision revisionFirst = null;
        SVNRevision rev1 = null;
        SVNURL urlSecond = null;
        SVNRevision revisionSecond = null;
        SVNRevision rev2 = null;
        SVNRevisionRange r = null;

        try {
            // Gather patch type and revisions
            PatchType type = 
                ((PatchTypePanel) panels.getPanel(
                    PatchPanelId.PATCH_TYPE_PANEL_ID.toString()))
                        .getPatchType();

            // A local patch needs no revisions; every other type reads its revisions from its own
            // panel.
            if (type != PatchType.PATCH_WC_LOCAL) {
                if (type == PatchType.PATCH_WC_AGAINST_REVISION) {
                    rev1 = ((WcAgainstRevisionPanel) panels.getPanel(
                        PatchPanelId.PATCH_WC_AGAINST_REVISION_PANEL_ID.toString()))
                            .getRevision();
                } else if (type == PatchType.PATCH_BETWEEN_REVISIONS) {
                    // Throws SVNException when a selector has "other" chosen with an empty or
                    // unparsable field; the catch below shows the message and null is returned.
                    r = ((PatchBetweenRevisionsPanel) panels.getPanel(
                        PatchPanelId.PATCH_BETWEEN_REVISIONS_PANEL_ID.toString()))
                            .getRevisionRange();
                    rev1 = r.getStartRevision();
                    rev2 = r.getEndRevision();
                } else {
                    // Any type other than the three working copy types is treated as a patch
                    // between two URLs.
                    PatchUrlsPanel patchURLsPanel = 
                        (PatchUrlsPanel) panels.getPanel(
                            PatchPanelId.PATCH_URLS_PANEL_ID.toString());

                    UrlRevision p1 = patchURLsPanel.getFromUrlPanel().getUrlRevision(); 
                    urlFirst = p1.url;
                    revisionFirst = p1.revision;
                    // rev1 and rev2 are the revisions chosen in the URL panels, separate from the
                    // peg revisions held in the UrlRevision pairs.
                    rev1 = patchURLsPanel.getFromUrlPanel().getRevision();
                    UrlRevision p2 = patchURLsPanel.getToUrlPanel().getUrlRevision(); 
                    urlSecond = p2.url;
                    revisionSecond = p2.revision;
                    // URL history is saved only after both URL pairs were read without error.
                    rev2 = patchURLsPanel.getToUrlPanel().getRevision();

                    ((PatchUrlsPanel) panels.getPanel(
                        PatchPanelId.PATCH_URLS_PANEL_ID.toString()))
                            .saveHistory();
                }
            }

            PatchOptionsPanel patchOptionsPanel = 
                (PatchOptionsPanel) panels.getPanel(
                    PatchPanelId.PATCH_OPTIONS_PANEL_ID.toString());
            
            PatchCreator.PatchOptions options = 
                new PatchCreator.PatchOptions(
                        patchOptionsPanel.isIgnoreAllWhitespace(),
                        patchOptionsPanel.isIgnoreAmountOfWhitespace(),
                        patchOptionsPanel.isIgnoreEolStyle(),
                        patchOptionsPanel.isIgnoreAncestry(),
                        patchOptionsPanel.isNoDiffDeleted(),
                        patchOptionsPanel.isShowCopiesAsAdds(),
                        patchOptionsPanel.isGitFormat(),
                        patchOptionsPanel.isIgnoreProperties(),
                        patchOptionsPanel.isPropertiesOnly(), 
                        patchOptionsPanel.isIgnoreContentType());

            File targetFile = patchOptionsPanel.getTargetFile(); 
            
            // Between revisions, patchFile being non-null selects the local variant; otherwise the
            // panel was filled from initForRepository and baseUrl is used.
            if (type == PatchType.PATCH_WC_LOCAL) {
                // target file, local, no revisions
                patch = new PatchCreator(patchFile, options, targetFile);
            } else if (type == PatchType.PATCH_WC_AGAINST_REVISION) {
                // target file, local, revision1 == target revision, revision2 == null (WORKING)
                patch = new PatchCreator(patchFile, rev1, options, targetFile);
            } else if (type == PatchType.PATCH_BETWEEN_REVISIONS) {
                if (patchFile != null) {
                    // target file, local, revision1 == revisions[0], revision2 == revisions[1] 
                    patch = new PatchCreator(patchFile, rev1, rev2, options, targetFile);
                } else {
                    // target file, repository, revision1 == target revision, revision2:revision3 == revisions[0]:[1] 
                    patch = new PatchCreator(baseUrl, baseRevision, rev1, rev2, options, targetFile);
                }
            } else if (urlFirst.equals(urlSecond) &&
                    revisionFirst.equals(revisionSecond)) {
                // target file, repository, same base URL and same base revision
                patch = new PatchCreator(urlFirst, revisionFirst, rev1, rev2, options, targetFile);
            } else {
                // target file, repository, different base URLs or different base revisions
                patch = new PatchCreator(
                            urlFirst, (rev1.getNumber() > -1) ? rev1 : revisionFirst,
                            urlSecond, (rev2.getNumber() > -1) ? rev2 : revisionSecond,
                            options, targetFile);
            }
        } catch (Exception e) {
            // Any failure, including a null URL or revision in the comparisons above, ends here;
            // the error is shown and null is returned, which keeps the wizard open.
            ErrorDisplay.showMessage(
                e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
        
        return patch;
    }
    //--------------------------------------------------------------

    /**
     * Returns the patch that was created by this wizard dialog.
     * 
     * @return The patch that must be created.
     */
    public PatchCreator getPatch() {
      return patch;
    }
}
