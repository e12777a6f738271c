package ro.dalvetec.ecss.changetracking;

import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.PersistentHighlightManager;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.dom.DomDocument;

/**
 * Change tracking communication with outside controllers.
 *
 */
public class ChangeTrackingHelper {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ChangeTrackingHelper.class.getName());
  
  /**
   * Checks if a range can be converted to a comment.
   *
   * @param highlight Highlight to convert.
   * @param manager Holder.
   *
   * @return <code>true</code> if the range can be converted.
   */
  public static boolean isConvertibleChange(
      final Range highlight, 
      final PersistentHighlightManager manager) {
    boolean isConvert = false;    
    // Only insert or delete changes that are attached to a node and lie inside an enclosing
    // highlight qualify. A null highlight returns false without touching the manager.
    if (highlight != null 
        && highlight.getNode() != null
        && (highlight.getType() == PersistentHighlightType.CHANGE_DELETE
        || highlight.getType() == PersistentHighlightType.CHANGE_INSERT)
        && manager.hasEnclosingHighlight(highlight)) {      
        isConvert = true;
    }    
    return isConvert;
  }
  
  /**
   * Convert a list of tracked changes to comments. 
   *
   * @param manager Highlights manager.
   * @param fireEvent <code>true</code> to fire an event when the comment is added.
   * @param startOffset Start offset.
   * @param endOffset End offset.
   * @param ranges Ranges to convert to the comment.
   * @return The comment highlight or <code>null</code>.
   */
  public static Range convertChangesToComment(
      PersistentHighlightManager manager,
      boolean fireEvent,
      Position startOffset, 
      Position endOffset,
      List<Range> ranges)  {
    CommentHighlight comment = null;
    if (ranges != null && !ranges.isEmpty()) {
      //build the properties
      Range change = ranges.get(0);      
      //get the type
      PersistentHighlightType type = change.getType();
      LinkedHashMap<String, String> props = new LinkedHashMap<String, String>();
      //get the author
      props.put("author", 
          change.getProperty("author"));
      //get the comment
      String commentProp = change.getProperty("comment");
      // An empty or missing comment gets a placeholder. Every type other than CHANGE_INSERT gets
      // "[DELETION]".
      if (commentProp == null || commentProp.isEmpty()) {
        //Use default
        commentProp = type == PersistentHighlightType.CHANGE_INSERT ? "[INSERTION]" : "[DELETION]";
      }
      props.put("comment", commentProp);
      //get Id
      props.put("id", 
          change.getProperty("id"));
      //get flag
      props.put("flag", 
          change.getProperty("flag"));
      //timestamp
      props.put("timestamp", 
          change.getProperty("timestamp"));

      //create the comment highlight
      comment = manager.addPersistentHighlight(
          startOffset, 
          endOffset, 
          PersistentHighlightType.COMMENT, 
          props, 
          fireEvent);
            
      //update old changes (remove id and comment)
      for (Range oldChange : ranges) {
        oldChange.setProperty("id", null);
        oldChange.setProperty("comment", null);        
      }
    }
    return comment;
  }


  /**
   * Create a comment converter from the tracked changes.
   *
   * @param manager Highlights manager.
   * @param document Document.
   *
   * @return A comment converter or null.
   */
  public static ChangeCommentConverter createCommentConverter(
      final PersistentHighlightManager manager,
      final AuthorDocument document) {
    ChangeCommentConverter converter = null;
    // Only DomDocument is supported; for any other document the converter is null.
    if (document instanceof DomDocument) {        
      converter = new ChangeCommentConverter() {
        @Override
        public Range convert(int start, int end, List<Range> ranges) {
          Range hightlight = null;
          try {
            hightlight = convertChangesToComment(
                manager, 
                true, 
                ((DomDocument)document).getContent().createPosition(start), 
                ((DomDocument)document).getContent().createPosition(end), 
                ranges);
          } catch (BadLocationException e) {
            // Invalid offsets are logged and the conversion returns null.
            logger.error(e.getMessage(), e);
          }
          return hightlight;
        }

        @Override
        public boolean isConvertible(Range highlight) {
          return isConvertibleChange(highlight, manager);
        }          
      };
    }
    return converter;
  }
}
