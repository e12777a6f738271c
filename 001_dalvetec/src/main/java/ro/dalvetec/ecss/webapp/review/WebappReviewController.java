/*
 * Carries out the review operations for one document: track-changes state and queries, accept and
 * reject, comments, markers, replies, done state and the reviewer name. All of these delegate to
 * the document controller and to the track-changes and comments stores of its layout context.
 * Comment and marker insertion go through findContentInterval. It widens the requested offsets to
 * a whole deletion or a comment, CDATA or PI node, clamps them to the root's end and narrows them
 * to the editable part. A failed comment insertion is reported to the client as a message through
 * the model registry.
 */
package ro.dalvetec.ecss.webapp.review;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.ui.actions.ChangeTrackingActions;
import ro.dalvetec.ecss.component.ui.author.actions.review.reply.HighlightReplyUtil;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.CharacterDataNode;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;
import ro.dalvetec.ecss.extensions.api.webapp.review.ReviewController;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.ecss.highlights.PositionedHighlight;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.webapp.ModelRegistry;

/**
 * ReviewController of the Webapp
 *
 */
public class WebappReviewController implements ReviewController {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(WebappReviewController.class.getName());

  /**
   * AuthorDocumentControllerImpl
   */
  private final AuthorDocumentControllerImpl authorAccess;

  /**
   * The ModelRegistry
   */
  private final ModelRegistry messageSender;

  /**
   * Constructor
   * @param authorAccess the AuthorDocumentController
   * @param messageSender the ModelRegistry
   */
  public WebappReviewController(AuthorDocumentControllerImpl authorAccess, ModelRegistry messageSender) {
    this.authorAccess = authorAccess;
    this.messageSender = messageSender;
  }

  @Override
  public boolean isTrackingChanges() {
    return authorAccess.getLayoutContext().getTrackChanges().isTrackingChanges();
  }

  @Override
  public void toggleTrackChanges() {
    // Reads the current state and sets its inverse.
    authorAccess.setTrackingChanges(!isTrackingChanges());
  }

  @Override
  public AuthorPersistentHighlight[] getChangeHighlights() {
    return authorAccess.getLayoutContext().getTrackChanges().getHighlights(false).toArray(new AuthorPersistentHighlight[0]);
  }
  
  @Override
  public AuthorPersistentHighlight[] getAttributeChangeHighlights() {
    return authorAccess.getLayoutContext().getTrackChanges().getAttributeChangeHighlights();
  }

  @Override
  public AuthorPersistentHighlight[] getChangeHighlights(int start, int end) {
    return authorAccess.getLayoutContext().getTrackChanges().getChangeHighlights(start, end);
  }

  @Override
  public void accept(int start, int end) {
    ChangeTrackingActions.acceptOrRejectInterval(authorAccess, start, end, true /* accept */);
  }

  @Override
  public void acceptSelection(int start, int end) {
    // The end is passed as end - 1, and the last flag is true for a one-offset interval. For
    // example, start 10 and end 11 pass 10..10 with the flag true.
    ChangeTrackingActions.acceptOrRejectSelection(authorAccess, start, end - 1, true /* accept */, start + 1 == end);
  }

  @Override
  public void accept(AuthorPersistentHighlight highlight) {
    // Highlights that are not a Range are ignored without any message.
    if (highlight instanceof Range) {
      ChangeTrackingActions.acceptOrRejectHighlight(authorAccess, (Range) highlight, true /* accept */);
    }
  }

  @Override
  public void reject(int start, int end) {
    ChangeTrackingActions.acceptOrRejectInterval(authorAccess, start, end, false /* accept */);
  }

  @Override
  public void reject(AuthorPersistentHighlight highlight) {
    if (highlight instanceof Range) {
      ChangeTrackingActions.acceptOrRejectHighlight(authorAccess, (Range) highlight, false /* accept */);
    }
  }

  @Override
  public void rejectSelection(int start, int end) {
    ChangeTrackingActions.acceptOrRejectSelection(authorAccess, start, end - 1, false /* accept */, start + 1 == end);
  }

  @Override
  public void addComment(int start, int end, String comment) {
    if (!addCommentOnSelection(start, end, comment)) {
      // The failure is reported to the client instead of thrown.
      messageSender.addMessage(new WebappMessage(2,
              "Comment cannot be inserted", "Invalid location", true));
    }
  }

