/*
 * Keeps misspelling highlights on every text component attached to one document up to date.
 * Document edits are passed to a ChangeScheduler, which later calls checkRange for the changed
 * range or recheckAll. recheckAll and the refresh timer check only the visible region of each
 * component and skip one whose visible lines have not changed since its last check. Scrolling,
 * resizing and fold changes restart that timer. Errors become highlights added to every attached
 * component, each recorded with its SpellProblem in that component's ProblemHighlightSet, which
 * getErrorAt and ignoreWord read back.
 */
package ro.dalvetec.azcheck.ui;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JScrollBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.spellcontrol.LanguageNotFoundException;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.contentcompletion.editor.DocumentProvider;
import ro.dalvetec.document.FoldingDocument;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.fold.Fold;
import ro.dalvetec.document.fold.FoldListener;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.outline.TimedRefreshBase;
import ro.dalvetec.ui.ClipboardUtil;

public class DocumentSpellChecker extends AbstractSpellChecker implements DocumentListener {

    private static final Logger logger = LoggerFactory.getLogger(DocumentSpellChecker.class.getName());

    /**
     * One painter draws highlights in every attached component, so setHighlightColor recolors all
     * of them.
     */
    private final HighlightPainter2 painter = new HighlightPainter2();

    private DocumentProvider documentProvider;

    /**
     * Timer whose tick refreshes the visible regions with the line cache on; scroll, resize and
     * fold listeners restart it.
     */
    private final TimedRefreshBase updateScheduler = new TimedRefreshBase(
            new DelayedActionTimer(TimedRefreshBase.DEFAULT_DELAY)) {
        @Override
        protected void onTimerTick() {
            refreshVisible(true);
        }
    };

    /**
     * Batches document change events and later calls checkRange on the changed range or
     * recheckAll.
     */
    private final ChangeScheduler changeScheduler = new ChangeScheduler(new DelayedActionTimer(ChangeScheduler.DEFAULT_DELAY
            .intValue())) {
        @Override
        protected void onRangeChanged(int start, int end) {
            checkRange(start, end);
        }

        @Override
        protected void onRecheckAll() {
            recheckAll();
        }
    };

    private final AdjustmentListener scrollListener = new AdjustmentListener() {
        @Override
        public void adjustmentValueChanged(AdjustmentEvent e) {
            updateScheduler.restart();
        }
    };

    private final FoldListener foldListener = new FoldListener() {
        @Override
        public void onFoldsRemoved(Fold[] removed) {
            // Folding moves which lines are visible, so the cache is dropped to force a full
            // visible recheck.
            lineCache.clear();
            updateScheduler.restart();
        }

        @Override
        public void onFoldAdded(Fold added) {
            lineCache.clear();
            updateScheduler.restart();
        }
    };

    /**
     * While true, refreshVisible does nothing; it mirrors whether the document listener is
     * detached.
     */
    private boolean suspended = false;
    /**
     * Nesting count of suspend calls not yet matched by resume.
     */
    private int suspendDepth = 0;
    /**
     * Maps each attached component to its ProblemHighlightSet; iteration follows attach order.
     */
    private final Map highlightsByComponent = new LinkedHashMap(2);

