package ro.dalvetec.ecss.strictediting;

import java.util.LinkedHashSet;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorDeleteHandler;
import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.component.WarningPresenter;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.NodeDisplayUtil;
import ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.layout.LayoutUtil;
import ro.dalvetec.ecss.view.LayoutInfo;
import ro.dalvetec.ecss.view.SentinelInfo;

/**
 * Handles delete on sentinel for strict editing.
 */
public class DeleteSentinelHandler extends AuthorDeleteHandler {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DeleteSentinelHandler.class.getName());

	/**
	 * Content helper.
	 */
	private final StrictContentHelper contentHelper;
	
	/**
	 * Display warning about not being able to remove the content.
	 */
	private WarningPresenter warningDisplay;

	/**
	 * Constructor.
	 * @param editor Editor.
	 * @param warningDisplay Display for warnings, may be <code>null</code>.
	 * @param layoutInfo Layout information.
	 * @param changeController Change controller.
	 * @param contentHelper Content helper.
	 */
	public DeleteSentinelHandler(
			EditorComponent editor, 
			WarningPresenter warningDisplay,
			LayoutInfo layoutInfo,
			AuthorChangeTrackingController changeController,
			StrictContentHelper contentHelper) {
		super(editor, layoutInfo, changeController);
		this.warningDisplay = warningDisplay;
		this.contentHelper = contentHelper;
	}

	/**
	 * @see AuthorDeleteHandler#deleteSentinel(ContainerNode, boolean, int, boolean, boolean)
	 */
	@Override
	public boolean deleteSentinel(
			ContainerNode node,
			boolean atStartSentinel,
			int sentinelPos, 
			boolean forward, 
			boolean control) throws BadLocationException, InvalidEditException {
		boolean action = false;
		DeleteAction actionToExecute = null;
		if(logger.isDebugEnabled()) {
			logger.debug("----Delete sentinel at position " + sentinelPos);
		}
		DeletionInfo deletionInfo = getDeletionInfo(node);
		if(deletionInfo.deletable) {
			// Node can be deleted
			boolean actionBlocked = false;
			// A node whose end offset is one past its start holds only its two sentinels, so it is
			// empty; only then can a blocked required element be kept instead of deleted.
			boolean emptyNode = (node.getStartOffset() + 1) == node.getEndOffset();
			if(deletionInfo.required && emptyNode && contentHelper.isRequiredDeletionBlocked()) {
				// Deleting the entire required element. 
				// Deletion for this element is blocked by the content helper.
				handleRequiredElement(node, forward);
				actionBlocked = true;
			}
			
			if(!actionBlocked) {
				if (isEntireElementDeletion(node) && (!forward || atStartSentinel || LayoutUtil.isInline(node, editor.getStyleSheet())
						|| node.isDeletedAsWhole())) {
					// We must remove the entire element (no matter if start or end sentinel)
					actionToExecute = new DeleteContentAction(editor, 
							node.getStartOffset(), node.getEndOffset(), forward, sentinelPos);
				}	else {
					boolean inlineNode = LayoutUtil.isInline(node, editor.getStyleSheet());
					boolean nodeRenderedInline = NodeDisplayUtil.isRenderedInline(
							editor.getStyleSheet(), editor.getDisplayMode(), node);
					// For a node rendered inline the corresponding position is computed manually.
					try {
						if(!forward) {
							// DELETE (BACKSPACE) key pressed
							if(!inlineNode && atStartSentinel) {
								// A block level element is on the left
								actionToExecute = createMoveFromContent(
										contentHelper.describeContent(node), node.getStartOffset(), sentinelPos);
							} else if(inlineNode && atStartSentinel) {
								// An inline element is on the left
								// Retrieve the start sentinel offset.
								int startSentinel = findStartSentinelOffset(node.getStartOffset());
								if(startSentinel != -1 && !nodeRenderedInline){
									// Found a start sentinel.
									ContainerNode leftStartSentinel = editor.getController().getNodeAt(startSentinel);
									if(leftStartSentinel.getStartOffset() == startSentinel) {
										// It's an actual sentinel.
										actionToExecute = createMoveFromContent(
												contentHelper.describeContent(leftStartSentinel), startSentinel - 1, sentinelPos);
									} else {
										// It is something else at the sentinel offset. 
										// Try to move from it.
										AuthorNodeContentDescription toMove = describeContentAfter(startSentinel);
										if(!toMove.isEmpty()) {
											actionToExecute = createMoveFromContent(
													toMove, startSentinel - 1, sentinelPos);
										}
									}
								} else {
									if(!nodeRenderedInline) {
										// Do a very open ended search.
										// Between the first editable content 
										// of the document and the current
										// block level node
										actionToExecute = findDeleteAction(
												editor.getController().getDocument().getRootElement().getStartOffset() + 1,
												sentinelPos - 1,
												sentinelPos,
												forward,
												control);
									}
								}
							} else if(!atStartSentinel && !inlineNode) {
								// An block element on the right
								AuthorNodeContentDescription toMove = describeContentAfter(sentinelPos);
								if(!toMove.isEmpty()) {
									actionToExecute = createMoveFromContent(toMove, node.getEndOffset(), sentinelPos);
								}
							} else if(!nodeRenderedInline) {
								actionToExecute = deleteWithinElement(node, sentinelPos, forward, control);
							}
						} else {
							// FORWARD DELETE key pressed
							if(!inlineNode && atStartSentinel) {
								// It's a block level node at start
								actionToExecute = createMoveFromContent(
										contentHelper.describeContent(node), node.getStartOffset(), sentinelPos);
							} else if(!inlineNode && !atStartSentinel) {
								actionToExecute = deleteEndSentinel(sentinelPos, node.getEndOffset() + 1);
							} else if(!atStartSentinel && inlineNode) {
								// An inline element is on the right.
								int endSentinelTempOffset = findEndSentinelOffset(sentinelPos);
								if(endSentinelTempOffset != -1 && !nodeRenderedInline) {
									// Found an end sentinel to the right
									actionToExecute = deleteEndSentinel(sentinelPos, endSentinelTempOffset);
								} else {
									// Do a very open ended search.
									// Between the current block 
									// to the right and last editable character of the document.
									actionToExecute = findDeleteAction(
											sentinelPos,
											editor.getController().getDocument().getRootElement().getEndOffset() - 1,
											sentinelPos,
											forward,
											control);
								}
							} else if(!nodeRenderedInline && atStartSentinel && inlineNode) {
								actionToExecute = deleteWithinElement(node, sentinelPos, forward, control);
							}
						}
					} catch (EditAbortedException eae) {
						// NO OP
					}

					if(actionToExecute == null) {
						if(nodeRenderedInline) {
							int tempStartActionOffset;
							if(forward) {
								// Worked example for forward delete at sentinelPos 10: the start
								// offset is 10 on a start sentinel and 9 on an end sentinel.
								tempStartActionOffset = sentinelPos - (atStartSentinel ? 0 : 1);
							} else {
								// For backspace the start offset is one further back: at
								// sentinelPos 10 it is 9 on a start sentinel and 8 on an end
								// sentinel.
								tempStartActionOffset = sentinelPos - (atStartSentinel? 1 : 2);
							}
							// Only move the content
							actionToExecute = new MoveNodeContentAction(editor, 
									node,
									sentinelPos, 
									tempStartActionOffset, 
									forward);
						} else {
							String reason = "No action to execute for delete sentinel of node " + node;
							// The caret moves one position in the delete direction, and only if
							// that offset stays within the root element; otherwise no action runs
							// and false is returned.
							int offset = forward ? sentinelPos + 1 : sentinelPos - 1;
							AuthorElement rootEl = editor.getController().getDocument().getRootElement();
							if(rootEl.getStartOffset() <= offset && offset <= rootEl.getEndOffset()) {
								actionToExecute = new MoveCaretAction(editor, sentinelPos, offset, reason, forward);
							}
						}
					}
				}
			}

			if(logger.isDebugEnabled()) {
				logger.debug("Action is to: " + actionToExecute);
			}
			if(actionToExecute != null) {
				executeAction(actionToExecute);
				action =  true;
			}
		} else {
			// Not able to delete the sentinel.
			action =  false;
			if(warningDisplay != null) {
				// Show a warning about it
				warningDisplay.showWarningMessage(
						messages.getString("Read_only_content"), 
						null, 
						null,
						null,
						true);
			}
		}
		return action;
	}

	/**
	 * Handle a delete action on a required element.
	 * @param node Required element node.
	 * @param forward <code>true</code> if a forward delete is done.
	 */
	private void handleRequiredElement(ContainerNode node, boolean forward) {
		AuthorNode parentNode = node.getParent();
		// Selection and warning happen only when the required element exactly fills a parent other
		// than the root, one offset inside each parent sentinel.
		if(parentNode != node.getOwnerDocument().getRootElement() &&
				parentNode.getStartOffset() == node.getStartOffset() - 1
				&& parentNode.getEndOffset() == node.getEndOffset() + 1) {
			// Parent node is the same... we select the entire node including begin/end sentinel
			// For forward delete place the cursor before the required element. 
			// BACKSPACE places the caret after it. 
			if(forward) {
				editor.getAPISelectionModel().setSelection(node.getStartOffset(), node.getEndOffset() + 1);
			} else {
				// The selection runs backwards so that after backspace the caret is left after the
				// required element.
				editor.getAPISelectionModel().setSelection(node.getEndOffset() + 1, node.getStartOffset());
			}
			if(warningDisplay != null) {
				// Show a warning about it
				warningDisplay.showWarningMessage(
						messages.getString("Element_is_required"), 
						messages.getString("Press_backspace_del_to_remove"), 
						null,
						null,
						true);
			}
		}
	}

	/**
	 * Find the offset of the end sentinel.
	 * This method traverses the text from the given position, looking for start and end sentinels.
	 * @param position Position to search from.
	 * @return The found offset or -1.
	 * @throws BadLocationException
	 */
	private int findEndSentinelOffset(int position) throws BadLocationException {
		int result = -1;
		int docEndOffset = editor.getController().getDocument().getRootElement().getEndOffset();
		boolean atLeastOneStartSentinel = false;
		TextFlowMover tfwdDownMover = new TextFlowMover(
				editor.getController(), 
				editor.getController(),
				editor.getStyleSheet(),
				position, 
				docEndOffset - 1, 
				true, 
				true);
		while(tfwdDownMover.next()) {
			int offset = tfwdDownMover.getOffset();
			// Only sentinels are reported as '\0'; any real text character ends the search with no
			// sentinel found, giving -1.
			if(tfwdDownMover.getCharacter() != '\0') {
				break;
			}
			SentinelInfo sentinelInfo = editor.getController().getSentinelInfo(offset);
			// The flag is latched: once a start sentinel is seen it stays true for the rest of the
			// scan.
			atLeastOneStartSentinel = !atLeastOneStartSentinel ? sentinelInfo.isStart() : atLeastOneStartSentinel;
			if(logger.isDebugEnabled()) {
				logger.debug("Sentinel: " + sentinelInfo);
			}
			if(!LayoutUtil.isInline(sentinelInfo.getNode(), editor.getStyleSheet())) {
				// A block element on the right
				if(!sentinelInfo.isStart()) {
					// We have a break
					result = sentinelInfo.getNode().getEndOffset() + 1;
				}
				break;
			} else if(sentinelInfo.isStart()) {
				// A start sentinel of an inline node
				break;
			} else if(!sentinelInfo.isStart() && atLeastOneStartSentinel) {
				if(logger.isDebugEnabled()) {
					logger.debug("A start sentinel was encounter after end sentinel. BREAK");
				}
				break;
			}
		}
		return result;
	}
		
	/**
	 * Find the offset of the start sentinel.
	 * This method traverses the text up to the given position, looking for start and end sentinels.
	 * @param position Position to search up to.
	 * @return The found offset or -1.
	 * @throws BadLocationException
	 */
	private int findStartSentinelOffset(int position) throws BadLocationException {
		int result = -1;
		int docStartOffset = editor.getController().getDocument().getRootElement().getStartOffset();
		boolean atLeastOneEndSentinel = false;
		TextFlowMover tfwdUpMover = new TextFlowMover(
				editor.getController(), 
				editor.getController(),
				editor.getStyleSheet(),
				docStartOffset + 1, 
				position, 
				false, 
				true);
		while(tfwdUpMover.next()) {
			int offset = tfwdUpMover.getOffset();
			if(tfwdUpMover.getCharacter() != '\0') {
				break;
			}

			SentinelInfo sentinelInfo = editor.getController().getSentinelInfo(offset);
			atLeastOneEndSentinel = !atLeastOneEndSentinel ? !sentinelInfo.isStart() : atLeastOneEndSentinel;
			if(logger.isDebugEnabled()) {
				logger.debug("Sentinel: " + sentinelInfo);
			}
			if(!LayoutUtil.isInline(sentinelInfo.getNode(), editor.getStyleSheet())) {
				// A block element on the left
				if(sentinelInfo.isStart()) {
					// For a block on the left, a start sentinel gives the first offset inside that
					// block and an end sentinel gives the offset just after the block.
					result = sentinelInfo.getNode().getStartOffset() + 1;
				} else {
					// We have a break
					result = sentinelInfo.getNode().getEndOffset() + 1;
				} 
				break;
			} else if(!sentinelInfo.isStart()) {
				// An end sentinel of an inline node
				break;
			} else if(sentinelInfo.isStart() && atLeastOneEndSentinel) {
				if(logger.isDebugEnabled()) {
					logger.debug("A start sentinel was encounter after end sentinel. BREAK");
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Create the action to move content to the given position, then remove the source used.
	 * @param contentToMove      Content description.
	 * @param searchLimitOffset  Limit offset for search.
	 * @param moveToOffset       Caret offset after the move.
	 * 
	 * @return An action to move the content.
	 * @throws BadLocationException
	 * @throws EditAbortedException
	 */
	private DeleteAction createMoveFromContent(
			AuthorNodeContentDescription contentToMove,
			int searchLimitOffset,
			int moveToOffset) throws BadLocationException, EditAbortedException {
		DeleteAction actionToExecute = null;
		int pos = editor.getController().getDocument().getRootElement().getStartOffset();
		boolean atLeastOneEndSentinel = false;
		MoveContentAction suggestedAction = null;
		TextFlowMover tfwdUpMover = new TextFlowMover(
				editor.getController(), 
				editor.getController(),
				editor.getStyleSheet(),
				pos + 1, 
				searchLimitOffset, 
				false, 
				true);
		while(tfwdUpMover.next()) {
			int offset = tfwdUpMover.getOffset();
			// If we are between matching elements then move up
			if(editor.isBetweenMatchingElements(moveToOffset - 1, true)) {
				// When the caret sits between two matching elements, each scanned offset is
				// shifted one back so matching and the editable check use the node on the left.
				offset = offset -1;
			}
			// Any non-editable node met during the upward scan aborts the whole delete through
			// EditAbortedException, which deleteSentinel swallows before choosing a fallback
			// action.
			if(!isEditable2(editor.getController().getNodeAt(offset))) {
				throw new EditAbortedException("Not editable content encountered. Stop");
			}
			
			if(tfwdUpMover.getCharacter() != '\0') {
				break;
			}
			SentinelInfo sentinelInfo = editor.getController().getSentinelInfo(offset);
			atLeastOneEndSentinel = !atLeastOneEndSentinel ? !sentinelInfo.isStart() : atLeastOneEndSentinel;
			if(logger.isDebugEnabled()) {
				logger.debug("Sentinel: " + sentinelInfo);
			}
			// Node type 7 is the stop point for the upward scan, so content is never matched
			// against a node of that type; the type code is used as it stands.
			if(sentinelInfo != null && (sentinelInfo.getNode() != null && sentinelInfo.getNode().getType() == AuthorNode.NODE_TYPE_REFERENCE)) {
				// Don't allow moving out document boundaries
				break;
			}
			// A comparison result of 1 is taken at once as an exact match; any other non-zero
			// result is kept only as the first fallback, and 0 means no match.
			int contentComparison = contentHelper.compareContent(
					contentToMove, 
					offset, 
					(short) 5);
			if(contentComparison != 0) {
				// Found a content to match
				MoveContentAction moveAction = new MoveContentAction(
						editor, 
						contentToMove.getStartOffset(), 
						contentToMove.getEndOffset(), 
						offset, 
						moveToOffset,
						false);
				if(contentComparison == 1) {
					// Act immediately
					actionToExecute = moveAction;
					break;
				} else {
					if(suggestedAction == null) {
						// Store the suggested action for last processing
						suggestedAction = moveAction;
					}
				}
			}
			// The scan stops at the first start sentinel seen after an end sentinel, so the search
			// never climbs out of the nearest closed sibling into earlier structure.
			if(sentinelInfo != null && sentinelInfo.isStart() && atLeastOneEndSentinel) {
				if(logger.isDebugEnabled()) {
					logger.debug("A start sentinel was encounter after end sentinel. BREAK");
				}
				break;
			}
		}
		
		// The first weaker match is used only when no exact match was found before the scan ended.
		if(suggestedAction != null && actionToExecute == null) {
			actionToExecute = suggestedAction;
		}
		return actionToExecute;
	}

	/**
	 * Describes the content after the given position.
	 * This method traverses the text after the given position, until reaching either the 
	 * end sentinel of the parent, or the beginning of a block sibling node.
	 * 
	 * @param position Position to search from.
	 * 
	 * @return The content description.
	 * @throws BadLocationException
	 */
	private AuthorNodeContentDescription describeContentAfter(int position) throws BadLocationException {
		LinkedHashSet<AuthorNode> nodeSet = new LinkedHashSet<AuthorNode>();
		boolean empty = true;
		int endOffset = position;
		int docEndOffset = editor.getController().getDocument().getRootElement().getEndOffset();
		TextFlowMover tfwdDownMover = new TextFlowMover(
				editor.getController(), 
				editor.getController(),
				editor.getStyleSheet(),
				position, 
				docEndOffset - 1, 
				true, 
				true);
		while(tfwdDownMover.next()) {
			int offset = tfwdDownMover.getOffset();
			if(tfwdDownMover.getCharacter() != '\0') {
				empty = false;
				endOffset = offset;
			} else{
				SentinelInfo sentinelInfo = editor.getController().getSentinelInfo(offset);
				if(LayoutUtil.isInline(
						sentinelInfo.getNode(), 
						editor.getStyleSheet())) {
					nodeSet.add(StrictContentHelper.toContentNode(sentinelInfo.getNode()));
					// The end offset moves to the inline node's own end offset; the "+ 1 - 1"
					// cancels out, so the closing sentinel is not counted beyond it.
					endOffset = sentinelInfo.getNode().getEndOffset() + 1 - 1;
				} else {
					// A block element on the right.
					if(sentinelInfo.isStart()) {
						// The described content stops just before a block start sentinel, so a
						// following block is never included.
						endOffset = sentinelInfo.getNode().getStartOffset() - 1;
					} else {
						endOffset = sentinelInfo.getNode().getEndOffset() - 1;
					}
					break;
				}
			} 
		}
		// The description is empty only if no text character was met; inline nodes alone still
		// leave it empty.
		AuthorNodeContentDescription result = new AuthorNodeContentDescription(nodeSet, empty, position, endOffset, true, null);
		contentHelper.configureDescription(
				result, 
				editor.getController().getNodeAt(position));
		return result;
	}
	
	/**
	 * Create a delete action for an end sentinel. 
	 * We must check if it's a required element, an empty node.. etc.
	 * @param position  Position to use as new caret (fallback).
	 * @param sentinelPos Sentinel position.
	 * @return Generated action.
	 * @throws BadLocationException
	 * @throws EditAbortedException
	 */
	private DeleteAction deleteEndSentinel(
			int position, 
			int sentinelPos) throws BadLocationException, EditAbortedException {
		DeleteAction tempActionToExecute = null;
		if(logger.isDebugEnabled()) {
			logger.debug("Delete end sentinel");
		}
		ContainerNode endSentinelNode = editor.getController().getNodeAt(position);
		
		AuthorNodeContentDescription moveContent = null;
		AuthorNodeContentDescription moveContentFallback = null;
		int docEndOffset = editor.getController().getDocument().getRootElement().getEndOffset();
		boolean atLeastOneStartSentinel = false;
		boolean atLeastOneBlockStartSentinel = false;
		TextFlowMover tfwdDownMover = new TextFlowMover(
				editor.getController(), 
				editor.getController(),
				editor.getStyleSheet(),
				sentinelPos, 
				docEndOffset - 1, 
				true, 
				true);
		while(tfwdDownMover.next()) {
			int offset = tfwdDownMover.getOffset();
			if(!isEditable2(editor.getController().getNodeAt(offset))) {
				throw new EditAbortedException("Not editable content encountered. Stop");
			}
			char ch = tfwdDownMover.getCharacter();
			if(logger.isDebugEnabled()) {
				logger.debug("&&&&&&&&&&&&&&&&&Verify at offset " + offset + " -- '" + ch + "'");
			}
			
			if(ch != '\0') {
				// A text character found on the right.
				if(!atLeastOneStartSentinel) {
					AuthorNodeContentDescription tmpContent = describeContentAfter(offset);
					if(!tmpContent.isEmpty() && contentHelper.compareContent(
							tmpContent, 
							sentinelPos - 1, 
							(short) 1) != 0) {
						moveContent = tmpContent;
					}
				}
				break;
			} else {
				SentinelInfo sentinelInfo = editor.getController().getSentinelInfo(offset);
				// The scan stops at the first sentinel whose node type differs from the node at
				// the caret.
				if(endSentinelNode.getType() != sentinelInfo.getNode().getType()) {
					// For the moment they should be equal...
					break;
				}
				
				boolean offsetRenderedInline = LayoutUtil.isInline(
						sentinelInfo.getNode(), 
						editor.getStyleSheet());
				
				atLeastOneStartSentinel = !atLeastOneStartSentinel ? sentinelInfo.isStart() : atLeastOneStartSentinel;
				atLeastOneBlockStartSentinel = !atLeastOneBlockStartSentinel ? 
											!offsetRenderedInline : atLeastOneBlockStartSentinel;
				// An inline start sentinel is tried as a move source only while no block sentinel
				// has been passed yet.
				if(sentinelInfo.isStart() && offsetRenderedInline && !atLeastOneBlockStartSentinel) {
					// A sentinel for a node which is rendered inline
					// Try to move the entire content at the sentinel position
					AuthorNodeContentDescription tmpContent = describeContentAfter(offset);
					if(!tmpContent.isEmpty() && contentHelper.compareContent(
							tmpContent, 
							sentinelPos - 1, 
							(short) 1) != 0) {
						moveContent = tmpContent;
						break;
					}
				}
				
				// If an element to be deleted whole is found, it is deleted only when it is
				// neither inline nor rendered inline; otherwise the whole delete is aborted.
				if(isEntireElementDeletion(sentinelInfo.getNode())) {
					// Remove the entire element
					if(!offsetRenderedInline && !NodeDisplayUtil.isRenderedInline(
							editor.getStyleSheet(), 
							editor.getDisplayMode(),
							sentinelInfo.getNode())) {
						tempActionToExecute = new DeleteContentAction(
								editor, 
								sentinelInfo.getNode().getStartOffset(), 
								sentinelInfo.getNode().getEndOffset(), 
								true, 
								position);
					} else {
						throw new EditAbortedException("No content to remove for deletion point");
					}
					break;
				} else {
					if(sentinelInfo.isStart() && !offsetRenderedInline) {
						AuthorNodeContentDescription tmpContent = contentHelper.describeContent(sentinelInfo.getNode());
						
						int contentCompareResult = 
								contentHelper.compareContent(
										tmpContent, 
										sentinelPos - 1, 
										(short) 5);
						if(contentCompareResult != 0) {
							// Found a content to match
							if(contentCompareResult == 1) {
								// Exact match, use it.
								moveContent = tmpContent;
								break;
							} else if(moveContentFallback == null) {
								// A less good match found, store the nodes to be removed
								moveContentFallback = tmpContent; 
							}
						}
					}
					// After a start sentinel has been seen, the next end sentinel closes that
					// sibling and ends the search.
					if(!sentinelInfo.isStart() && atLeastOneStartSentinel) {
						break;
					}
				}
			}
		}
		
		if(tempActionToExecute == null) {
			if(moveContent != null) {
				tempActionToExecute = 
						new MoveContentAction(
								editor, 
								moveContent.getStartOffset(), 
								moveContent.getEndOffset(), 
								sentinelPos - 1, 
								position,
								true);
			} else {
				if(moveContentFallback != null) {
					tempActionToExecute = 
							new MoveContentAction(
									editor, 
									moveContentFallback.getStartOffset(), 
									moveContentFallback.getEndOffset(), 
									sentinelPos - 1, 
									position,
									true);
				} else {
					// With neither an exact nor a fallback match, the delete is aborted and the
					// caller falls back to moving content or the caret.
					throw new EditAbortedException("No content to move at deletion point");
				}
			}
		}
		return tempActionToExecute;
	}
	
	/**
	 * Delete node contents.
	 * @param node  Node to delete into.
	 * @param position Position to start from.
	 * @param forward <code>true</code> for forward delete.
	 * @param control <code>true</code> for delete by word.
	 * @return Generated action.
	 * @throws BadLocationException
	 * @throws EditAbortedException
	 */
	private DeleteAction deleteWithinElement(
			ContainerNode node, 
			int position, 
			boolean forward, 
			boolean control) throws BadLocationException, EditAbortedException {
		DeleteAction result = null;
		if(LayoutUtil.isInline(node, editor.getStyleSheet())) {
			result = findDeleteAction(node.getStartOffset() + 1, node.getEndOffset() - 1, position, forward, control);
		}
		return result;
	}
	
	/**
	 * Check if the node is editable in edited content.
	 * @param authorNode Node to check.
	 * @return <code>true</code> if it is editable.
	 */
	private boolean isEditable2(ContainerNode authorNode) {
		return editor.getStyleSheet().getStyles(authorNode).isEditable();
	}
	
	/**
	 * Find the delete action for the given offsets.
	 * Will try to delete the next character without passing other sentinel.
	 * @param from Offset to start search from.
	 * @param to Offset to end search at.
	 * @param position Caret position (fallback).
	 * @param forward <code>true</code> for forward delete. 
	 * @param control <code>true</code> for delete by word.
	 * @return Generated action.
	 * @throws BadLocationException
	 * @throws EditAbortedException
	 */
	private DeleteAction findDeleteAction(int from, int to, int position, boolean forward, boolean control) 
			throws BadLocationException, EditAbortedException {
		DeleteAction actionToExecute = null;
		TextFlowMover tfwdDownMover = new TextFlowMover(
				editor.getController(), 
				editor.getController(),
				editor.getStyleSheet(),
				from, 
				to, 
				forward, 
				false);
		while(tfwdDownMover.next()) {
			int offset = tfwdDownMover.getOffset();
			char ch = tfwdDownMover.getCharacter();
			if(ch != '\0') {
				// A text character found
				// Try to delete it
				if(logger.isDebugEnabled()) {
					logger.debug("Action is to delete character '" + ch +"'");
				}
				if(control) {
					// For a word delete backwards, the offset is one past the character so the
					// word before the caret is taken.
					actionToExecute = new DeleteWordAction(editor, forward ? offset : offset + 1, forward);
				} else {
					actionToExecute = new DeleteContentAction(editor, offset, offset, forward, position);
				}
				break;
			} else {
				SentinelInfo sentinelInfo = editor.getController().getSentinelInfo(offset);
				DeletionInfo sentinelDeletionInfo = getDeletionInfo(sentinelInfo.getNode());
				// A non-deletable sentinel on the way aborts the search with the read-only message
				// rather than skipping it.
				if(!sentinelDeletionInfo.deletable) {
					throw new EditAbortedException(messages.getString("Read_only_content"));
				}
				if(LayoutUtil.isInline(
						sentinelInfo.getNode(), 
						editor.getStyleSheet())) {
					if(isEntireElementDeletion(sentinelInfo.getNode())) {
						if(logger.isDebugEnabled()) {
							logger.debug("deleteEntireElement " + sentinelInfo.getNode());
						}
						// Remove the entire element
						actionToExecute = new DeleteContentAction(
								editor, 
								sentinelInfo.getNode().getStartOffset(), 
								sentinelInfo.getNode().getEndOffset(), 
								forward, 
								position);
						break;
					} else if(NodeDisplayUtil.isRenderedInline(
							editor.getStyleSheet(), 
							editor.getDisplayMode(), 
							sentinelInfo.getNode())) {
						int tempStartActionOffset;
						if(sentinelInfo.isStart()) {
							tempStartActionOffset = sentinelInfo.getNode().getStartOffset();
						} else {
							// For an end sentinel the start offset is one before the node's end
							// offset for forward delete and two before it for backspace.
							tempStartActionOffset = sentinelInfo.getNode().getEndOffset() - (forward ? 1 : 2);
						}
						// Just move the content
						actionToExecute = new MoveNodeContentAction(
								editor, 
								sentinelInfo.getNode(), 
								position,
								tempStartActionOffset, 
								forward);
						break;
					} else {
						// Ignore it and continue the search.
					}
				} else {
					// A block sentinel ends the search with no action, so deletion never crosses a
					// block boundary.
					break;
				}
			}
		}
		return actionToExecute;
	}
	
	/**
	 * @see AuthorDeleteHandler#getDeletionInfo(ContainerNode)
	 */
	@Override
	protected DeletionInfo getDeletionInfo(ContainerNode node) {
		DeletionInfo result = super.getDeletionInfo(node);
		if(result.deletable) {
			// Determine if it is a required element
			if(node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
				AuthorElement el = (AuthorElement)node;
				if(contentHelper.isRequiredElement(el)) {
					result.required = true;
				}
			}
		}
		return result;
	}
 
	/**
	 * An action which moves the CARET.
	 */
	private static class MoveCaretAction implements DeleteAction {
		/**
		 * The editor page.
		 */
		private final EditorComponent editor;

		/**
		 * Offset on which to start the search from before executing the action.
		 */
		private final int startOffset;
		/**
		 * Caret offset.
		 */
		private int offset;
		/**
		 * Reason for the operation.
		 */
		private String reason;
		
		/**
		 * Constructor.
		 * @param editor 		The editor page.
		 * @param startOffset 	Offset on which to start the search from before executing the action.
		 * @param offset 		Caret offset.
		 * @param reason 		Reason for the operation.
		 */
		public MoveCaretAction(EditorComponent editor, int startOffset, int offset, String reason, boolean forward) {
			this.editor = editor;
			this.startOffset = startOffset;
			this.offset = offset;
			this.reason = reason;
		}
		
		/**
		 * @see DeleteAction#execute()
		 */
		@Override
		public void execute() throws BadLocationException {
			editor.getController().setCaret(offset, startOffset);
		}
		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "Move caret at offset: " + offset + ", reason: " + reason;
		}
	}
	
	/**
	 * An action which deletes a word.
	 */
	private static class DeleteWordAction implements DeleteAction {
	  
		/**
		 * The editor page.
		 */
		private final EditorComponent editor;
		
		/**
		 * The placeholder offset, where the deletion will be done from.
		 */
		private final int offset;
		
		/**
		 * If <code>true</code> means a forward delete, if <code>false</code> means a backward delete.
		 */
		private final boolean forward;

		/**
		 * Constructor.
		 * 
		 * @param editor The editor page.
		 * @param offset The placeholder offset, where the deletion will be done from.
		 * @param forward <code>true</code> if it is an forward deletion. 
		 */
		public DeleteWordAction(EditorComponent editor, int offset, boolean forward) {
			this.editor = editor;
			this.offset = offset;
			this.forward = forward;
		}
		
		/**
		 * @see DeleteAction#execute()
		 */
		@Override
		public void execute() throws BadLocationException, InvalidEditException {
			editor.deleteWord(offset, forward);
		}

	}
	
	/**
	 * A move selection action.
	 */
	private static class MoveContentAction implements DeleteAction {
		/**
		 * The editor page.
		 */
		private final EditorComponent editor;
		/**
		 * Start offset of the fragment to delete.
		 */
		private final int startOffset;
		/**
		 * End offset of the fragment to delete.
		 */
		private final int endOffset;
		/**
		 * Offset where the fragment should be moved.
		 */
		private final int insertionOffset;
		/**
		 * Offset on which caret should be placed when action ended.
		 */
		private final int caretOffset;

		/**
		 * Flag passed to the content deletion.
		 */
		private final boolean removeSource;
		
		/**
		 * The constructor.
		 * 
		 * @param editor The editor page.
		 * @param startOffset Start offset of the fragment to move.
		 * @param endOffset End offset of the fragment to move.
		 * @param position Offset where the fragment should be moved.
		 * @param caretOffset Offset on which caret should be placed.
		 * @param removeSource Flag passed to the content deletion.
		 */
		public MoveContentAction(
				EditorComponent editor, 
				int startOffset, 
				int endOffset, 
				int position, 
				int caretOffset,
				boolean removeSource) {
			this.editor = editor;
			this.startOffset = startOffset;
			this.endOffset = endOffset;
			this.insertionOffset = position;
			this.caretOffset = caretOffset;
			this.removeSource = removeSource;
		}

		/**
		 * Actually does the move.
		 * @see DeleteAction#execute()
		 * @throws InvalidEditException
		 * @throws BadLocationException
		 */
		@Override
		public void execute() throws BadLocationException, InvalidEditException {
			// The copy, delete, insert and cleanup are grouped in one compound edit, and the
			// finally block always closes it even if a step throws.
			editor.getController().beginCompoundEdit();
			try {
				// Set the caret to insertion point
				editor.getController().setCaret(insertionOffset, caretOffset);
				// The node at the source start is taken before deletion so parents left empty by
				// the move can be removed afterwards.
				ContainerNode parentToDelete = editor.getController().getNodeAt(startOffset);
				// A start offset after the end offset means an empty source: nothing is moved, but
				// empty parents are still cleaned up.
				if(startOffset <= endOffset) {
					AuthorDocumentFragment fragmentToMove = editor.getController().createDocumentFragment(startOffset, endOffset);
					if(logger.isDebugEnabled()) {
						logger.debug("Fragment to move: " + fragmentToMove + " -- at insertion point " + insertionOffset);
					}
					// Delete the source
					editor.getController().deleteContent(startOffset, endOffset, removeSource);
					editor.getController().insertFragment(insertionOffset, fragmentToMove);
				} else {
					if(logger.isDebugEnabled()) {
						logger.debug("No content to move");	
					}
				}
				// Remove the parents which were left empty.
				while(parentToDelete != null && parentToDelete != editor.getController().getDocument().getRootElement() && editor.isElementEmpty(parentToDelete)) {
					if(logger.isDebugEnabled()) {
						logger.debug("Delete empty " + parentToDelete);
					}
					AuthorNode newPrent = parentToDelete.getParent();
					editor.getController().deleteContent(parentToDelete.getStartOffset(), parentToDelete.getEndOffset(), removeSource);
					parentToDelete = (ContainerNode) newPrent;
				}
				// Finally set the right caret
				editor.getController().setCaret(insertionOffset, caretOffset);
			} finally {
				editor.getController().endCompoundEdit();
			}
		}
		
		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			ContainerNode insertionNode = null;
			try {
				insertionNode = editor.getController().getNodeAt(insertionOffset);
			} catch (BadLocationException e) {
				// A bad offset only logs a warning here, so toString never throws and prints a
				// null node.
				logger.warn("Error when get the node at insertion point: " + insertionOffset, e);
			}
			return "Move from: [" + startOffset + ", " + endOffset + "]" + 
				" at offset: " + insertionOffset +  ", in node: " 
					+ insertionNode;
		}
	}

	/**
	 * Exception thrown to abort a delete sentinel operation.
	 */
	private static class EditAbortedException extends Exception {
		
		/**
		 * Constructor.
		 * @param message Message of the exception.
		 */
		public EditAbortedException(String message) {
			super(message);
		}
	}
}