  @Override
  public boolean addCommentOnSelection(int start, int end, String comment) {
    boolean result = false;

    // Empty when the widened interval is not editable, and then nothing is inserted.
    Optional<ContentInterval> contentInterval = findContentInterval(start, end);
    if (contentInterval.isPresent()) {
      ContentInterval interval = contentInterval.get();
      authorAccess.insertComment(interval.getStartOffset(), interval.getEndOffset(), comment);
      result = true;
    }

    return result;
  }

  @Override
  public AuthorPersistentHighlight addPersistentMarker(PersistentHighlightType type, int start, int end, Map<String, String> properties) {
    PositionedHighlight highlight = null;

    Optional<ContentInterval> contentInterval = findContentInterval(start, end);
    if (contentInterval.isPresent()) {
      ContentInterval interval = contentInterval.get();
      // The result stays null when the interval is not editable.
      highlight = authorAccess.addPersistentHighlight(type, interval.getStartOffset(), interval.getEndOffset(), properties);
    }

    return highlight;
  }

  /**
   * Finds the editable content interval for an offset interval.
   * If the offsets in the selection represent a delete change, the interval is expanded to that delete change.
   *
   * @param start1 start offset
   * @param end1 end offset
   * @return content interval for an offset interval
   */
  private Optional<ContentInterval> findContentInterval(int start1, int end1) {
    // Order matters: the interval is widened first, then the edit permission is checked on the
    // widened offsets, and only then is it narrowed to the editable sub-interval.
    ContentInterval interval = expandToNodeInterval(start1, end1);

    boolean result = false;
    Optional<ContentInterval> contentInterval = Optional.empty();

    int start = interval.getStartOffset();
    int end = interval.getEndOffset();
    result = EditPermission.canEdit(authorAccess, authorAccess.getDocumentModel(), start, end);

    if (result) {
      // The returned array holds the editable start at index 0 and the end at index 1.
      int[] editableInterval =
              EditPermission.getEditableInterval(authorAccess, authorAccess.getDocumentModel(), authorAccess.getAuthorSchemaManager(), start, end);
      contentInterval = Optional.of(new ContentInterval(editableInterval[0], editableInterval[1]));
    }

    return contentInterval;
  }

  private ContentInterval expandToNodeInterval(int start1, int end1) {
    int start = start1;
    int end = end1;

    // If in an deletion highlighted character expand to this entire highlight
    AuthorPersistentHighlight highlight = findDeleteHighlight(start, end);
    if (highlight != null) {
      start = highlight.getStartOffset();
      // One is added to the end so that the interval covers the highlight's last offset. For
      // example, a deletion at 20..25 gives 20..26.
      end = highlight.getEndOffset() + 1;
    }

    // compute the common parent node of the selected span of text
    try {
      // When the selection lies inside a comment, CDATA or PI node, the whole node is taken.
      AuthorNode blockNode = findBlockAncestor(start, end);
      if (blockNode != null) {
        start = blockNode.getStartOffset();
        end = blockNode.getEndOffset() + 1;
      }
    } catch (BadLocationException e) {
      // On a bad offset, the interval computed so far is kept.
      logger.error(e.getMessage(), e);
    }

    // Limit this to the end of the document if the insertion position is after the end of 
    // the document
    AuthorElement root = authorAccess.getDocumentModel().getRootElement();
    // For example, if the root ends at 100 and the request is 103..105, the interval becomes
    // 100..100; start is lowered so it never passes end.
    if (end > root.getEndOffset()) {
      end = root.getEndOffset();
      start = Math.min(start, end);
    }

    return new ContentInterval(start, end);
  }

  private AuthorPersistentHighlight findDeleteHighlight(int start, int end) {
    AuthorPersistentHighlight[] existingHighlights = getChangeHighlights(start, end);
    if (existingHighlights != null) {
      for (AuthorPersistentHighlight highlight : existingHighlights) {
        if (highlight.getType() == PersistentHighlightType.CHANGE_DELETE) {
          // The selection must lie within the deletion, and its end may reach one past the
          // highlight's end offset. For a deletion at 20..25, 22..26 matches but 22..27 does not.
          if (start >= highlight.getStartOffset() && end <= highlight.getEndOffset() + 1) {
            return highlight;
          }
        }
      }
    }

    return null;
  }

  private AuthorNode findBlockAncestor(int start, int end) throws BadLocationException {
    AuthorNode result = authorAccess.getCommonParentNode(authorAccess.getAuthorDocumentNode(), start, end);
    // Only these node types count as block nodes; any other common parent gives null, and the
    // interval is left unchanged.
    boolean isBlockNode = (result.getType() == AuthorNode.NODE_TYPE_COMMENT) ||
            (result.getType() == CharacterDataNode.NODE_TYPE_CDATA) ||
            (result.getType() == AuthorNode.NODE_TYPE_PI);

    return isBlockNode ? result : null;
  }