    ComponentAdapter resizeListener = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
            updateScheduler.restart();
        }
    };

    /**
     * Per component, the first and last visible line at its last check; weak keys let an entry go
     * once the component is no longer otherwise referenced.
     */
    private final Map<ContentCompletionSupport, int[]> lineCache = new WeakHashMap<ContentCompletionSupport, int[]>();

    public DocumentSpellChecker(DocumentProvider documentProvider) {
        try {
            this.documentProvider = documentProvider;
            // A failure here, such as a document that cannot be reached, is logged and the checker
            // is built without a listener.
            attachListener();
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    @Override
    protected SyntaxDocumentBase getDocument() {
        return (SyntaxDocumentBase) documentProvider.getDocument();
    }

    public void setHighlightColor(Color color) {
        painter.setColor(color);
    }

    private void attachListener() {
        // Registered as a last-notified listener of the document.
        getDocument().addLastNotifiedDocumentListener(this);
        suspended = false;
    }

    private void detachListener() {
        getDocument().removeLastNotifiedDocumentListener(this);
        suspended = true;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Inserts and removals are both handed to the change scheduler rather than checked at
        // once.
        changeScheduler.documentChanged(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changeScheduler.documentChanged(e);
    }

    /**
     * Attribute-only changes never trigger a recheck.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    @Override
    protected void reportError(int offset, int errorLength, SpellProblem error) throws BadLocationException {
        // The same error gets its own highlight in each attached component, so checking one
        // component's region also marks the others.
        Iterator iterator = highlightsByComponent.keySet().iterator();
        while (iterator.hasNext()) {
            ContentCompletionSupport c = (ContentCompletionSupport) iterator.next();
            ProblemHighlightSet highlights = (ProblemHighlightSet) highlightsByComponent.get(c);

            Highlighter.Highlight h = (Highlighter.Highlight) c.getHighlighter().addHighlight(offset, offset + errorLength, painter);
            highlights.setProblem(h, error);
        }
    }

    @Override
    protected void clearErrors(int startOffset, int endOffset) {
        Iterator iterator = highlightsByComponent.keySet().iterator();
        while (iterator.hasNext()) {
            ContentCompletionSupport c = (ContentCompletionSupport) iterator.next();
            removeHighlightsIn(startOffset, endOffset, c);
        }
    }

    private void removeHighlightsIn(int startOffset, int endOffset,
            ContentCompletionSupport c) {
        ProblemHighlightSet highlights = (ProblemHighlightSet) highlightsByComponent.get(c);
        Iterator i = highlights.iterator();
        while (i.hasNext()) {
            Highlighter.Highlight hgh = (Highlighter.Highlight) i.next();

            if (logger.isDebugEnabled()) {
                logger.debug("Check highlight from:" + hgh.getStartOffset() + " to:" + hgh.getEndOffset());
            }
            // A highlight goes when its start offset lies in [startOffset, endOffset], both ends
            // included; one starting before the range stays even if it runs into it.
            if (hgh.getStartOffset() >= startOffset && hgh.getStartOffset() <= endOffset) {
                c.getHighlighter().removeHighlight(hgh);
                i.remove();
            }
        }
    }

    public SpellCheckWord getErrorAt(int offset) {
        SpellCheckWord result = null;
        try {
            Iterator iterator = highlightsByComponent.keySet().iterator();
            while (iterator.hasNext()) {
                ContentCompletionSupport c = (ContentCompletionSupport) iterator.next();
                ProblemHighlightSet highlights = (ProblemHighlightSet) highlightsByComponent.get(c);
                Iterator i = highlights.iterator();
                while (i.hasNext()) {
                    Highlighter.Highlight hgh = (Highlighter.Highlight) i.next();
                    // A highlight covers its start but not its end: one from 10 to 14 matches
                    // offsets 10 through 13.
                    if (hgh.getStartOffset() <= offset && offset < hgh.getEndOffset()) {
                        String errorWord = getDocument().getText(hgh.getStartOffset(),
                                hgh.getEndOffset() - hgh.getStartOffset());

                        SpellProblem problem = highlights.getProblem(hgh);
                        // Suggestions are computed from the highlighted document text and its
                        // recorded problem.
                        String[] suggestions = SpellCheckSession.getSuggestions(errorWord, problem);

                        result = new SpellCheckWord(errorWord,
                                hgh.getStartOffset(),
                                errorWord.length(),
                                suggestions, problem);
                        // Leaves only the current component's loop; a match in a later component
                        // replaces this result.
                        break;
                    }
                }
            }
        } catch (BadLocationException e) {
            logger.error(e.getMessage(), e);
        }
        return result;
    }

    public void ignoreWord(String language, String word) throws LanguageNotFoundException {
        // The word is registered with the session first, so later checks no longer flag it.
        SpellCheckSession.ignoreWord(language, word);

        Iterator iterator = highlightsByComponent.keySet().iterator();
        while (iterator.hasNext()) {
            ContentCompletionSupport c = (ContentCompletionSupport) iterator.next();
            ProblemHighlightSet highlights = (ProblemHighlightSet) highlightsByComponent.get(c);
            removeMatchingHighlights(word, language, c, highlights);
        }
    }

    private void removeMatchingHighlights(String word, String language,
            ContentCompletionSupport c, ProblemHighlightSet highlights) {
        try {
            Iterator i = highlights.iterator();
            while (i.hasNext()) {
                Highlighter.Highlight hgh = (Highlighter.Highlight) i.next();
                SpellProblem problem = highlights.getProblem(hgh);
                String errWord = getDocument().getText(
                        hgh.getStartOffset(),
                        hgh.getEndOffset() - hgh.getStartOffset());
                if (Equaler.verifyEquals(word, errWord)) {
                    // A highlight with no recorded problem is removed whenever its text matches,
                    // whatever the language.
                    if (problem == null || Equaler.verifyEquals(language, problem.language)) {
                        c.getHighlighter().removeHighlight(hgh);
                        i.remove();
                    }
                }
            }
        } catch (BadLocationException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public void suspend() {
        // Only the first suspend detaches the listener; nested calls just deepen the count.
        if (suspendDepth == 0) {
            detachListener();
        }
        suspendDepth++;
    }

    public void resume(boolean recheck) {
        suspendDepth--;
        // The listener is reattached only when the outermost suspend is resumed, and the optional
        // recheck is posted through ClipboardUtil.invokeLater instead of running now.
        if (suspendDepth == 0) {
            attachListener();
            if (recheck) {
                ClipboardUtil.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        recheckAll();
                    }
                });
            }
        }
    }

    public void attachTo(ContentCompletionSupport component) {
        ProblemHighlightSet highlights = new ProblemHighlightSet();
        // Highlights are registered under the key "AUTO_SPELL_CHECKER", which detachFrom uses to
        // remove them.
        component.setHighlights(
                "AUTO_SPELL_CHECKER",
                highlights);
        highlightsByComponent.put(component, highlights);

        // Listeners go on both scroll bars the component reports, when present, so any scroll
        // restarts the refresh timer.
        JScrollBar b = component.getScrollBar(true);
        if (b != null) {
            b.addAdjustmentListener(scrollListener);
        }
        b = component.getScrollBar(false);
        if (b != null) {
            b.addAdjustmentListener(scrollListener);
        }

        component.addComponentListener(resizeListener);

        Document document = component.getDocument();
        if (document instanceof FoldingDocument) {
            ((FoldingDocument) document).getFoldView().addFoldListener(foldListener);
        }

        // Checks the newly attached component's visible text at once.
        recheckAll();
    }

    public void detachFrom(ContentCompletionSupport component) {
        component.removeHighlights("AUTO_SPELL_CHECKER");
        highlightsByComponent.remove(component);
        JScrollBar b = component.getScrollBar(true);
        if (b != null) {
            b.removeAdjustmentListener(scrollListener);
        }
        b = component.getScrollBar(false);
        if (b != null) {
            b.removeAdjustmentListener(scrollListener);
        }
        component.removeComponentListener(resizeListener);

        Document document = component.getDocument();
        if (document instanceof FoldingDocument) {
            ((FoldingDocument) document).getFoldView().removeFoldListener(foldListener);
        }
    }

    @Override
    public void recheckAll() {
        // Checks only what is visible in each attached component, dropping the line cache so every
        // component is checked again.
        refreshVisible(false);
    }

    public void refreshVisible(boolean cacheOn) {
        if (suspended) {
            return;
        }

        // With the cache on, a component whose visible lines are unchanged since its last check is
        // skipped.
        if (!cacheOn) {
            lineCache.clear();
        }

        if (isChecking() && getDocument().getLength() > 0) {
            try {
                Iterator it = highlightsByComponent.keySet().iterator();

                while (it.hasNext()) {
                    ContentCompletionSupport component = (ContentCompletionSupport) it.next();
                    Rectangle r = component.getVisibleRect();
                    Point p1 = new Point(r.x, r.y);
                    int startOffset = component.viewToModel(p1);
                    // A position below 1 is raised to 1.
                    if (startOffset < 1) {
                        startOffset = 1;
                    }
                    Point p2 = new Point(r.x + r.width, r.y + r.height);
                    int endOffset = component.viewToModel(p2);
                    if (endOffset < 1) {
                        endOffset = 1;
                    }

                    int startLine = getDocument().getLineOfOffset(startOffset);
                    int endLine = getDocument().getLineOfOffset(endOffset);
                    int[] lineRegion = lineCache.get(component);
                    if (lineRegion != null && lineRegion[0] == startLine && lineRegion[1] == endLine) {
                        continue;
                    }
                    // All of this component's highlights are dropped, since checkRange clears
                    // errors only on the lines it checks and highlights outside the view would
                    // otherwise remain.
                    removeHighlightsIn(0, getDocument().getLength(), component);

                    checkRange(startOffset, endOffset);

                    lineCache.put(component, new int[]{startLine, endLine});
                }

            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
            }
        } else {
            // When checking is disabled or the document is empty, every highlight is removed.
            clearErrors(0, getDocument().getLength());
        }
    }

    @Override
    protected boolean isSkippedLine(int line) {
        boolean skipped = false;
        SyntaxDocumentBase doc = getDocument();
        if (doc instanceof FoldingDocument) {
            FoldingDocument d = (FoldingDocument) doc;
            if (d.getFoldView().getFoldCount() != 0) {
                // Lines hidden in a fold are not checked; with no folds, or a document without
                // folding, no line is skipped.
                skipped = d.getFoldView().isLineFolded(line - 1);
            }
        }
        return skipped;
    }
}
