package ro.dalvetec.diff.merge2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.dom.DiffUtil;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffDocument;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.wrappers.AuthorElementDomWrapper;
import ro.dalvetec.ecss.dom.wrappers.SerializationInfo;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Narrows a diff entry to the characters that really differ, and splits an entry that only adds or
 * removes one enclosing element into two entries, one for each of that element's boundary markers.
 */
public class DiffBoundaryAdjuster {
    
    private DiffDocument leftDocument;

    private DiffDocument rightDocument;
    
    private DiffInfo diffInfo;

    private DiffEntryFilter entryFilter;
    
    /**
    * Constructor.
    * 
    * @param leftDocument    Left document.
    * @param rightDocument   Right document.
    * @param diffInfo        Useful diff info.
    * @param entryFilter     A diff entry filter.
    */
   public DiffBoundaryAdjuster(DiffDocument leftDocument, DiffDocument rightDocument, DiffInfo diffInfo, DiffEntryFilter entryFilter) {
       this.leftDocument = leftDocument;
       this.rightDocument = rightDocument;
       this.diffInfo = diffInfo;
       // entryFilter may be null; nodesEqual then never checks matching nodes against the changed
       // regions.
       this.entryFilter = entryFilter;
   }
   
   /**
    * Adjust a diff entry.
    * 
    * @param entry The entry to adjust.
    * 
    * @return Adjusted entry or adjusted entries if needed.
    * 
    * @throws BadLocationException
    */
   public List<DiffEntry> refineEntry(DiffEntry entry) throws BadLocationException {
       
       List<DiffEntry> toRet = new ArrayList<>();
       
       // First skip the matching characters at the start and at the end of the entry.
       DiffEntry newEntry = extendMatch(entry, true);
       // The end is trimmed on the entry already trimmed at the start, so a matched prefix is
       // never counted again as suffix. If one side became empty, the backward pass stops at once.
       newEntry = extendMatch(newEntry, false);
       
       List<DiffEntry> res = adjustEntry(newEntry);
       // An empty result means the entry is not a wrapped element, so only the trimmed entry is
       // returned.
       if (!res.isEmpty()) {
           toRet.addAll(res);
       } else {
           toRet.add(newEntry);
       }
       
       return toRet;
   }
   
   /**
    * Adjust a diff entry.
    * 
    * @param entry The entry to adjust.
    * 
    * @return The adjusted entries, or an empty list if the entry was not adjusted.
    * 
    * @throws BadLocationException
    */
   public List<DiffEntry> adjustEntry(DiffEntry entry) throws BadLocationException {
       
       List<DiffEntry> toRet = new ArrayList<>();
       
       int leftTokenStart = entry.getLeftIntervalStart();
       int leftTokenEnd = entry.getLeftIntervalEnd();
       
       int rightTokenStart = entry.getRightIntervalStart();
       int rightTokenEnd = entry.getRightIntervalEnd();
       
       
       // The intervals are half-open: the text runs from start up to, but not including, end.
       CharSequence leftText = leftDocument.getText(leftTokenStart, leftTokenEnd - leftTokenStart);
       CharSequence rightText = rightDocument.getText(rightTokenStart, rightTokenEnd - rightTokenStart);
       
       // The two tests exclude each other: one needs the right text two characters longer, the
       // other the left.
       if (isRightShifted(entry, leftText, rightText)) {
           markInsertionPoints(toRet, entry);
       } else if (isLeftShifted(entry, leftText, rightText)) {
           markDeletionEdges(toRet, entry);
       }
       
       return toRet;
   }
    
    /**
    * Create a pair of entry objects that corresponds
    * to the edges of a deletion.
    * @param toRet      List holding the entries.
    * @param entry      Current selected entry.
    * @throws BadLocationException
    */
   private void markDeletionEdges(List<DiffEntry> toRet, DiffEntry entry) throws BadLocationException {
       
       int leftTokenStart = entry.getLeftIntervalStart();
       int leftTokenEnd = entry.getLeftIntervalEnd();
       
       int rightTokenStart = entry.getRightIntervalStart();
       int rightTokenEnd = entry.getRightIntervalEnd();
       
       // For left [10,15) and right [20,23) this gives [10,11) against the empty [20,20) for the
       // start marker, and [14,15) against [23,23) for the end marker.
       DiffEntry leftEntry = new DiffEntry(
              leftDocument.createPosition(leftTokenStart),
              leftDocument.createPosition(leftTokenStart + 1),
              rightDocument.createPosition(rightTokenStart),
              rightDocument.createPosition(rightTokenStart)
       );
       toRet.add(leftEntry);
       
       DiffEntry rightEntry = new DiffEntry(
              leftDocument.createPosition(leftTokenEnd - 1),
              leftDocument.createPosition(leftTokenEnd),
              rightDocument.createPosition(rightTokenEnd),
              rightDocument.createPosition(rightTokenEnd)
       );
       toRet.add(rightEntry);
   }
   
