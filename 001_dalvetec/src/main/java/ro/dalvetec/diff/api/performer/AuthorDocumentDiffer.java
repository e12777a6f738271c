/*
 * Builds and runs a three-way diff engine over documents opened in Author mode. Callers first set
 * the left, right and optional base documents and options; the inherited performDiff then calls
 * createEngine. createEngine checks the license, wraps each document as a DiffDocumentView and a
 * DiffSource, picks an algorithm and attaches MarkerDiffMerger filters. The block-range provider
 * maps an offset to its block node by climbing parents until it reaches a block, table or
 * list-item node. The left and right views are read back from the engine held in the inherited
 * engine field.
 */
package ro.dalvetec.diff.api.performer;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.api.AuthorDifferencePerformer;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffLicenseCheckerAndRegister;
import ro.dalvetec.diff.api.DiffLicenseMode;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.api.DiffProgressListener;
import ro.dalvetec.diff.compare.ThreeWayDiffer;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.merge2.MarkerDiffMerger;
import ro.dalvetec.diff.source.AuthorDocumentSource;
import ro.dalvetec.diff.source.DiffSource;
import ro.dalvetec.diff.ui.files.DiffDocument;
import ro.dalvetec.diff.ui.files.DiffParentEntry;
import ro.dalvetec.ecss.component.BlockRangeProvider;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.exml.editor.format.FormattingPreferences;

/**
 * Compute the diff between two documents opened in Author mode.
 */
public class AuthorDocumentDiffer extends BaseDiffPerformer implements AuthorDifferencePerformer {

  /**
   * Logger for logging.
   */
  private static final Logger logger7 = LoggerFactory.getLogger(AuthorDocumentDiffer.class.getName());

  /**
   * Ancestor document.
   */
  private AuthorAccess baseDocument;

  /**
   * First document to compare.
   */
  private AuthorAccess leftDocument;

  /**
   * Second document to compare.
   */
  private AuthorAccess rightDocument;

  /**
   * Creates an AuthorDocumentDiffer.
   */
  public AuthorDocumentDiffer() throws DiffException {
    // The inherited constructor runs the diff license check, so construction fails with
    // DiffException before any document is set.
    super();
  }

  /**
   * @see ro.dalvetec.diff.api.AuthorDifferencePerformer#setBaseDocument(ro.dalvetec.ecss.extensions.api.AuthorAccess)
   */
  @Override
  public void setBaseDocument(AuthorAccess baseDocument) {
	// Leaving the base null makes createEngine skip the ancestor source and the per-side filters,
	// so only left and right are compared.
	this.baseDocument = baseDocument;
  }

  /**
   * @see ro.dalvetec.diff.api.AuthorDifferencePerformer#setDocumentsToCompare(
   * ro.dalvetec.ecss.extensions.api.AuthorAccess, 
   * ro.dalvetec.ecss.extensions.api.AuthorAccess)
   */
  @Override
  public void setDocumentsToCompare(
	  AuthorAccess leftDocument,
	  AuthorAccess rightDocument) {
	// Both documents must be set before performDiff, since checkLicense, wrapAccess and
	// createSource dereference them without a null check.
	this.leftDocument = leftDocument;
	this.rightDocument = rightDocument;
  }

  /**
   * @see ro.dalvetec.diff.api.AuthorDifferencePerformer#setOptions(ro.dalvetec.diff.api.DiffOptions)
   */
  @Override
  public void setOptions(DiffOptions options) {
    // A null value is kept; createEngine then falls back to a default DiffInfo.
    this.options = options;
  }

