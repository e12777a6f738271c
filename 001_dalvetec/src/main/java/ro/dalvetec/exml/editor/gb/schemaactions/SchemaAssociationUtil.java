package ro.dalvetec.exml.editor.gb.schemaactions;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.json.JsonTokenFactory;
import ro.dalvetec.outline.tokens.TokenFactory;

/**
 * Utility class for doing things with schema association.
 */
public class SchemaAssociationUtil {
  
  /**
   * Translator for messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * No instances; only static helpers.
   */
  private SchemaAssociationUtil(){}
  
  /**
   * Get the position of the $schema key for JSON.
   * 
   * @param document 
   *          The document.
   *
   * @return The offset where the schema reference goes and the length of the 
   *    existing schema value (-1 if there is none).
   */
  public static int[] getJsonSchemaPosition(SyntaxDocumentBase document) {
    // Holds line, column and value length. While the first entry is -1 the method returns {-1,
    // -1}.
    List<Integer> result = Stream.of(-1, -1, -1).collect(Collectors.toList());
    int position = -1;
    int length = -1;
    if (document != null) {
      // Get the live model parser information.
      LiveTreeModel tree = document.getLiveTreeModel();
  
      // Get the child tokens.
      ITokenItem root = tree.getRoot();
      
      // Only an object root gets a position; any other root leaves the result at {-1, -1}.
      if (root.getValue().equals("{")) {
        // Find the schema position and length
        boolean hasKey = false;
        for (ITokenItem child : tree.getChildren(root)) {
          if (child.getType() == JsonTokenFactory.TYPE_VALUE 
              && "$schema".equals(child.getName())) {
            ITokenItem matchingTokenItem = child.getMatchingTokenItem();
            if (matchingTokenItem == null) {
              // No value for this key, look further
              continue;
            }
            result.clear();
            
            // The token line is shifted by one before getOffsetOfLineStart. The column skips the
            // opening quote and the length drops both quotes, so a value "a.json" of length 8
            // gives 6 characters to replace.
            result.add(matchingTokenItem.getLine() + 1);
            // Just after the quote
            result.add(matchingTokenItem.getColumn() + 1);
            // Just before the second quote
            result.add(matchingTokenItem.getLength() - 2);
            
            hasKey = true;
            break;
          }
        }
        if (!hasKey) {
          result.clear();
          
          // Just after the first {
          result.add(root.getLine() + 1);
          // With no key the member goes right after the opening brace; a length of -1 marks it as
          // new.
          result.add(root.getColumn() + 1);
          result.add(-1); 
          
        }
      }
      // Compute offset based on line and column
      int lineStartOffset = -1;
      try {
        // A BadLocationException leaves lineStartOffset at -1, which also yields {-1, -1}.
        if (result.get(0) != -1) {
          lineStartOffset = document.getOffsetOfLineStart(result.get(0));
        }
      } catch (BadLocationException ignored) {
        // Ignored.
      }
      
      if (lineStartOffset == -1) {
        // Something went wrong to not get to a valid offset
      } else {
        // A line start of 120 and a column of 11 give offset 131.
        position = lineStartOffset + result.get(1);
        length = result.get(2);
      }
    }
    return new int[] {position, length};
  }
  
  /**
   * Get the position of the $schema key for YAML.
   * 
   * @param document 
   *          The document.
   *
   * @return The offset where the schema reference goes and the length of the 
   *    existing schema value (-1 if there is none).
   */
  public static int[] getYamlSchemaPosition(SyntaxDocumentBase document) {
    List<Integer> result = Stream.of(-1, -1, -1).collect(Collectors.toList());
    int position = -1;
    int length = -1;
    if (document != null) {
      // Get the live model parser information.
      LiveTreeModel tree = document.getLiveTreeModel();
  
      // Get the child tokens.
      ITokenItem root = tree.getRoot();
      // Find the schema position and length
      boolean hasKey = false;
      // Unlike JSON, no root check is made, so every document gets a position unless the line
      // lookup fails.
      for (ITokenItem child : tree.getChildren(root)) {
        if (child.getType() == TokenFactory.TYPE_KEY 
            && "$schema".equals(child.getName())) {
          ITokenItem matchingTokenItem = child.getMatchingTokenItem();
          if (matchingTokenItem == null) {
            // No value for this key, look further
            continue;
          }
          result.clear();
          
          // Column and length are used unchanged, so the whole value token is replaced.
          result.add(matchingTokenItem.getLine() + 1);
          // Start of the value
          result.add(matchingTokenItem.getColumn());
          // Length of the value
          result.add(matchingTokenItem.getLength());
          
          hasKey = true;
          break;
        }
      }
      if (!hasKey) {
        result.clear();
        
        // At the start of a line after the root
        result.add(root.getLine() + (root.isVirtual() ? 1 : 2));
        result.add(0);
        result.add(-1); 
      }
      // Compute offset based on line and column
      int lineStartOffset = -1;
      try {
        if (result.get(0) != -1) {
          lineStartOffset = document.getOffsetOfLineStart(result.get(0));
        }
      } catch (BadLocationException ignored) {
        // Ignored.
      }
      
      if (lineStartOffset == -1) {
        // Something went wrong to not get to a valid offset
      } else {
        position = lineStartOffset + result.get(1);
        length = result.get(2);
      }
    }
    return new int[] {position, length};
  }
  
  /**
   * Get the associate title.
   * 
   * @param status Additional information to add.
   * 
   * @return The title.
   */
  public static String getAssociateTitle(String status) {
    return messages.getString("Associate_schema") + " - " + status;
  }
}
