package ro.dalvetec.exml.editor.json5.format;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;
import com.fasterxml.jackson.databind.json.JsonMapper;
import ro.dalvetec.lexer.json.JSON5LexerTokenMarker;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.json2.JsonMapperConfig;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.validate.scanners.json.JsonMessages;
import ro.dalvetec.outline.CollectionTokenItem;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemIterator;
import ro.dalvetec.outline.json.ContainerItem;
import ro.dalvetec.outline.json.JsonTokenFactory;

/**
 * Formatter for JSON5.
 */
public class Json5Formatter {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(Json5Formatter.class.getName());

  /**
   * Hidden constructor.
   */
  private Json5Formatter(){}

  /**
   * Reads the JSON tree from the given reader, resetting the reader first when possible.
   *
   * @param input The reader.
   * @param jsonMapper The mapper used to read the tree.
   *
   * @return the read tree.
   *
   * @throws IOException if the content cannot be read.
   */
  private static JsonNode readTreeFromReader(Reader input, JsonMapper jsonMapper) throws IOException {
    // Rewinds to the reader's mark so that content consumed by an earlier read is seen again. If
    // the reader cannot reset, the IOException is swallowed and reading continues from the current
    // position.
    if (input != null) {
      try {
        input.reset();
      } catch (IOException e) {
        // The reader cannot be reset, read from the current position.
      }
    }
    return jsonMapper.readTree(input);
  }

  /**
   * Formats the given content.
   * 
   * @param input The unformatted document.
   * @param document The document from which the comments are collected.
   * @return the formatted content.
   * 
   * @throws PrettyPrintException2 if the content is not correct.
   */
  public static String format(Reader input, SyntaxDocumentBase document) throws PrettyPrintException2 {
    // The Jackson tree keeps no comments. Comments are therefore collected from the source
    // document as child-index paths and reinserted into a re-lexed copy of the output. The output
    // uses "\n" line feeds and the document's tab string per level.
    PrettyPrintException2 toThrow = null;
    try {
      JsonMapper jsonMapper = JsonMapperConfig.prettyMapperBuilder().build();
      JsonNode tree = readTreeFromReader(input, jsonMapper);
      
      CommentBlock[] commentBlocks = collectComments(document);
      DefaultIndenter indenter = new DefaultIndenter()
          .withLinefeed("\n")
          .withIndent(document.computeTabString());
      ObjectWriter writer = jsonMapper.writer(
          new DefaultPrettyPrinter().withObjectIndenter(indenter).withArrayIndenter(indenter));
      String formatted = writer.writeValueAsString(tree);
      
      if (commentBlocks != null && commentBlocks.length > 0) {
        TokenMarkedDocument formattedDoc = new TokenMarkedDocument(new JSON5LexerTokenMarker(), false, true) {
          // Inserted comments use the same indent unit as the pretty printer.
          @Override
          public String computeTabString() {
            return document.computeTabString();
          }
        };
        
        try {
          formattedDoc.insertString(0, formatted, null);
          applyComments(formattedDoc, commentBlocks);
          formatted = formattedDoc.getText(0, formattedDoc.getLength());
        } catch (BadLocationException e) {
          // formatted still holds the output without comments here.
          log.warn(e.getMessage(), e);
        }
      }
      return formatted;
    } catch (JsonParseException e) {
      // JsonParseException and MismatchedInputException are both IOExceptions, so they must be
      // caught before the general case. Jackson's line and column are kept, while -1, -1 marks an
      // error with no location.
      JsonLocation location = e.getLocation();
      toThrow = new PrettyPrintException2(
          JsonMessages.simplifyMessage(e.getMessage()),
          location.getLineNr(),
          location.getColumnNr());
      toThrow.initCause(e);
    } catch (MismatchedInputException e) {
      JsonLocation location = e.getLocation();
      toThrow = new PrettyPrintException2(
          "Content encountered after end of top level JSON Object",
          location.getLineNr(),
          location.getColumnNr()
          );
      toThrow.initCause(e);
    } catch (IOException e) {
      toThrow = new PrettyPrintException2(
          JsonMessages.simplifyMessage(e.getMessage()),
          -1, -1);
      toThrow.initCause(e);
    }
    // This is reached only through one of the catches, so toThrow is never null here.
    throw toThrow;
  }