  /**
   * @see ro.dalvetec.diff.api.performer.BaseDiffPerformer#createEngine()
   */
  @Override
  public AbstractDiffAlgorithm createEngine() throws IOException {
  	// The license check runs first, so a refused license throws IOException before any document is
  	// wrapped.
  	checkLicense();
    DiffInfo diffInfo = options == null ? new DiffInfo() : new DiffInfo(options);
    DiffDocumentView leftDiffDocument = wrapAccess(leftDocument);
    DiffDocumentView rightDiffDocument = wrapAccess(rightDocument); 
    // The lengths of the wrapped views feed the mode choice when the configured algorithm is 0.
    int algorithm = computeAlgorithm(diffInfo, leftDiffDocument, rightDiffDocument);
    ThreeWayDiffer diffEngine = new ThreeWayDiffer(algorithm);
    // Set the documents to differ
    if (baseDocument != null) {
      // The ancestor gets its own view and source, built the same way as the two compared sides.
      diffEngine.setAncestorSource(wrapAccess(baseDocument), createSource(baseDocument));    
    }
    diffEngine.setInputs(leftDiffDocument, createSource(leftDocument), 
        rightDiffDocument, createSource(rightDocument), diffInfo);
    
    // Filters are attached after setInputs, so the engine already holds every source when they are
    // set.
    setDocuments(diffEngine);
    
    return diffEngine;
  }

  /**
   * Check license for diff functionality.
   * 
   * @throws IOException If the license is not valid.
   */
	private void checkLicense() throws IOException {
		if (LicenseManager.getInstance() != null && LicenseManager.getInstance().getLicense() != null) {
			// A license with the Diff-Srv component allows any pair of documents, and two
			// documents at the same editor location pass on their own.
			boolean isDiffServerComponent = LicenseManager.getInstance().getLicense().getComponents().contains("Diff-Srv");
			boolean isSameURLForDiff = leftDocument.getEditorAccess().getEditorLocation().
					equals(rightDocument.getEditorAccess().getEditorLocation());
			
			// All three conditions must hold to refuse: no Diff-Srv component, different locations
			// and a mode other than LICENSED. When there is no LicenseManager instance or no
			// license, nothing is checked.
			if (!isDiffServerComponent && !isSameURLForDiff && DiffLicenseCheckerAndRegister.getLicenseMode() != DiffLicenseMode.LICENSED) {
				throw new IOException("Your current license key does not cover the diff functionality.");
			}
		}
	}

	private int computeAlgorithm(DiffInfo diffInfo, DiffDocumentView leftDiffDocument,
			DiffDocumentView rightDiffDocument) {
		// With no base document algorithm is read, otherwise algorithm3Way. A value of 0 lets
		// DiffFactory pick a mode from both lengths, and both sides are treated as text/xml.
		int algorithm = baseDocument == null? diffInfo.algorithm: diffInfo.algorithm3Way;
		if (algorithm == 0) {
		  // Search optimal mode if needed
		  algorithm = DiffFactory.resolveMode(leftDiffDocument.getLength(), 
												 "text/xml",
												 rightDiffDocument.getLength(),
												 "text/xml",
												 algorithm);
		}
		
		return algorithm;
	}

  private void setDocuments(ThreeWayDiffer diffEngine) {
    AuthorDocument leftDocumentNode = getDocument(leftDocument);
    AuthorDocument rightDocumentNode = getDocument(rightDocument);
    
    if (baseDocument != null) {
	    AuthorDocument baseDocumentNode = getDocument(baseDocument);
	    
	    // Each side is filtered against the base, so marker changes are judged relative to the
	    // common ancestor.
	    MarkerDiffMerger leftFilter = new MarkerDiffMerger(baseDocumentNode, leftDocumentNode);  
	    MarkerDiffMerger rightFilter = new MarkerDiffMerger(baseDocumentNode, rightDocumentNode);
	    
	    diffEngine.setLeftFilter(leftFilter);
	    diffEngine.setRightFilter(rightFilter);
    }
    
    // The left-to-right filter is always set, with or without a base document.
    diffEngine.setFilter(new MarkerDiffMerger(leftDocumentNode, rightDocumentNode));
  }

	private AuthorDocument getDocument(AuthorAccess document) {
		// A null access yields a null node, so setDocuments can pass the result on without
		// checking.
		return document == null ? null : document.getDocumentController().getAuthorDocumentNode();
	}

