package ro.dalvetec.diff.compare;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ro.dalvetec.basic.xml.dom.location.NodeRange;
import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.dom.AbstractDiffer;
import ro.dalvetec.diff.dom.DiffUtil;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.ecss.dom.wrappers.AuthorNodeDomWrapper;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Resolve the DOM offsets.
 *
 * @see IntervalShifter
 */
public class DomOffsetResolver implements IntervalShifter {
	/**
	 * Logger for logging.
	 */
	private static final Logger log = LoggerFactory.getLogger(DomOffsetResolver.class.getName());

	/**
	 * Get the new offset.
	 * @param srcDocument Document containing start offset.
	 * @param docID Document identifier.
	 * @param startOffset Start offset.
	 * @param targetDocument Document for which we must get the new offset.
	 * @param targetOffset Target offset.
	 * @param diffAlg - the algorithm engine provider
	 * 
	 * @return The target offset.
	 * 
	 * @see IntervalShifter#mapStartOffset(DiffDocumentView, int, int, DiffDocumentView, int, AbstractDiffAlgorithm)
	 */
	@Override
	public int mapStartOffset(DiffDocumentView srcDocument, int docID, int startOffset, 
			DiffDocumentView targetDocument, int targetOffset, AbstractDiffAlgorithm diffAlg) {
		// A start offset that cannot be mapped falls back to 0.
		return mapOffset(srcDocument, docID, startOffset, targetDocument, targetOffset, diffAlg, true);
	}

	/**
	 * Get the new offset.
	 * @param srcDocument Document containing end offset.
	 * @param docID Document identifier.
	 * @param endOffset End offset.
	 * @param targetDocument Document for which we must get the new offset.
	 * @param targetOffset Target offset.
	 * @param diffAlg - the algorithm engine provider
	 * 
	 * @return The target offset.
	 * 
	 * @see IntervalShifter#mapEndOffset(DiffDocumentView, int, int, DiffDocumentView, int, AbstractDiffAlgorithm)
	 */
	@Override
	public int mapEndOffset(DiffDocumentView srcDocument, int docID, int endOffset,
			DiffDocumentView targetDocument, int targetOffset, AbstractDiffAlgorithm diffAlg) {
		// An end offset that cannot be mapped falls back to the diff document length.
		return mapOffset(srcDocument, docID, endOffset, targetDocument, targetOffset, diffAlg, false);
	}

