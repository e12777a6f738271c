/*
 * Steps through a list of highlights supplied by a subclass, keeping one current range and
 * selecting it in the viewport as the user moves to the next or previous highlight or accepts or
 * rejects one. The constructor registers a single listener with the viewport and its controller.
 * While the navigator is not suspended, caret moves and added highlights move the current range to
 * the one at the caret and call host.reset(), and a removal clears the current range once it
 * leaves the list. The direction of the last move decides where acceptCurrent lands afterwards.
 * Suspension starts on, so nothing is synchronised until setSuspended(false), and dispose undoes
 * the three registrations.
 */
package ro.dalvetec.ecss.highlights;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.CaretHighlightListener;
import ro.dalvetec.ecss.component.ComponentUtils;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.component.layout.LayoutComponent;
import ro.dalvetec.ecss.component.ui.actions.ChangeTrackingActions;
import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.exml.editor.outline.DocumentSettings;

abstract public class HighlightNavigator {

	private static final Logger logger = LoggerFactory
			.getLogger(HighlightNavigator.class.getName());

	protected final IAuthorViewport viewport;
	private Range currentHighlight = null;
	protected final HighlightStore manager;
	/**
	 * Set to true by findNextHighlight and to false by getPreviousHighlight; acceptCurrent reads
	 * it to pick the range that follows an accept or reject.
	 */
	private boolean forward = true;
	private final StateListener host;
	/**
	 * Starts true, so every listener callback ignores events until setSuspended(false) is called.
	 */
	private boolean suspended = true;

	private CaretHighlightListener caretListener = null;

	public HighlightNavigator(final IAuthorViewport viewport,
			final HighlightStore manager, final StateListener host,
			final DocumentSettings settings) {
		this.viewport = viewport;
		this.manager = manager;
		this.host = host;

		// One listener object receives caret, coalesced caret and highlight events, and all four
		// callbacks do nothing while suspended.
		caretListener = new CaretHighlightListener(settings) {

			@Override
			public void caretMovedCoalesced(final AuthorCaretEvent caretEvent) {
				if (logger.isDebugEnabled()) {
					logger.debug("caretMovedCoalesced " + suspended);
				}
				if (!suspended) {
					// The current range is replaced only when something is found, so moving the
					// caret into text with no highlight keeps the previous current range.
					final Range highlight = getHighlightAtCaret(true);
					if (highlight != null) {
						HighlightNavigator.this.currentHighlight = highlight;
						HighlightNavigator.this.host.reset();
					}
				}
			}

			@Override
			public void highlightAdded(
					final AuthorPersistentHighlight highlight) {
				if (!suspended) {
					final Range range = getHighlightAtCaret(true);
					if (range != null) {
						HighlightNavigator.this.currentHighlight = range;
						HighlightNavigator.this.host.reset();
					}
				}
			}

			@Override
			public void highlightRemoved(
					final AuthorPersistentHighlight highlight) {
				if (!suspended) {
					// An index of -1 also occurs when the current range is already null, in which
					// case the host is reset again.
					if (indexOfCurrent(getHighlightList()) < 0) {
						HighlightNavigator.this.currentHighlight = null;
						HighlightNavigator.this.host.reset();
					}
				}
			}

			@Override
			public void highlightUpdated(
					final AuthorPersistentHighlight highlight) {
				if (!suspended) {
					// Compares by identity, so the host is reset when the range at the caret is
					// the same object as the current one, and also when both are null.
					if (getHighlightAtCaret(true) == HighlightNavigator.this.currentHighlight) {
						HighlightNavigator.this.host.reset();
					}
				}
			}
		};
		// Registered in three places; dispose removes the same three registrations.
		viewport.addCaretListener(caretListener);
		viewport.getController().addCoalescedCaretListener(caretListener);
		viewport.getController().addAuthorPersistentHighlightListener(
				caretListener);
	}

