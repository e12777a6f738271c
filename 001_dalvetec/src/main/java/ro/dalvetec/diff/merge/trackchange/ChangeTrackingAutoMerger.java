package ro.dalvetec.diff.merge.trackchange;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.api.AuthorDiffChangeTrackingMerger;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffLicenseCheckerAndRegister;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.api.Difference;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.dom.AbstractDiffer;
import ro.dalvetec.diff.lcs.LcsDiffer;
import ro.dalvetec.diff.source.AuthorDocumentSource;
import ro.dalvetec.diff.merge2.AdjusterFactory;
import ro.dalvetec.diff.merge2.DiffEntryFilter;
import ro.dalvetec.diff.merge.api.DiffModel;
import ro.dalvetec.diff.merge.api.IntervalsPair;
import ro.dalvetec.diff.merge.api.MergeController;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffDocument;
import ro.dalvetec.diff.ui.files.actions.DiffModelImpl;
import ro.dalvetec.diff.ui.files.actions.DiffUtil;
import ro.dalvetec.ecss.changetracking.ChangeTrackingMarkers;
import ro.dalvetec.ecss.component.ui.actions.ChangeTrackingActions;
import ro.dalvetec.ecss.component.OffsetMapper;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DocumentProviderImpl;
import ro.dalvetec.ecss.dom.builder.AuthorSerializerUtil;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.exml.editor.formatting.FormattingPreferences;

/**
 * An automatic merger using the change tracking feature. 
 */