	/**
	 * Get the new offset.
	 * @param editedSource Document containing the offset.
	 * @param docID Document identifier.
	 * @param editedOffset Edited offset.
	 * @param diffSource Document for which we must get the new offset.
	 * @param diffOffset Diff document offset.
	 * @param diffAlg - the algorithm engine provider
	 * @param start Flag to use the start or the end value of the edit.
	 * @return The offset mapped in the diff document.
	 */
	public int mapOffset(DiffDocumentView editedSource, int docID, int editedOffset,
			DiffDocumentView diffSource, int diffOffset, AbstractDiffAlgorithm diffAlg, boolean start) {
		// The document length is used for checking some boundaries.
 		int diffSourceLength = diffSource.getLength(); 
		// Fallback used when no matching node is found.
		int toOffsetValue = start ? 0 : diffSourceLength;
		
		// Extract the document from the algorithm engine wrapper
		Document currentDOM = ((AbstractDiffer) diffAlg).getDocument();
		
		// Ancestor start offset to look for
		if (log.isDebugEnabled()) {
			log.debug("+++ The ancestor end offs to search: " + editedOffset 
					+ " doc: " + currentDOM.getDocumentURI());
		}
		
		// Search the node in the source DOM
		int offsetToSearch = editedOffset;
		// Traverse the DOM tree
		Node node = currentDOM.getFirstChild();
		try {
			while (node != null) {
				// The current node start and end offset.
				int nodeStart = -1;
				int nodeEnd = -1;
				// The start and end offsets of end tags only.
				int tagStart = -1;
				int tagEnd = -1;
				
				// Get node start/end
				if (node instanceof AuthorNodeDomWrapper) {
					// This is an author document.
					AuthorNodeDomWrapper wrapper = (AuthorNodeDomWrapper) node;
					AuthorNode authorNode = wrapper.getWrappedAuthorNode();
					// An author element counts one unit for its start tag and one for its end tag.
					// With start 10 and end 20, the node range is 10..11 and the tag range is
					// 20..21.
					nodeStart = authorNode.getStartOffset();

					if (node.getNodeType() == Node.ELEMENT_NODE) {
						// A unit on the start tag.
						nodeEnd = nodeStart + 1;
						// A unit on the end tag end.
						tagStart = authorNode.getEndOffset();
						tagEnd = tagStart + 1;
					} else {
						// Atomic author node
						nodeEnd = authorNode.getEndOffset();
					}
				} else {
					// This is an XML document
					NodeRange nodeRange = DiffUtil.getNodeRange(node);

					// XML nodes take their offsets from the node range measured in the edited
					// source.
					nodeEnd = DiffUtil.getEndOffset(editedSource, nodeRange, false);
					nodeStart = DiffUtil.getStartOffset(editedSource, nodeRange, false);

					if (node.getNodeType() == Node.ELEMENT_NODE) {
						tagStart = DiffUtil.getEndTagStartOffset(editedSource, nodeRange, false);
						tagEnd = DiffUtil.getEndTagEndOffset(editedSource, nodeRange, false);
					}
				}
				if (log.isDebugEnabled()) {
					log.debug("Child: " + node + " start/end: " + nodeStart + ":" + nodeEnd
							+ " endTag: " + tagStart + " : " + tagEnd);
				}
				// Both ends are inclusive, so an offset exactly on a boundary matches this node.
				if (nodeStart <= offsetToSearch && offsetToSearch <= nodeEnd) {
					// We found the node that contains the proper offset. Then we can 
					// "shift" this offset in the new document.
					// Search a corresponding node in the diff document.
					Node diffNode = DiffUtil.getPartner(node).getMatch();
					// An unmatched node falls through to the traversal below, so a descendant can
					// still match.
					if (diffNode != null) {
						int nodeStartDiff;
						int nodeEndDiff;
						if (diffNode instanceof AuthorNodeDomWrapper) {
							AuthorNodeDomWrapper wrapper = (AuthorNodeDomWrapper) diffNode;
							AuthorNode authorNode = wrapper.getWrappedAuthorNode();
							nodeStartDiff = authorNode.getStartOffset();
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								nodeEndDiff = nodeStartDiff + 1;
							} else {
								nodeEndDiff = authorNode.getEndOffset();
							}
						} else {
							NodeRange nodeRange2 = DiffUtil.getNodeRange(diffNode);
							nodeStartDiff = DiffUtil.getStartOffset(
									diffSource, nodeRange2, false);
							nodeEndDiff = DiffUtil.getEndOffset(
									diffSource, nodeRange2, false);
						}
						// Exact edges map to the matched node's edges. An offset inside keeps its
						// distance from the start: node at 40, offset 46, matched node at 100
						// gives 106.
						if (offsetToSearch == nodeStart) {
							toOffsetValue = nodeStartDiff;
						} else if (offsetToSearch == nodeEnd) {
							toOffsetValue = nodeEndDiff;
						} else {
							// Add the proper decal to this node start.
							toOffsetValue = nodeStartDiff + (offsetToSearch - nodeStart);
						}						
						break;
					}
					// No corresponding node, continue the traversal.
				} else if (tagStart <= offsetToSearch && offsetToSearch <= tagEnd) {
					// The offset is pointing to an element end tag.
					Node diffNode = DiffUtil.getPartner(node).getMatch();
					if (diffNode != null) {
						int tagStartDiff;
						int tagEndDiff;
						if (diffNode instanceof AuthorNodeDomWrapper) {
							AuthorNodeDomWrapper wrapper = (AuthorNodeDomWrapper) diffNode;
							AuthorNode authorNode = wrapper.getWrappedAuthorNode();
							tagStartDiff = authorNode.getEndOffset();
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								tagEndDiff = tagStartDiff + 1;
							} else {
								tagEndDiff = authorNode.getEndOffset();
							}
						} else {
							NodeRange nodeRange2 = DiffUtil.getNodeRange(diffNode);
							tagStartDiff = DiffUtil.getEndTagStartOffset(
									diffSource, nodeRange2, false);
							tagEndDiff = DiffUtil.getEndTagEndOffset(
									diffSource, nodeRange2, false);
						}
						// Any offset past the tag start maps to the end of the matched tag.
						if (offsetToSearch == tagStart) {
							toOffsetValue = tagStartDiff;
						} else {
							toOffsetValue = tagEndDiff;
						}
						break;
					}
				} else if (offsetToSearch < nodeStart) {
					// The searched offset is between the last node end and current node start.
					log.warn("No matching offset was found for: " + offsetToSearch);
					// An offset in the gap before this node stops the search and leaves the
					// fallback value.
					break;
				}

				// Traverse the DOM tree
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					// Children are skipped once the offset is at or past the end tag. Otherwise
					// the search descends into the element.
					if (offsetToSearch >= tagEnd) {
						node = nextNode(node);
					} else {
						// Search a child.
						node = node.getFirstChild();
					}
				} else {
					node = nextNode(node);
				}
			}

			// The result is clamped only from above, to the diff document length.
			if (toOffsetValue > diffSourceLength) {
				toOffsetValue = diffSourceLength;
			}
		} catch (BadLocationException e) {
			// Return the offset computed so far.
			if (log.isDebugEnabled()) {
				// The value computed before the failure is returned.
				log.debug("Cannot compute end offset: " + e, e);
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("---- Retun end offset: " + toOffsetValue);
		}

		return toOffsetValue;
	}

	/**
	 * Get the next node after the given one, skipping its children.
	 * @param node Node.
	 * @return Next node, or null if there is none.
	 */
	private Node nextNode(Node node) {
		// Climbs through ancestors until one has a next sibling. Reaching the root returns null,
		// which ends the traversal.
		Node nextNode = node.getNextSibling();
		while (nextNode == null) {
			node = node.getParentNode();
			if (node == null) {
				break;
			}
			nextNode = node.getNextSibling();
		}
		return nextNode;
	}
}