   /**
    * Create a pair of entry objects that corresponds
    * to the edges of a insertion.
    * @param toRet      List holding the entries.
    * @param entry      Current selected entry.
    * @throws BadLocationException
    */
   private void markInsertionPoints(List<DiffEntry> toRet, DiffEntry entry) throws BadLocationException {
       
       int leftTokenStart = entry.getLeftIntervalStart();
       int leftTokenEnd = entry.getLeftIntervalEnd();
       
       int rightTokenStart = entry.getRightIntervalStart();
       int rightTokenEnd = entry.getRightIntervalEnd();
       
       // For left [10,13) and right [20,25) this gives the empty [10,10) against [20,21), and
       // [13,13) against [24,25); the inner characters stay unmarked.
       DiffEntry leftEntry = new DiffEntry(
              leftDocument.createPosition(leftTokenStart),
              leftDocument.createPosition(leftTokenStart),
              rightDocument.createPosition(rightTokenStart),
              rightDocument.createPosition(rightTokenStart + 1)
       );
       toRet.add(leftEntry);
       
       DiffEntry rightEntry = new DiffEntry(
              leftDocument.createPosition(leftTokenEnd),
              leftDocument.createPosition(leftTokenEnd),
              rightDocument.createPosition(rightTokenEnd - 1),
              rightDocument.createPosition(rightTokenEnd)
       );
       toRet.add(rightEntry);
   }
   
    /**
    * Checks if the left text is the right text enclosed by one more element:
    * the left text is two characters longer, an element spans the whole left
    * interval and the characters inside it match the right text.
    * 
    * @param entry         Current candidate for which we need to adjust
    *                      the left or right interval.
    * @param leftText      Left text contained by entry.
    * @param rightText     Right text contained by entry.
    * 
    * @return  true, if the left interval encloses the right one in an element.
    * @throws BadLocationException
    */
   private boolean isLeftShifted(DiffEntry entry, CharSequence leftText, CharSequence rightText)
           throws BadLocationException {
       
       int leftTokenStart = entry.getLeftIntervalStart();
       int leftTokenEnd = entry.getLeftIntervalEnd();
       
       int rightTokenStart = entry.getRightIntervalStart();
       
       // An empty right text is rejected, so a bare empty element is not split. The length test
       // makes the stripped left text exactly as long as the right text; matchesRange relies on
       // this. Example: a left length of 5 needs a right length of 3.
       return rightText.length() > 0
               && leftText.length() == rightText.length() + 2
               && isElementEndingAt(leftDocument, leftTokenStart, leftTokenEnd)
               && matchesRange(leftText.subSequence(1, leftText.length() - 1), leftTokenStart + 1, rightText, rightTokenStart);
   }

   /**
    * Checks if the right text is the left text enclosed by one more element:
    * the right text is two characters longer, an element spans the whole right
    * interval and the characters inside it match the left text.
    * 
    * @param entry        Current candidate for which we need to adjust
    *                     the left or right interval.
    * @param leftText     Left text contained by entry.
    * @param rightText    Right text contained by entry.
    * 
    * @return true, if the right interval encloses the left one in an element.
    * @throws BadLocationException
    */
   private boolean isRightShifted(DiffEntry entry, CharSequence leftText, CharSequence rightText)
           throws BadLocationException {
       
       int leftTokenStart = entry.getLeftIntervalStart();
       
       int rightTokenStart = entry.getRightIntervalStart();
       int rightTokenEnd = entry.getRightIntervalEnd();
       
       // Mirror of isLeftShifted with the sides swapped; the stripped right text starts at
       // rightTokenStart + 1 so node lookups stay on the real offsets.
       return leftText.length() > 0
               && rightText.length() == leftText.length() + 2
               && isElementEndingAt(rightDocument, rightTokenStart, rightTokenEnd)
               && matchesRange(leftText, leftTokenStart, rightText.subSequence(1, rightText.length() - 1), rightTokenStart + 1);
   }