	/**
	 * Find the highlight at the selection start or, when there is no selection,
	 * at the caret offset.
	 * 
	 * @param initial
	 *            If <code>true</code> then we search fist in the current change.
	 * @return Current range highlight at caret.
	 */
	private Range getHighlightAtCaret(final boolean initial) {
		Range change = null;
		// With a selection, the selection start is used instead of the caret offset.
		if (viewport.hasSelection()) {
			change = findHighlightAt(viewport.getSelectionStart(), initial);
		} else {
			change = findHighlightAt(viewport.getCaretOffset(), initial);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("synchronizeWithCaret result " + this.currentHighlight);
		}
		return change;
	}

	public Range getNextHighlight(final boolean wrap) {
		return findNextHighlight(true, wrap);
	}

	public Range findNextHighlight(final boolean wrap, final boolean initial) {
		this.forward = true;
		// An initial call starts from the highlight at the caret, searched without preferring the
		// current change, and falls back to the first highlight; a later call steps on from the
		// current range.
		if (initial) {
			this.currentHighlight = getHighlightAtCaret(false);
			if (currentHighlight == null) {
				// Nothing at the caret, fall back to the first highlight.
				final List<Range> list = getHighlightList();
				if (!list.isEmpty()) {
					this.currentHighlight = list.get(0);
				}
			}
		} else {
			final List<Range> highlights = getHighlightList();
			if (highlights.size() > 0) {
				this.currentHighlight = selectNextHighlight(wrap, highlights,
						indexOfCurrent(highlights));
			} else {
				this.currentHighlight = null;
			}
		}
		updateCaretHighlight();
		return this.currentHighlight;
	}

	private Range selectNextHighlight(final boolean wrap,
			final List<Range> highlights, final int current) {
		Range ret = null;
		int done = current;
		// Trace for a three-item list: index -1 gives 0 and index 1 gives 2; index 2 gives 0 only
		// when wrap is set and host.isEnabled(), otherwise it stays at 2, so the last highlight is
		// returned again.
		if (done < 0) {
			done = 0;
		} else if (done < highlights.size() - 1) {
			done++;
		} else if (wrap && host.isEnabled()) {
			done = 0;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("internalNextChange " + done);
		}

		if (done >= 0 && done < highlights.size()) {
			ret = highlights.get(done);
		}

		return ret;
	}

	/**
	 * A null current range leaves the viewport selection unchanged.
	 */
	private void updateCaretHighlight() {
		if (this.currentHighlight != null) {
			ComponentUtils.selectHighlight(viewport,
					this.currentHighlight, true);
		}
	}

	private int indexOfCurrent(final List<Range> highlights) {
		int ret = -1;
		if (this.currentHighlight != null) {
			// List.indexOf matches with equals, so a range equal to the current one but not the
			// same object still counts as found.
			ret = highlights.indexOf(this.currentHighlight);
		}
		return ret;
	}

	public Range getPreviousHighlight(final boolean initial) {
		this.forward = false;
		if (initial) {
			int fromIndex = -1;
			this.currentHighlight = getHighlightAtCaret(false);
			final List<Range> highlights = getHighlightList();
			if (this.currentHighlight != null) {
				fromIndex = indexOfCurrent(highlights);
			}
			// If the caret range is missing or not in the list, starting from size makes the step
			// back land on the last highlight; an empty list gives index 0, which yields null.
			if (fromIndex == -1) {
				fromIndex = highlights.size();
			}
			this.currentHighlight = selectPreviousHighlight(highlights,
					fromIndex);
		} else {
			final List<Range> list = getHighlightList();
			if (list.size() > 0) {
				this.currentHighlight = selectPreviousHighlight(list,
						indexOfCurrent(list));
			} else {
				this.currentHighlight = null;
			}
		}
		updateCaretHighlight();
		return this.currentHighlight;
	}

	/**
	 * Get the previous change for the specified index.
	 * 
	 * @param changes
	 *            The list of changes.
	 * @param index
	 *            The index from where to search.
	 * @return the next change inside limit to the specified index or the exact
	 *         current index.
	 */
	private Range selectPreviousHighlight(final List<Range> changes,
			final int index) {
		Range ret = null;
		int serch = index;
		// At index 0 or below, the search wraps to the last item only when host.isTracking();
		// otherwise index 0 returns the first item again and -1 returns null. Example with four
		// items: index 0 while tracking gives 3, and index 2 gives 1.
		if (serch <= 0) {
			if (host.isTracking()) {
				serch = changes.size() - 1;
			}
		} else {
			serch--;
		}
		if (serch >= 0 && serch < changes.size()) {
			ret = changes.get(serch);
		}
		return ret;
	}

