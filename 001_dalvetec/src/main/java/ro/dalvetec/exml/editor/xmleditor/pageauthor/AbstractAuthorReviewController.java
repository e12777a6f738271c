/*
 * Exposes the review features of an Author viewport (tracked changes, comment and change
 * highlights, reviewer identity, highlight listeners and filters) through the
 * AuthorReviewController interface by forwarding each call to the viewport given at construction.
 * Reviewer name, timestamp, colors, renderer and highlight queries go to the viewport itself.
 * Listener, filter and highlight-property calls go to the object returned by the viewport's
 * getController(). The same viewport is passed to the superclass constructor and is returned as-is
 * as both the callouts controller and the review view controller. No state is kept beyond the
 * viewport reference.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.util.LinkedHashMap;
import java.util.List;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.extensions.api.AuthorReviewController;
import ro.dalvetec.ecss.extensions.api.callouts.AuthorCalloutsController;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;
import ro.dalvetec.ecss.extensions.api.highlights.PersistentHighlightRenderer;
import ro.dalvetec.ecss.extensions.api.review.AuthorReviewViewController;
import ro.dalvetec.exml.view.graphics.Color;

public abstract class AbstractAuthorReviewController extends AbstractChangeTrackingController implements
    AuthorReviewController {

	/**
	 * Set once in the constructor to the same instance passed to the superclass; every method
	 * below forwards to it, so a null viewport makes each of them throw.
	 */
	private AuthorComponent4 viewport;

	public AbstractAuthorReviewController(AuthorComponent4 viewport) {
		super(viewport);
		this.viewport = viewport;
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#isTrackingChanges()
	 */
	@Override
	public boolean isTrackingChanges() {
		// Tracking state is read from the viewport on every call, not cached here.
		return viewport.isTrackingChanges();
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#setReviewerAuthorName(java.lang.String)
	 */
	@Override
	public void setReviewerAuthorName(String name){
		// The viewport stores the name as its track-changes author, and getReviewerAuthorName
		// reads that same value back.
		viewport.setTrackChangesAuthor(name);
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#getCurrentTimestamp()
	 */
	@Override
	public String getCurrentTimestamp() {
		return viewport.getTrackChangesTimestamp();
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#getReviewerAuthorName()
	 */
	@Override
	public String getReviewerAuthorName() {
		return viewport.getTrackChangesAuthor();
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#getReviewerAutoColor(java.lang.String)
	 */
	@Override
	public Color getReviewerAutoColor(String author) {
		// The color assigned to each author is decided entirely by the viewport.
		return viewport.getAuthorAutoColor(author);
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#setReviewRenderer(ro.dalvetec.ecss.extensions.api.highlights.PersistentHighlightRenderer)
	 */
	@Override
	public void setReviewRenderer(PersistentHighlightRenderer renderer) {
		this.viewport.setPersistentHighlightRenderer(renderer);
	}
	
	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#getCommentHighlights()
	 */
	@Override
	public AuthorPersistentHighlight[] getCommentHighlights() {
		return viewport.getAllCommentHighlights();
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#getCommentHighlights(int, int)
	 */
	@Override
	public AuthorPersistentHighlight[] getCommentHighlights(int startOffset, int endOffset) {
		// Offsets are passed through unchanged, so range meaning and validation are left to the
		// viewport.
		return viewport.getCommentHighlightsBetween(startOffset, endOffset);
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#getChangeHighlights(int, int)
	 */
	@Override
	public AuthorPersistentHighlight[] getChangeHighlights(int startOffset, int endOffset) {
		return viewport.getChangeHighlights(startOffset, endOffset);
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#getAuthorCalloutsController()
	 */
	@Override
	public AuthorCalloutsController getAuthorCalloutsController() {
		// The viewport itself is returned, which requires its type to also implement the callouts
		// controller interface.
		return viewport;
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#getAuthorReviewViewController()
	 */
	@Override
	public AuthorReviewViewController getAuthorReviewViewController() {
		// This returns the same viewport object as getAuthorCalloutsController, not a separate
		// view controller.
		return viewport;
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#getChangeHighlights()
	 */
	@Override
	public AuthorPersistentHighlight[] getChangeHighlights() {
		return viewport.getChangeHighlights();
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#getAttributeChangeHighlights()
	 */
	@Override
	public AuthorPersistentHighlight[] getAttributeChangeHighlights() {
		return viewport.getAttributeChangeHighlights();
	}
	
	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#addAuthorPersistentHighlightListener(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener)
	 */
	@Override
	public void addAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener listener) {
		// This and the property, filter and removal methods below go through getController() on
		// each call, so they act on whatever controller the viewport holds at that moment.
		viewport.getController().addAuthorPersistentHighlightListener(listener);
	}
			
	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#setPersistentHighlightProperties(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight, java.util.LinkedHashMap)
	 */
	@Override
	public void setPersistentHighlightProperties(AuthorPersistentHighlight highlight, LinkedHashMap<String, String> properties) throws IllegalArgumentException {
		// An IllegalArgumentException raised by the controller propagates to the caller, and the
		// ordered map is handed over as given.
		viewport.getController().setHighlightProperties(highlight, properties);
	}
	
	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#removePersistentHighlightProperties(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight, java.util.List)
	 */
	@Override
	public void removePersistentHighlightProperties(AuthorPersistentHighlight highlight, List<String> propertyKeys) {
		viewport.getController().removeHighlightProperties(highlight, propertyKeys);
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#addPersistentHighlightsFilter(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter)
	 */
	@Override
	public void addPersistentHighlightsFilter(AuthorPersistentHighlightsFilter filter) {
		viewport.getController().addPersistentHighlightsFilter(filter);
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.AuthorReviewController#removeAuthorPersistentHighlightListener(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener)
	 */
	@Override
	public void removeAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener listener) {
		// Removal is forwarded to the controller returned at the time of this call, which is the
		// same one that received the listener only if the viewport's controller has not changed.
		viewport.getController().removeAuthorPersistentHighlightListener(listener);				
	}
}