    /**
    * Check if the node reference at the start offset belongs to an element
    * that ends right before the end offset.
    * 
    * @param document The document.
    * @param start Start offset in the document.
    * @param end End offset in the document.
    * 
    * @return true if the element spans the interval.
    * @throws BadLocationException
    */
   private static boolean isElementEndingAt(DiffDocument document, int start, int end)
           throws BadLocationException {
       AuthorNodeRef ref = document.getNodeRefAt(start);
       // Holds only if the element's end offset is the last character of the interval, end - 1,
       // and its start is the first.
       return ref != null && ref.isElementStart() && ref.getNode().getEndOffset() == end - 1;
   }
   
   /**
    * Check if all characters of the left sequence match the
    * characters of the right sequence, starting from the given offsets.
    * 
    * @param leftText    left sequence
    * @param startLeft   offset of the left sequence in the left document
    * @param rightText   right sequence
    * @param startRight  offset of the right sequence in the right document
    * @return true if all characters match.
    * @throws BadLocationException
    */
   private boolean matchesRange(CharSequence leftText, int startLeft,
           CharSequence rightText, int startRight) throws BadLocationException {
       
       boolean allMatch = true;
       
       int len = leftText.length();
       
       // The loop length comes from leftText; the caller must pass a rightText at least as long.
       for (int i = 0; i < len; i ++) {
           char left = leftText.charAt(i);
           char right = rightText.charAt(i);
           // A null entry means matched nodes are checked against the filter with no current
           // entry.
           boolean matches = charsEqual(startLeft + i, startRight + i, left, right, null);
           if (!matches) {
               allMatch = false;
               break;
           }
       }
       
       return allMatch;
   }

    /**
    * Skips the matching characters of the entry intervals, going forward
    * from the start of the intervals or backward from their end, up to the
    * point where the characters do not match anymore.
    *
    * @param entry    Initial entry.
    * @param forward  If true, traversal of text will be forward.
    * 
    * @return  A new entry with the adjusted left and right intervals.
    * 
    * @throws BadLocationException 
    */
   private DiffEntry extendMatch(DiffEntry entry, boolean forward)
           throws BadLocationException {
       
       int leftTokenStart = entry.getLeftIntervalStart();
       int leftTokenEnd = entry.getLeftIntervalEnd();
       
       int rightTokenStart = entry.getRightIntervalStart();
       int rightTokenEnd = entry.getRightIntervalEnd();
       
       CharSequence leftText = leftDocument.getText(leftTokenStart, leftTokenEnd - leftTokenStart);
       CharSequence rightText = rightDocument.getText(rightTokenStart, rightTokenEnd - rightTokenStart);
       
       int leftIndex = forward ? leftTokenStart : leftTokenEnd - 1;
       int rightIndex = forward ? rightTokenStart : rightTokenEnd - 1;
       
       // Going backward, the condition means leftIndex >= leftTokenStart and rightIndex >=
       // rightTokenStart; the walk ends when either side runs out.
       while ( forward ? (leftIndex < leftTokenEnd && rightIndex < rightTokenEnd) : (leftTokenStart < leftIndex + 1 && rightTokenStart < rightIndex + 1) ) {
           char leftDoc = leftText.charAt(leftIndex - leftTokenStart);
           char rightDoc = rightText.charAt(rightIndex - rightTokenStart);
           
           // charsEqual returns true when the two characters match; the walk goes on only then.
           boolean match = charsEqual(leftIndex, rightIndex, leftDoc, rightDoc, entry);
           if (!match) {
               break;
           }
           
           if (forward) {
               leftIndex ++;
               rightIndex ++;
           } else {
               leftIndex --;
               rightIndex --;
           }
       }
       
       // Example, forward: left [10,14) "abXY" against right [20,23) "abZ" stops at 12 and 22,
       // giving [12,14) against [22,23). Going backward, the index points one before the kept end,
       // hence the + 1.
       DiffEntry newEntry = new DiffEntry(leftDocument.createPosition(forward ? leftIndex : leftTokenStart),
               leftDocument.createPosition(forward ? leftTokenEnd : leftIndex + 1),
               rightDocument.createPosition(forward ? rightIndex : rightTokenStart),
               rightDocument.createPosition(forward ? rightTokenEnd : rightIndex + 1));
       return newEntry;
   }
   
