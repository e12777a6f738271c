/*
 * Applies default quick fixes to the documents behind validation problems through a
 * preview-then-save flow built on ApplyAllQuickFixes. The fixes are grouped by system ID and
 * applied to copies in a temporary directory. The results for each resource are collected in
 * resourceMap and shown in the QuickFixDialog preview. Only when the user confirms are the chosen
 * resources saved and their problems reported. resourceMap and progressTracker are instance state
 * set during a run, so one instance serves one run at a time.
 */
package ro.dalvetec.exml.editor.results.actions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.changes.DocumentResourceComparator;
import ro.dalvetec.exml.editor.changes.QuickFixDialog;
import ro.dalvetec.exml.project.applyallquickfixes.ApplyAllQuickFixes;
import ro.dalvetec.exml.project.applyallquickfixes.ValidationResults;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.io.ProgressTrackerStarter;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * Applies the default quick fixes of validation problems, after showing a preview.
 */
class QuickFixApplier {
 
  protected static final Translator translator = I18nSupport.getTranslator();
  
  /**
   * A TreeMap, so the badge counts and summary are built from its entries in sorted key order.
   */
  private final Map<String, ValidationResults> resourceMap = new TreeMap<String, ValidationResults>();;
  
  /**
   * Set by applyQuickFixes. processFixes casts it to ProgressTrackerStarter, so callers must pass
   * that type.
   */
  private ProgressTrackerInterface progressTracker;
  
  public QuickFixApplier() { }
  
  public void applyQuickFixes(List<ValidationProblemDPI> problems, ProgressTrackerInterface progressTracker) {
    // When confirmSaveEditors returns true, nothing is grouped or applied.
    if (ApplyAllQuickFixes.confirmSaveEditors()) {
      return;
    }
    
    this.progressTracker = progressTracker;
    Map<String, List<IQuickFix>> fixes = ApplyAllQuickFixes.groupProblemsBySystemId(problems);
    processFixes(fixes);
    
  }
  
  private void processFixes(final Map<String, List<IQuickFix>> fixes) {
    boolean interrupted = false;
    boolean nothingFound = false;
    List<DocumentResource> affectedResources = null;
    
    final File tempDirectory = ApplyAllQuickFixes.createTempDirectory();
    
    // Without a temporary directory the run stops with an error message, and the finally block
    // below is never entered.
    if (tempDirectory == null) {
      interrupted = true;
      ApplicationContext.getInstance().showErrorMessage(
          "Could not create a temporary working directory required for the operation", 
          translator.getString("Apply_all_default_quick_fix_proposals"));
    } else {

      try {
        ((ProgressTrackerStarter)progressTracker).start();
        affectedResources = ApplyAllQuickFixes.applyQuickFixesToDocuments(fixes, tempDirectory,  
            resourceMap, progressTracker);
        // A null result marks an interrupted apply step. An empty list means no resource would
        // change, which leads to the info message in finally.
        if (affectedResources == null) {
          interrupted = true;
        } else {
          progressTracker.done();
          if (affectedResources.isEmpty()) {
            nothingFound = true;
          } else {
            QuickFixDialog kClose = QuickFixDialog.getInstance();
            kClose.setEditable(false);
            kClose.setSummaryPanel(ApplyAllQuickFixes.buildSummaryPanel(resourceMap));
            // Only resources with at least one diff entry get a badge. For example, entries with 3
            // and 0 diff entries yield one badge, of 3.
            Map<String, Integer> badgeMap = new HashMap<String, Integer>();
            for (final Map.Entry<String, ValidationResults> entry : resourceMap.entrySet()) {
              int badgeCount = entry.getValue().getDiffEntries().size();
              if (badgeCount != 0) {
                badgeMap.put(entry.getKey(), badgeCount);
              }
            }
            kClose.setChangeCounts(badgeMap);
            
            Collections.sort(affectedResources, new DocumentResourceComparator());

            List<DocumentResource> resources = affectedResources;
            // If showPreview returns null, the sorted affected list is kept as the list to save.
            List<DocumentResource>[] specifiedResources = new List[] { new ArrayList<DocumentResource>() };
            specifiedResources[0] = kClose.showPreview(new ArrayList<DocumentResource>(resources),
                ApplyAllQuickFixes.createMergeHandler(resourceMap), new StringBuilder(translator.getString("Apply_all_default_quick_fix_proposals")).append(" - ").append(translator.getString("Preview")).toString(), "Preview", //$NON-NLS-1$
                translator.getString("Apply"), null, null, null, false);
            if (kClose.getResult() == BaseDialog.OK2) {
              // Look up all resources in the specified resources list.
              if (specifiedResources[0] != null) {
                resources = specifiedResources[0];
              }
              // Drops any returned resource that is not in affectedResources, so only resources
              // the fixes changed are saved.
              Iterator<DocumentResource> resourcesIter = resources.iterator();
              while (resourcesIter.hasNext()) {
                DocumentResource candidateDocumentResource = resourcesIter.next();
                if (!affectedResources.contains(candidateDocumentResource)) {
                  resourcesIter.remove();
                }
              }

              ApplyAllQuickFixes.saveDocuments(new ArrayList<DocumentResource>(resources), resourceMap, false);
              ApplyAllQuickFixes.reportProblems(resourceMap);

            } else {
              // Cancelling the preview marks the run interrupted, so finally shows no message.
              interrupted = true;
            }
          }
        }
      } finally {
        // The info message and problem report appear only when a completed run found no affected
        // resources.
        if (!interrupted && nothingFound) {
          ApplicationContext.getInstance().showInfoMessage(translator.getString("Apply_all_default_quick_fix_proposals"),
              translator.getString("Could_not_find_resources_that_would_be_affected"), null);
          ApplyAllQuickFixes.reportProblems(resourceMap);
        }
        // Runs on every path once the temporary directory exists, emptying the map for the next
        // run and removing the working copies.
        resourceMap.clear();

        // Delete the temporary files associated with the documents.
        FileSystemUtil.deleteRecursivelly(tempDirectory);
      }
    }
  }
}