  @Override
  public void removeComment(AuthorPersistentHighlight highlight) {
    // The highlight must be a CommentHighlight, or the cast throws ClassCastException.
    authorAccess.removeCommentHighlight((CommentHighlight)highlight);
  }

  @Override
  public void editComment(AuthorPersistentHighlight highlight, String comment) {
    // Comments and custom highlights are edited as highlights. Any other type is treated as a
    // change whose comment is found by its start offset.
    if (highlight.getType() == PersistentHighlightType.COMMENT || highlight.getType() == PersistentHighlightType.CUSTOM_HIGHLIGHT) {
      authorAccess.editCommentHighlight((CommentHighlight)highlight, comment);
    } else {
      authorAccess.editChangeComment(highlight.getStartOffset(), comment);
    }

  }

  @Override
  public void setReviewerAuthorName(String authorName) {
    // Overrides the author name used for new review marks. The getter returns the layout context's
    // author.
    authorAccess.getLayoutContext().setAuthorOverride(authorName);
  }

  @Override
  public String getReviewerAuthorName() {
    return authorAccess.getLayoutContext().getAuthor();
  }

  @Override
  public List<AuthorPersistentHighlight> getAllHighlights() {
    List<AuthorPersistentHighlight> ret = new ArrayList<>();
    // Comment highlights come first in the result, followed by track-changes highlights.
    List<Range> attrHillights = authorAccess.getLayoutContext().getComments().getHighlights(false);
    List<Range> textChangeHillights = authorAccess.getLayoutContext().getTrackChanges().getHighlights(false);
    ret.addAll(attrHillights);
    ret.addAll(textChangeHillights);
    
    return ret;
  }

  @Override
  public Integer getAuthorNumber(String username) {
    return authorAccess.getLayoutContext().getHighlights().indexOfAuthor(username);
  }

  @Override
  public void addReply(String replyText, AuthorPersistentHighlight parentHighlight) {
    PersistentHighlightType type = parentHighlight.getType();
    // Replies are attached only to insertions, deletions and comments that are Range instances;
    // other highlights are ignored.
    if (type == PersistentHighlightType.CHANGE_INSERT
            || type == PersistentHighlightType.CHANGE_DELETE
            || type == PersistentHighlightType.COMMENT) {
      if (parentHighlight instanceof Range) {
        // The reply is inserted on the range chosen by HighlightReplyUtil, which may differ from
        // the parent passed in.
        Range range = HighlightReplyUtil.resolveReplyTarget(
                authorAccess.getLayoutContext(), (Range) parentHighlight);
        authorAccess.insertReply(range, replyText);

      }
    }
  }
  
  @Override
  public void addReply(Map<String, String> properties, AuthorPersistentHighlight parentHighlight) {
    PersistentHighlightType type = parentHighlight.getType();
    if (type == PersistentHighlightType.CHANGE_INSERT
            || type == PersistentHighlightType.CHANGE_DELETE
            || type == PersistentHighlightType.COMMENT) {
      if (parentHighlight instanceof Range) {
        Range range = (Range) parentHighlight;
        String parentId = range.getHighlightId();
        String propertyId = properties.get("parentID");
        // When the highlight has an ID, parentID is forced to match it, in a copy so the caller's
        // map is not written. For example, ID "h1" with parentID "x" sends a copy with parentID
        // "h1". A null ID passes the map unchanged.
        if (parentId != null && !parentId.equals(propertyId)) {
          properties = new LinkedHashMap<>(properties);
          properties.put("parentID", parentId);
        }
        authorAccess.insertReplyWithProperties(range, properties);
        
      }
    }
  }

  @Override
  public void toggleMarkAsDone(AuthorPersistentHighlight highlight) {
    PersistentHighlightType type = highlight.getType();
    if (type == PersistentHighlightType.CHANGE_INSERT
            || type == PersistentHighlightType.CHANGE_DELETE
            || type == PersistentHighlightType.COMMENT) {
      if (highlight instanceof Range) {
        boolean isDone = ((Range) highlight).isDone();
        // Sets the opposite of the current done state, so two calls restore it.
        authorAccess.setMarkedAsDone((Range) highlight, !isDone);
      }
    }

  }
}
