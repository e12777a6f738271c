package ro.dalvetec.diff.dom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.dom.location.NodeRange;
import ro.dalvetec.diff.DiffComputer;
import ro.dalvetec.diff.merge2.AdjusterFactory;
import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.engine.ConfigurableDiffer;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.merge2.DiffMerger;
import ro.dalvetec.diff.source.DiffSource;
import ro.dalvetec.diff.source.ReaderDocumentSource;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffTextDocument;
import ro.dalvetec.ecss.dom.text.OffsetPosition;
import ro.dalvetec.ecss.dom.wrappers.AuthorNodeDomWrapper;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.io.ProgressListener;

/**
 * Base of the XML comparison engines: loads both inputs as DOM documents, lets the subclass match
 * their nodes, and turns the unmatched and changed nodes into differences of the texts.
 */
public abstract class AbstractDiffer extends AbstractDiffAlgorithm implements ConfigurableDiffer {

  /**
   * True when the progress is reported to the listener.
   */
  private final boolean progress;

  /**
   * The compared views.
   */
  private DiffDocumentView leftView;
  private DiffDocumentView rightView;

  /**
   * The sources of the compared views.
   */
  private DiffSource leftSource;
  private DiffSource rightSource;

  /**
   * The comparison settings.
   */
  protected DiffInfo diffInfo;

  /**
   * The merger applied on the computed differences, may be null.
   */
  private DiffMerger filter;

  /**
   * Refines the boundaries of the differences, may be null.
   */
  private AdjusterFactory adjusterFactory;

  /**
   * The DOM of the left input, after the last comparison.
   */
  private Document document;

  /**
   * Constructor.
   *
   * @param progress True to report the progress to the listener.
   */
  protected AbstractDiffer(boolean progress) {
    this.progress = progress;
  }

  /**
   * Matches the nodes of the two documents, through DiffUtil.setPartners.
   */
  protected abstract void doDiff(Document doc1, Document doc2, DiffInfo diffInfo) throws DiffException;

  /**
   * @return The algorithm id of the engine.
   */
  public abstract int getMode();

  /**
   * @return The memory the last comparison needed, in megabytes.
   */
  public abstract int estimateMemory();

  /**
   * @return True when the last comparison stopped at the limit of differences.
   */
  public boolean hasChanged() {
    return false;
  }

  /**
   * @throws DiffException Always: the documents are too large for this engine.
   */
  protected void failOnInsufficientMemory() throws DiffException {
    throw new DiffException(messages.getString("Not_enough_memory_for_diff"));
  }

  @Override
  public void setProgressListener(ProgressListener listener) {
    super.setProgressListener(progress ? listener : null);
  }

  @Override
  public void init(SyntaxDocumentBase leftDocument, String leftName, SyntaxDocumentBase rightDocument,
      String rightName, DiffInfo info) {
    setInputs(new DiffTextDocument(leftDocument), new ReaderDocumentSource(leftDocument, leftName),
        new DiffTextDocument(rightDocument), new ReaderDocumentSource(rightDocument, rightName), info);
  }

  @Override
  public void setInputs(DiffDocumentView source1, DiffSource tokens1, DiffDocumentView source2,
      DiffSource tokens2, DiffInfo info) {
    this.leftView = source1;
    this.leftSource = tokens1;
    this.rightView = source2;
    this.rightSource = tokens2;
    this.diffInfo = info;
  }

  @Override
  public void setFilter(DiffMerger filter) {
    this.filter = filter;
  }

  /**
   * @param adjusterFactory Refines the boundaries of the computed differences, null for none.
   */
  public void setAdjusterFactory(AdjusterFactory adjusterFactory) {
    this.adjusterFactory = adjusterFactory;
  }

  /**
   * @return The DOM of the left input of the last comparison.
   */
  public Document getDocument() {
    return document;
  }