  /**
   * Adds comments to the document.
   *
   * @param formattedDoc The formatted document.
   * @param commentBlocks Comments to move.
   */
  private static void applyComments(TokenMarkedDocument formattedDoc, CommentBlock[] commentBlocks) {
    if (commentBlocks != null && commentBlocks.length > 0) {
      // To place the comments in the document.
      LiveTreeModel tree = formattedDoc.getLiveTreeModel();
      
      try {
        for (int i = 0; i < commentBlocks.length; i++) {
          CommentBlock block = commentBlocks[i];
          // All but the last path index select the parent; the last index is the comment's
          // position among that parent's children.
          ITokenItem itemForPath = findItemByPath(tree, block.path);
          
          int insertIndexInParent = block.path[block.path.length - 1];
          
          String lineIndent = getLineIndent(formattedDoc, itemForPath);
          int childCount = tree.getChildCount(itemForPath);
          if (childCount > 0) {
            // We have insert somewhere between the children.
            boolean insertAfter = insertIndexInParent > 0 && block.isLineCommentAttached();
            ITokenItem child = tree.getChild(itemForPath, insertIndexInParent - (insertAfter ? 1 : 0));
            if (child != null) {
              int insertReferenceOffset;
              if (insertAfter) {
                // Item lines are zero-based and document lines one-based, hence + 1.
                ITokenItem lineItem = child;
                if (child instanceof CollectionTokenItem && ((CollectionTokenItem) child).getEndItem() != null) {
                  // A nested object or array ends on the line of its closing bracket.
                  lineItem = ((CollectionTokenItem) child).getEndItem();
                }
                insertReferenceOffset = formattedDoc.getOffsetOfLineEnd(lineItem.getLine() + 1)
                    - formattedDoc.getDefaultLineDelimiter().length();
              } else {
                insertReferenceOffset = formattedDoc.getOffsetOfLineStart(child.getLine() + 1) + child.getColumn();
              }
              
              formattedDoc.insertString(
                  insertReferenceOffset,
                  insertAfter
                      ? " " + block.text
                      // Compute the place to insert the values. Take into account if we have an object or an array.
                      // The virtual parents for first level elements has the indent at the last line.
                      : block.text + '\n' + lineIndent + (itemForPath.isVirtual() ? "" : formattedDoc.computeTabString()),
                  null);
            } else {
              // We can't find this item. Place it after the previous one.
              
              ITokenItem previousChild = tree.getChild(itemForPath, insertIndexInParent - 1);
              // With no child at the index, the comment follows the previous child, or that
              // collection's end item. With no previous child either, the comment is
              // dropped.
              if (previousChild != null) {
                int insertReferenceOffset = formattedDoc.getOffsetOfLineStart(previousChild.getLine() + 1) +
                    previousChild.getColumn() + previousChild.getLength();
                if (previousChild instanceof CollectionTokenItem) {
                  ITokenItem lastChild = ((CollectionTokenItem) previousChild).getEndItem();
                  if (lastChild != null) {
                    insertReferenceOffset = formattedDoc.getOffsetOfLineStart(lastChild.getLine() + 1) +
                        lastChild.getColumn() + lastChild.getLength();
                  }
                }
                
                formattedDoc.insertString(insertReferenceOffset,
                    '\n' + lineIndent + (itemForPath.isVirtual() ? "" : formattedDoc.computeTabString()) + block.text, null);
              }
            }
          } else if (itemForPath instanceof ContainerItem) {
            // There are no children but we still have a collection token value. Put the comments inside.
            ContainerItem container = (ContainerItem) itemForPath;
            ITokenItem matchingTokenItem = container.getMatchingTokenItem();
            if (matchingTokenItem != null) {
              // We have something like this: { // the start of the array
              //    <| place the comment here> Replace this content
              // }
              int startReplaceOffset = formattedDoc.getOffsetOfLineStart(container.getEndLine() + 1) + container.getEndColumn();
              formattedDoc.replace(
                  startReplaceOffset,
                  formattedDoc.getOffsetOfLineStart(matchingTokenItem.getLine() + 1) + matchingTokenItem.getColumn() - startReplaceOffset,
                  '\n' + lineIndent + formattedDoc.computeTabString() + block.text + '\n' + lineIndent,
                  null);
            } 
          }
        }
      } catch (BadLocationException e) {
        // A failed insertion stops the loop; comments already inserted remain.
        log.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * Finds the exact indent from the beginning of the line that this item starts.
   *
   * @param formattedDoc The computed document.
   * @param itemForPath The item that has the line indent.
   * 
   * @return the exact actual indent for the given item.
   * @throws BadLocationException When the item's line is not in the document.
   */
  private static String getLineIndent(TokenMarkedDocument formattedDoc, ITokenItem itemForPath)
      throws BadLocationException {
    String lineIndent = "";
    if (itemForPath != null) {
      // The indent is the line text before the item's column; a null item gives "".
      lineIndent = formattedDoc.getLineText(itemForPath.getLine() + 1).toString()
          .substring(0, itemForPath.getColumn());
    }
    return lineIndent;
  }

  /**
   * @param tree The tree model.
   * @param path The path of the parent.
   * 
   * @return the element identified by the given path, without its last index.
   */
  private static ITokenItem findItemByPath(LiveTreeModel tree, int[] path) {
    ITokenItem current = tree.getRootItem();
    // An empty or one-element path returns the root.
    for (int i = 0; i < path.length - 1; i++) {
      // Iterate to the last element to place the comment.
      current = tree.getChild(current, path[i]);
    }
    
    return current;
  }

  /**
   * Finds the comments from the editor.
   * 
   * @param document Tree to inspect.
   * @return the array of comment blocks placed in the document.
   */
  private static CommentBlock[] collectComments(SyntaxDocumentBase document) {
    List<CommentBlock> comments = new ArrayList<>();
    
    LiveTreeModel treeModel = document.getLiveTreeModel();
    if (treeModel != null) {
      TokenItemIterator tokenItemIterator = new TokenItemIterator(treeModel, 0);
      ITokenItem prev = null;
      while (tokenItemIterator.hasNext()) {
        ITokenItem next = tokenItemIterator.next();
        if(next.getType() == JsonTokenFactory.TYPE_COMMENT) {
          String commentValue = next.getValue();
          if (commentValue.startsWith("//")) {
            // This comment block will be single line displayed.
            comments.add(new CommentBlock(commentValue, buildItemPath(treeModel, next, new int[0]),
                prev != null && prev.getLine() == next.getLine()));
          } else if (commentValue.startsWith("/*")) {
            // If we have a block comment in the document.
            // We could have:
            // - a block comment placed in the middle of the document
            // - the top comment block of the document.
            // In both cases we basically need to put it as it is(if declared with the start comment syntax.)
            comments.add(new CommentBlock(commentValue, buildItemPath(treeModel, next, new int[0]), false));
          } else if (!comments.isEmpty()) {
            // This is a block comment on multiple lines.
            CommentBlock last = comments.get(comments.size() - 1);
            last.appendText(commentValue);
          }
        }
        
        prev = next;
      }
    }
    
    return comments.toArray(new CommentBlock[0]);
  }
  
  /**
   * Computes the path to the node.
   * 
   * @param treeModel The tree model where we should search.
   * @param next The current token item.
   * @param childrenIndex The index in the children array of it's parent
   * 
   * @return the full path to the element.
   */
  private static int[] buildItemPath(LiveTreeModel treeModel, ITokenItem next, int[] childrenIndex) {
    // Each level prepends the item's index in its parent until an item has no parent; the root
    // adds no index. Example: child 3 of the root's child 1 gives [1, 3].
    ITokenItem parent = next.getParent();
    if (parent != null) {
      int[] children2 = new int[childrenIndex.length + 1];
      if (childrenIndex.length > 0) {
        System.arraycopy(childrenIndex, 0, children2, 1, childrenIndex.length);
      }
      children2[0] = treeModel.getIndexOfChild(parent, next);
      return buildItemPath(treeModel, parent, children2);
    }
    
    return childrenIndex;
  }

  /**
   * Used to hold the comment block from the original source.
   */
  private static class CommentBlock {

    /**
     * The text inside the comment.
     */
    private String text = null;
    
    /**
     * The path to the element to which the comment line belongs to.
     */
    private int[] path = null;
    
    /**
     * Whether the comment is on the same line as the previous item.
     */
    private boolean attachedToPrevious = false;
    
    /**
     * Constructor.
     * 
     * @param text The comment text.
     * @param path The object path.
     * @param isSingleLine <code>true</code> if the comment is on the same line as the previous item.
     */
    public CommentBlock(String text, int[] path, boolean isSingleLine) {
      this.text = text;
      this.path = path;
      this.attachedToPrevious = isSingleLine;
    }
    
    /**
     * Appends the following text to the comment block.
     * 
     * @param toAppend The text that should be concatenated to {@link #text}.
     */
    public void appendText(String toAppend) {
      text += toAppend;
    }
    
    /**
     * @return <code>true</code> if this comment is a single line comment placed
     * on the same line as the previous item or <code>false</code> otherwise.
     * When it's a block comment it will always return <code>false</code>.
     */
    public boolean isLineCommentAttached() {
      // The // prefix is also required, so a block comment is never reported as attached.
      return this.attachedToPrevious && this.text.startsWith("//");
    }
    
    @Override
    public String toString() {
      return text + " - " + Arrays.toString(path);
    }
  }
}