	private DiffDocumentView wrapAccess(AuthorAccess document) {
		// The document controller must be an AuthorDocumentControllerImpl, or the cast throws
		// ClassCastException.
		return new DiffDocument(createPositionMapper(document), 
								(AuthorDocumentControllerImpl)document.getDocumentController(),
								FormattingPreferences.create(null));
	}

	private BlockRangeProvider createPositionMapper(
			final AuthorAccess document) {
		return new BlockRangeProvider() {
				@Override
				public int getTrailingInset(int offset) {
					// Block ranges carry no insets, so the trailing and leading insets are zero
					// for every offset.
					return 0;
				}
				
				@Override
				public int getLeadingInset(int offset) {
					return 0;
				}
				
				@Override
				public int getBlockStart(int offset) {
					// Stays -1 when no enclosing block node exists or the offset cannot be
					// resolved; the BadLocationException is logged and not rethrown.
					int startOffset = -1;
					try {
						AuthorNode node = document.getDocumentController().getNodeAtOffset(offset);
						node = findBlockNode(document, node);
						if (node != null) {
							startOffset = node.getStartOffset();
						}
					} catch (BadLocationException e) {
						logger7.error(e.toString(), e);
					}
					return startOffset;
				}

				// Recurses up the parent chain until the styles show a block display, a table or a
				// list item. It returns null once the root is passed without a match.
				private AuthorNode findBlockNode(AuthorAccess document, AuthorNode node) throws BadLocationException {
					AuthorNode result = null;
					Styles styles = document.getEditorAccess().getStyles(node);
					if ("block".equals(styles.getDisplay()) || 
							styles.isInTable() ||
							styles.isListItem()) {
						result = node;
					} else {
						AuthorNode parent = node.getParent();
						if (parent != null) {
							result = findBlockNode(document, parent);
						}
					}
					return result;
				}
				
				@Override
				public int getBlockEnd(int offset) {
					int endOffset = -1;
					try {
						AuthorNode node = document.getDocumentController().getNodeAtOffset(offset);
						node = findBlockNode(document, node);
						if (node != null) {
							// The end is made exclusive by adding one: a block node ending at
							// offset 40 gives 41.
							endOffset = node.getEndOffset() + 1;
						}
					} catch (BadLocationException e) {
						logger7.error(e.toString(), e);
					}
					return endOffset;
				}
		};
	}

	private DiffSource createSource(AuthorAccess document) {
		AuthorDocument authorDocument = document.getDocumentController().getAuthorDocumentNode();
		URL location = document.getEditorAccess().getEditorLocation();
		// A document with no editor location gets an empty system ID instead of null.
		return new AuthorDocumentSource(authorDocument, location == null ? "" : location.toExternalForm());
	}

	/**
	 * @see ro.dalvetec.diff.api.performer.BaseDiffPerformer#getLeftDocument()
	 */
	@Override
	public DiffDocumentView getLeftDocument() {
	  // Assumes the engine is the ThreeWayDiffer built by createEngine; any other engine type
	  // throws ClassCastException.
	  return ((ThreeWayDiffer)engine).getLeftSource();
	}

	/**
	 * @see ro.dalvetec.diff.api.performer.BaseDiffPerformer#getRightDocument()
	 */
	@Override
	public DiffDocumentView getRightDocument() {
	  return ((ThreeWayDiffer)engine).getRightSource();
	}
	
	/**
	 * @see ro.dalvetec.diff.api.performer.BaseDiffPerformer#performDiff(ro.dalvetec.diff.api.DiffProgressListener)
	 */
	@Override
	public List performDiff(DiffProgressListener diffListener)
	  throws DiffException {
	  // Overridden only to make the inherited protected method public, as the
	  // AuthorDifferencePerformer interface requires.
	  return super.performDiff(diffListener);
	}
	
	/**
	 * @see ro.dalvetec.diff.api.performer.BaseDiffPerformer#buildHierarchy(java.util.List)
	 */
	@Override
	public List<DiffParentEntry> buildHierarchy(List ets) {
	  // Not implemented for Author
	  return null;
	}
}