  @Override
  public List<DiffEntry> compute() throws DiffException, CannotHandleException {
    Document doc1;
    Document doc2;
    try {
      doc1 = leftSource.load(diffInfo, this);
      doc2 = rightSource.load(diffInfo, this);
    } catch (IOException e) {
      throw new CannotHandleException(e.getMessage(), leftSource.getName());
    }
    document = doc1;
    reportProgress(5);
    doDiff(doc1, doc2, diffInfo);
    List<DiffEntry> entries = new ArrayList<>();
    try {
      collect(doc1, doc2, 0, 0, entries);
      entries = joinOverlapping(entries);
      if (adjusterFactory != null) {
        entries = DiffComputer.compareFiltered(entries, diffInfo, leftView, rightView, true, this, null,
            adjusterFactory, null);
      }
      if (filter != null) {
        entries = filter.mergeAll(entries, leftView, rightView);
      }
    } catch (BadLocationException e) {
      throw new DiffException(e.getMessage(), e);
    }
    reportProgress(100);
    return entries;
  }

  /**
   * Compares the children of two matched nodes and adds the differences.
   *
   * @param leftInsert The left offset where content missing on the left goes.
   * @param rightInsert The right offset where content missing on the right goes.
   */
  private void collect(Node parent1, Node parent2, int leftInsert, int rightInsert,
      List<DiffEntry> entries) throws BadLocationException, DiffException {
    execute();
    NodeList c1 = DiffUtil.getChildren(parent1, diffInfo);
    NodeList c2 = DiffUtil.getChildren(parent2, diffInfo);
    int i = 0;
    int j = 0;
    int left = leftInsert;
    int right = rightInsert;
    while (i < c1.getLength() || j < c2.getLength()) {
      Node n1 = i < c1.getLength() ? c1.item(i) : null;
      Node n2 = j < c2.getLength() ? c2.item(j) : null;
      Node m1 = n1 != null ? DiffUtil.getPartner(n1).getMatch() : null;
      Node m2 = n2 != null ? DiffUtil.getPartner(n2).getMatch() : null;
      if (n1 != null && m1 == n2 && n2 != null) {
        compareMatched(n1, n2, entries);
        left = end(leftView, n1);
        right = end(rightView, n2);
        i++;
        j++;
      } else if (n1 != null && (m1 == null || m1.getParentNode() != parent2 || n2 == null)) {
        // Present only on the left.
        entries.add(entry(start(leftView, n1), end(leftView, n1), right, right));
        left = end(leftView, n1);
        i++;
      } else if (n2 != null && (m2 == null || m2.getParentNode() != parent1 || n1 == null)) {
        // Present only on the right.
        entries.add(entry(left, left, start(rightView, n2), end(rightView, n2)));
        right = end(rightView, n2);
        j++;
      } else {
        // Both are matched further on: the left one moved.
        entries.add(entry(start(leftView, n1), end(leftView, n1), right, right));
        left = end(leftView, n1);
        i++;
      }
    }
  }

  /**
   * Adds the differences of two matched nodes.
   */
  private void compareMatched(Node n1, Node n2, List<DiffEntry> entries)
      throws BadLocationException, DiffException {
    if (n1.getNodeType() == Node.ELEMENT_NODE) {
      int leftTagEnd = tagEnd(leftView, n1);
      int rightTagEnd = tagEnd(rightView, n2);
      if (!DiffUtil.namesExactlyEqual(n1, n2, diffInfo) || !DiffUtil.haveSameContent(n1, n2, diffInfo)) {
        entries.add(entry(start(leftView, n1), leftTagEnd, start(rightView, n2), rightTagEnd));
      }
      collect(n1, n2, leftTagEnd, rightTagEnd, entries);
    } else if (!DiffUtil.nodesMatch(n1, n2, diffInfo)) {
      entries.add(entry(start(leftView, n1), end(leftView, n1), start(rightView, n2), end(rightView, n2)));
    }
  }