public class ChangeTrackingAutoMerger implements AuthorDiffChangeTrackingMerger{
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ChangeTrackingAutoMerger.class);

  /**
   * The editor author name used when tracking.
   */
  private String changeAuthorName = "Auto Merger";

  /**
   * Constructor.
   * 
   * @throws DiffException Thrown on license issues.
   */
  public ChangeTrackingAutoMerger() throws DiffException {
    // Construction fails with DiffException when the license check fails.
    DiffLicenseCheckerAndRegister.licenseCheck();
  }
  
  /**
   * @see ro.dalvetec.diff.api.AuthorDiffChangeTrackingMerger#getMergeResultsReader(java.net.URL, java.io.Reader, java.net.URL, java.io.Reader, ro.dalvetec.diff.api.DiffOptions)
   */
  @Override
  public Reader getMergeResultsReader(URL currentContentUrl, Reader currentContentReader,
      URL externalContentUrl, Reader externalContentReader, DiffOptions options) throws WrappedMergeException {
    
    AuthorDocument mergedDocument = buildMergedDocument(currentContentUrl, currentContentReader, 
        externalContentUrl, externalContentReader, options);
    // Serialize the document with change tracking markers
    FormattingPreferences formatPrefs = FormattingPreferences.getPreferences(null);
    return AuthorSerializerUtil.createEditorReader((AuthorDocumentImpl)mergedDocument, formatPrefs, true, true);
  }

  /**
   * Build the merge document with change tracking enabled.
   * 
   * @param currentContentUrl The current content URL.
   * @param currentContentReader The current content reader.
   * @param externalContentUrl The external content URL.
   * @param externalContentReader The external content reader
   * @param options The compare options.
   * 
   * @return The in memory merge document.
   * 
   * @throws WrappedMergeException
   */
  private AuthorDocument buildMergedDocument(URL currentContentUrl, Reader currentContentReader,
        URL externalContentUrl, Reader externalContentReader, DiffOptions options) throws WrappedMergeException {

    AuthorDocumentControllerImpl baseDocumentController = null;
    AuthorDocumentControllerImpl modifiedDocumentController = null;
    try {
      // The current content becomes the base, which receives the changes. The external content is
      // the source of the changes. An IOException while loading either document is wrapped.
      baseDocumentController = 
          (AuthorDocumentControllerImpl) new DocumentProviderImpl(currentContentUrl, currentContentReader, null).getAuthorDocumentController();
      
      modifiedDocumentController = 
          (AuthorDocumentControllerImpl) new DocumentProviderImpl(externalContentUrl, externalContentReader, null).getAuthorDocumentController();
    } catch (IOException e) {
      throw new WrappedMergeException(e);
    }

    // If any resolve the existing differences
    resolveExistingChanges(baseDocumentController);
    resolveExistingChanges(modifiedDocumentController);

    AbstractDiffAlgorithm algorithm = null;
    List<Difference> differences = new ArrayList<>();
    
    // Compare documents
    try {
      algorithm = compareDocuments(baseDocumentController, modifiedDocumentController, options);
      differences = new ArrayList<Difference>(algorithm.compute());
    } catch (DiffException | CannotHandleException e1) {
      throw new WrappedMergeException(e1);
    }

    final DiffModel model =
        new DiffModelImpl(differences.stream().
            map((difference) -> new DiffModelImpl.IntervalsPairImpl(difference)).
            collect(Collectors.toList()));

    // The modified controller goes on the right and the base on the left. With the RIGHT source
    // side, copies go from the external document into the current one.
    MergeController controller = new MergeController(model, modifiedDocumentController, baseDocumentController);
    // Take changes from right to left
    controller.setSourceSide(IntervalsPair.Side.RIGHT);
    
    // Initial timestamp
    String currentTimestamp = getCurrentTimestamp();
    // Both documents share one timestamp, so every marker from this merge gets the same date. Only
    // the base gets the author override, because only the base tracks changes.
    baseDocumentController.getChangeTrackingSettings().setDateOverride(currentTimestamp);
    modifiedDocumentController.getChangeTrackingSettings().setDateOverride(currentTimestamp);
    baseDocumentController.getChangeTrackingSettings().setAuthorOverride(this.changeAuthorName);
    
    // Track the changes in the merged document
    baseDocumentController.setTrackChangesEnabled(true);
   
    // Process the differences in reverse order
    final Map<Difference, MergeController.CopyResult> results = new LinkedHashMap<>();
    // Going from the last difference to the first keeps the offsets of the differences still to be
    // handled valid. A difference is skipped when an earlier copy has already removed it from the
    // model through removeDiffs.
    for (int index = differences.size() - 1; index >= 0; index--) {
      final Difference currentDifference = differences.get(index);
      if (DiffUtil.containsDifference(model, currentDifference)) {
        try {
          final MergeController.CopyResult result = 
              controller.copyPromise(
                  new ContentInterval(currentDifference.getRightIntervalStart(), currentDifference.getRightIntervalEnd()), 
                  new ContentInterval(currentDifference.getLeftIntervalStart(), currentDifference.getLeftIntervalEnd()), false);
          results.put(currentDifference, result);
          model.removeDiffs(result.diffs);
        } catch (BadLocationException e) {
          throw new WrappedMergeException(e);
        }
      }
    }
    
    // Copies are only collected in the loop above. Their actions run afterwards, in map order, and
    // null results are skipped.
    DiffUtil.removeRedundantEntries(results);

    final Iterator<MergeController.CopyResult> iterator = results.values().iterator();
    while (iterator.hasNext()) {
      try {
        final MergeController.CopyResult result = iterator.next();
        if (result != null) {
          result.action.execute();
        }
      } catch (BadLocationException  e) {
        throw new WrappedMergeException(e);
      }
    }
    
    // Stop tracking the changes in the merged document
    baseDocumentController.setTrackChangesEnabled(false);
    return baseDocumentController.getAuthorDocumentNode();
  }
  
  /**
   * @see ro.dalvetec.diff.api.AuthorDiffChangeTrackingMerger#setNameOfAuthorOfChangeTrackingMarkers(java.lang.String)
   */
  @Override
  public void setNameOfAuthorOfChangeTrackingMarkers(String authorName) {
    // A null or empty name gives "Auto Merger". Otherwise " [Auto Merger]" is appended, unless the
    // name already contains it, ignoring case. For example, "Editor" becomes "Editor [Auto
    // Merger]", while "auto merger bot" is kept as it is.
    StringBuilder sb = new StringBuilder();
    if (authorName == null || authorName.isEmpty()) {
      sb.append("Auto Merger");
    } else {
      sb.append(authorName);
      // toLowerCase uses the default locale.
      if (!authorName.toLowerCase().contains("Auto Merger".toLowerCase())) {
        sb.append(" [").append("Auto Merger").append(']');
      }
    }
    this.changeAuthorName = sb.toString();
  }
  
  /**
   * Generate a timestamp.
   * 
   * @return The timestamp as string.
   */
  protected String getCurrentTimestamp() {
    // The timestamp is the current system time, formatted by ChangeTrackingMarkers.
    return ChangeTrackingMarkers.formatDate(Calendar.getInstance().getTimeInMillis());
  }
  
  /**
   * Resolve the existing differences to accept all.
   * 
   * @param documentController The document controller.
   */
  private static void resolveExistingChanges(AuthorDocumentControllerImpl documentController){
    final LayoutContext layoutContext = documentController.getLayoutContext();
    
    // Accept all changes with the built-in action
    final List<Range> changeMarkers =
        new ArrayList<>(layoutContext.getTrackChanges().getMarkers());
    // The candidates are the main change markers plus the additional markers. Only those kept by
    // filterChanges are accepted.
    changeMarkers.addAll(layoutContext.getTrackChanges().getAdditionalMarkers(false));
    List<Range> toAccept = ChangeTrackingActions.filterChanges(
        documentController,
        changeMarkers);
    for (int i = 0; i < toAccept.size(); i++) {
      ChangeTrackingActions.acceptChange(
          documentController,
          toAccept.get(i), true);
    }
  }
  
  /**
   * Compare two documents
   * 
   * @param leftDocumentController The base document controller.
   * @param rightDocumentController The modified document controller.
   * @param options The compare options.
   * 
   * @return The prepared diff algorithm.
   */
  private static AbstractDiffAlgorithm compareDocuments(
      AuthorDocumentController leftDocumentController,
      AuthorDocumentController rightDocumentController,
      DiffOptions options){

    // Offset mapper. 
    OffsetMapper mapper1 = createOffsetMapper(leftDocumentController);
    OffsetMapper mapper2 = createOffsetMapper(rightDocumentController);

    final DiffDocument leftDiffDoc = new DiffDocument(mapper1,
        (AuthorDocumentControllerImpl) leftDocumentController, FormattingPreferences.getPreferences(null));
    final DiffDocument rightDiffDoc = new DiffDocument(mapper2,
        (AuthorDocumentControllerImpl) rightDocumentController, FormattingPreferences.getPreferences(null)); 

    // Null options fall back to a default DiffOptions.
    if (options == null) {
      options = new DiffOptions();
    }
    AbstractDiffer algorithm = new LcsDiffer();

    AdjusterFactory adjusterFactory = new AdjusterFactory() {
      @Override
      public DiffEntryFilter createAdjuster(List<DiffEntry> entries) {
        return new DiffEntryFilter() {
          @Override
          public boolean matches(DiffEntry diff, int leftOffset, int rightOffset) {
            DiffEntry leftMatchingDiff = null;
            DiffEntry rightMatchingDiff = null;

            for (DiffEntry entry : entries) {
              if (entry.equals(diff)) {
                continue;
              }

              int left = entry.getLeftIntervalEnd();
              if(entry.getLeftIntervalStart() <= leftOffset && leftOffset < left){
                leftMatchingDiff = entry;
              }

              int right = entry.getRightIntervalEnd();
              if(entry.getRightIntervalStart() <= rightOffset &&  rightOffset < right){
                rightMatchingDiff = entry;
              }

              // The scan stops once both matches are found, or at the first entry whose left and
              // right ends both lie beyond the offsets. Later entries are not examined.
              if(
                  (leftMatchingDiff != null && rightMatchingDiff != null) || 
                  (leftOffset < left && rightOffset < right)){
                break;
              }          
            }
            // Adjust when the offsets are in different differences
            boolean adjust = leftMatchingDiff != null && rightMatchingDiff != null && !leftMatchingDiff.equals(rightMatchingDiff);
            return adjust;
          }
        };
      }
    };
    algorithm.setAdjusterFactory(adjusterFactory);

    AuthorDocument leftAuthorDocument = leftDocumentController.getAuthorDocumentNode();
    AuthorDocument rightAuthorDocument = rightDocumentController.getAuthorDocumentNode();
    algorithm.setInputs(
        leftDiffDoc, 
        new AuthorDocumentSource(leftAuthorDocument, leftAuthorDocument.getSystemID()),
        rightDiffDoc, 
        new AuthorDocumentSource(rightAuthorDocument, rightAuthorDocument.getSystemID()),
        new DiffInfo(options));
    
    return algorithm;
  }
  
  /**
   * Create an offset mapper for the comparison.
   * 
   * @param documentController The document controller.
   * 
   * @return An offset mapper with positions adjusted to the enclosing block, table or list item node.
   */
  private static OffsetMapper createOffsetMapper(AuthorDocumentController documentController){
    return new OffsetMapper() {
      
      @Override
      public int getBlockEndOffset(int offset) {
        // Returns the end offset of the enclosing block node. The result is -1 when there is no
        // such node or the offset is invalid.
        int end = -1;
        try {
          AuthorNode node = documentController.getNodeAtOffset(offset);
          node = findBlockNode(documentController, node);
          if(node != null){
            end = node.getEndOffset();
          }
        } catch (BadLocationException e) {
          logger.error(String.valueOf(e), e);
        }
        return end;
      }
      
      // mapEndOffset and mapStartOffset always return 0.
      @Override
      public int mapEndOffset(int offset) {
        // Not used
        return 0;
      }
      
      @Override
      public int mapStartOffset(int offset) {
        // Not used
        return 0;
      }
      
      @Override
      public int getBlockStartOffset(int offset) {
        // The result is -1 when no block, table or list item ancestor exists or the offset is
        // invalid.
        int start = -1;
        try {
          AuthorNode node = documentController.getNodeAtOffset(offset);
          node = findBlockNode(documentController, node);
          if(node != null){
            start = node.getStartOffset();
          }
        } catch (BadLocationException e) {
          logger.error(String.valueOf(e), e);
        }
        return start;
      }
      
      /**
       * Find block or table cell or li parent of the node.
       * 
       * @param documentController The document controller.
       * @param node The node.
       * 
       * @return The node itself or its closest block, table or li ancestor, or <code>null</code> if none.
       */
      private AuthorNode findBlockNode(AuthorDocumentController documentController, AuthorNode node) {
        AuthorNode result = null;
        // The cast requires the node to be a ContainerNode.
        Styles fcs = ((AuthorDocumentControllerImpl)documentController).getEditingContext().getStylesManager().getStyles( 
            (ContainerNode)node);
        if("block".equals(fcs.getDisplay()) 
            || fcs.isInTable()
            || fcs.isListItem()){
          result = node;
        } else {
          // Climbs parent by parent and returns null once the root is passed without a match.
          AuthorNode parent = node.getParent();
          if(parent != null){
            result = findBlockNode(documentController, parent);
          }
        }
        
        return result;
      }
      
    };
  }
  /**
   * Wrapper for exceptions thrown by merge.
   * 
  */
  public static class WrappedMergeException extends DiffException {
    public WrappedMergeException(Exception e) {
      // Keeps the wrapped exception's message and passes the exception on as the cause.
      super(e.getMessage(), e);
    }
  }
  

}