   /**
    * Returns true when two characters match. Unequal characters never match; equal non-zero
    * characters always match. Equal zero markers match only if their nodes do. nextEntry is handed
    * on to the entry filter.
    */
   private boolean charsEqual(int leftIndex, int rightIndex, char c1, char c2, DiffEntry nextEntry) throws BadLocationException {
           boolean match = false;
           if (c1 != c2) {
               // if the characters are not equals, stop the process
               match = false;
           } else {
               // A zero character stands for a node marker, so compare the nodes
               if (c1 == 0) {
                   // found references for left and right node
                   final AuthorNodeRef leftRef;
                   final AuthorNodeRef rightRef;
                   
                   leftRef = leftDocument.getNodeRefAt(leftIndex);
                   rightRef = rightDocument.getNodeRefAt(rightIndex);
                   
                   
                   final ContainerNode left;
                   final ContainerNode right;
                   
                   left = leftRef.getNode();
                   right = rightRef.getNode();
                   
                   // check if they are same type
                   if (left.getType() == right.getType()) {
                       // Nodes of different types never match. Types not listed here match on the
                       // marker alone; type 7 never matches.
                       switch (left.getType()) {
                           case 0:
                               match = right.getType() == AuthorNode.NODE_TYPE_ELEMENT ? nodesEqual(leftRef, rightRef, nextEntry) : false;
                               break;
                           case 3:
                           case 4:
                               // nodes are equal if text values are equal
                               match = left.getTextContent().equals(right.getTextContent());
                               break;
                           case 5:
                               match = left.getTextContent().equals(right.getTextContent());
                               break;
                           case 7:
                               match = false;
                               break;
                           default: {
                               match = true;
                           }
                       }
                   }
               } else {
                   match = true;
               }
           }
           return match;
       }
   
       /**
        * Two element starts are compared as elements, and two non-start markers by name and
        * namespace. A start marker against a non-start marker is never equal.
        */
       private boolean nodesEqual(AuthorNodeRef nodeRef1, AuthorNodeRef nodeRef2, DiffEntry nextEntry) {
           // found references for left and right node
           final ContainerNode left = nodeRef1.getNode();
           final ContainerNode right = nodeRef2.getNode();

           boolean equal = false;

           if (bothAreElements(nodeRef1, nodeRef2)) {
               if (left instanceof AuthorElement && right instanceof AuthorElement) {
                   equal = elementsEqual((AuthorElement) left, (AuthorElement) right, diffInfo);
               }
           } else if (neitherIsElement(nodeRef1, nodeRef2)) {
               equal = namesEqual(left, right);
           }
           
           // Equal nodes still count as different when the filter reports them as part of a
           // changed region.
           if (equal && entryFilter != null) {
               // The filter receives the element's end offset for a start marker and the node's
               // start offset otherwise.
               int leftEnd = nodeRef1.isElementStart() ? nodeRef1.getNode().getEndOffset() : nodeRef1.getNode().getStartOffset();
               
               int rightEnd = nodeRef2.isElementStart() ? nodeRef2.getNode().getEndOffset() : nodeRef2.getNode().getStartOffset();
               
               // If both current elements are not different we need
               // to check if it is included or not in a changed element.
               boolean included = entryFilter.matches(nextEntry, leftEnd, rightEnd);
               equal = !included;
           }
           
           return equal;
       }

       private static boolean bothAreElements(AuthorNodeRef nodeRef1, AuthorNodeRef nodeRef2) {
           return nodeRef1.isElementStart() && nodeRef2.isElementStart();
       }

       private static boolean neitherIsElement(AuthorNodeRef nodeRef1, AuthorNodeRef nodeRef2) {
           return !nodeRef1.isElementStart() && !nodeRef2.isElementStart();
       }

   /**
    * Compare the names and namespaces of two nodes.
    */
   private boolean namesEqual(ContainerNode left, ContainerNode right) {
       return DiffUtil.areNamesEqual(
               left.getName(),
               right.getName(),
               left.getNamespace(),
               right.getNamespace(),
               diffInfo);
   }

   /**
    * Compares the elements through DOM wrappers so the shared DiffUtil rules and the options in
    * diffInfo apply.
    */
   protected static boolean elementsEqual(AuthorElement left, AuthorElement right, DiffInfo diffInfo) {
       return DiffUtil.areElementsEqual(
               wrapElement(left),
               wrapElement(right),
               diffInfo
       );
   }
   
   private static AuthorElementDomWrapper wrapElement(AuthorElement element) {
       return new AuthorElementDomWrapper(
               element,
               null,
               0,
               new SerializationInfo(false, false, false, false, false, null),
               false
       );
   }
    

}