  /**
   * @return The start offset of the node, 0 when the parser kept no location.
   */
  private static int start(DiffDocumentView view, Node node) throws BadLocationException {
    AuthorNode authorNode = authorNode(node);
    if (authorNode != null) {
      return authorNode.getStartOffset();
    }
    NodeRange range = DiffUtil.getNodeRange(node);
    return range == null || range.getSyntacticRange() == null ? 0 : DiffUtil.getStartOffset(view, range, false);
  }

  /**
   * @return The end offset of the start tag of an element, of the whole node otherwise.
   */
  private static int tagEnd(DiffDocumentView view, Node node) throws BadLocationException {
    AuthorNode authorNode = authorNode(node);
    if (authorNode != null && node.getNodeType() == Node.ELEMENT_NODE) {
      return authorNode.getStartOffset() + 1;
    }
    NodeRange range = DiffUtil.getNodeRange(node);
    return range == null || range.getSyntacticRange() == null ? view.getLength() : DiffUtil.getEndOffset(view, range, false);
  }

  /**
   * @return The end offset of the node, end tag included.
   */
  private static int end(DiffDocumentView view, Node node) throws BadLocationException {
    AuthorNode authorNode = authorNode(node);
    if (authorNode != null) {
      return authorNode.getEndOffset() + 1;
    }
    NodeRange range = DiffUtil.getNodeRange(node);
    if (range == null || range.getSyntacticRange() == null) {
      return view.getLength();
    }
    return node.getNodeType() == Node.ELEMENT_NODE ? DiffUtil.getEndTagEndOffset(view, range, false)
        : DiffUtil.getEndOffset(view, range, false);
  }

  /**
   * @return The node of an Author document that a DOM node of its view wraps, null for a node of a
   * parsed document. Its offsets are those of the document model, in which an element holds one
   * marker character at its start and one at its end.
   */
  private static AuthorNode authorNode(Node node) {
    return node instanceof AuthorNodeDomWrapper ? ((AuthorNodeDomWrapper) node).getWrappedAuthorNode() : null;
  }

  /**
   * @return A difference of the two intervals.
   */
  private DiffEntry entry(int lStart, int lEnd, int rStart, int rEnd) throws BadLocationException {
    return new DiffEntry(leftView.createPosition(lStart), leftView.createPosition(lEnd),
        rightView.createPosition(rStart), rightView.createPosition(rEnd));
  }

  /**
   * Sorts the differences and joins the ones that overlap or touch on both sides.
   */
  private static List<DiffEntry> joinOverlapping(List<DiffEntry> entries) throws BadLocationException {
    entries.sort((a, b) -> a.getLeftIntervalStart() != b.getLeftIntervalStart()
        ? Integer.compare(a.getLeftIntervalStart(), b.getLeftIntervalStart())
        : Integer.compare(a.getRightIntervalStart(), b.getRightIntervalStart()));
    List<DiffEntry> result = new ArrayList<>();
    for (DiffEntry e : entries) {
      DiffEntry last = result.isEmpty() ? null : result.get(result.size() - 1);
      if (last != null && e.getLeftIntervalStart() <= last.getLeftIntervalEnd()
          && e.getRightIntervalStart() <= last.getRightIntervalEnd()) {
        if (e.getLeftIntervalEnd() > last.getLeftIntervalEnd()) {
          last.setLeftIntervalEndPosition(new OffsetPosition(e.getLeftIntervalEnd()));
        }
        if (e.getRightIntervalEnd() > last.getRightIntervalEnd()) {
          last.setRightIntervalEndPosition(new OffsetPosition(e.getRightIntervalEnd()));
        }
      } else {
        result.add(e);
      }
    }
    return result;
  }

  @Override
  public int getType() {
    return getMode();
  }

  @Override
  public int getCost() {
    return estimateMemory();
  }

  @Override
  public void reset() {
    document = null;
    resetCancel();
  }
}