	/**
	 * Applies accept or reject to the current range, then reads the list again so the new current
	 * range comes from the changed list. If the current range is not in the list, no action runs
	 * but a new current range is still chosen, using index -1.
	 */
	public Range acceptCurrent(final boolean accept) {
		final List<Range> list = getHighlightList();
		if (this.currentHighlight != null) {
			final int index = indexOfCurrent(list);
			if (index != -1) {
				ChangeTrackingActions.acceptOrRejectChange(
						viewport.getController(),
						list.get(index), accept);
			}

			final List<Range> newList = getHighlightList();
			if (forward) {
				// Forward: the range now at the old index becomes current. For example, if
				// accepting b in [a, b, c] drops it from the list, index 1 now holds c; past the
				// end, the move goes to the first range only when the host is enabled.
				if (index >= 0 && index < newList.size()) {
					this.currentHighlight = newList.get(index);
				} else {
					if (!newList.isEmpty()) {
						if (host.isEnabled()) {
							this.currentHighlight = newList.get(0);
						} else {
							this.currentHighlight = null;
						}
					} else {
						this.currentHighlight = null;
					}
				}
			} else {
				// Backward: selectPreviousHighlight picks the range before the old index, wrapping
				// only while tracking.
				this.currentHighlight = selectPreviousHighlight(newList,
						index);
			}
		}
		updateCaretHighlight();
		return this.currentHighlight;
	}

	/**
	 * Passed to the accept-all or reject-all action to tell it whether to limit itself to the
	 * selection.
	 */
	protected abstract boolean isSelectionEnabled();

	public void acceptAll(final boolean accept) {
		ChangeTrackingActions.acceptOrRejectAllChanges(viewport, accept, isSelectionEnabled());
		// The current range is cleared, but neither the viewport selection nor the host is updated
		// here.
		this.currentHighlight = null;
	}

	public boolean hasHighlights() {
		return !getHighlightList().isEmpty();
	}

	public Range getCurrentHighlight() {
		return currentHighlight;
	}

	public LayoutComponent getViewport() {
		return this.viewport;
	}

	public void dispose() {
		viewport.removeCaretListener(caretListener);
		viewport.getController().removeCoalescedCaretListener(caretListener);
		viewport.getController().removeAuthorPersistentHighlightListener(
				caretListener);
	}

	/**
	 * If <code>true</code> don't fire caret changes that will affect the change
	 * manager.
	 * 
	 * @param suspend
	 *            The sate.
	 */
	public void setSuspended(final boolean suspend) {
		this.suspended = suspend;
		// Turning suspension off resynchronises with the caret at once; turning it on only makes
		// the listener ignore events.
		if (!suspend) {
			// Resynchronize with the caret.
			final Range highlight = getHighlightAtCaret(true);
			if (highlight != null) {
				this.currentHighlight = highlight;
				host.reset();
			}
		}
	}

	public void revalidateCurrent() {
		// The current range is reselected only when there is no selection and the caret lies
		// inside it, with both ends inclusive.
		if (this.currentHighlight != null && !viewport.hasSelection()
				&& this.currentHighlight.getStartOffset() <= viewport
						.getCaretOffset()
				&& viewport.getCaretOffset() <= this.currentHighlight
						.getEndOffset()) {
			ComponentUtils.selectHighlight(viewport,
					this.currentHighlight, true);
		}
	}

	/**
	 * Find the change at the given offset.
	 * 
	 * @param offset
	 *            The offset.
	 * @param initial
	 *            If <code>true</code> then we search fist in the current
	 *            change.
	 * @return The change or <code>null</code>.
	 */
	abstract protected Range findHighlightAt(int offset, final boolean initial);

	/**
	 * Get the list of desired changes for this navigator.
	 * 
	 * @return The list of changes.
	 */
	abstract protected List<Range> getHighlightList();
}
