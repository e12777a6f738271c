package ro.dalvetec.json;

import java.io.Reader;
import java.io.StringReader;

import javax.swing.text.BadLocationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.oxygen.JSONUtil;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.formatting.EditorLayoutInfo;
import ro.dalvetec.exml.editor.formatting.FormattingPreferences;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemList;
import ro.dalvetec.outline.json.JsonTokenFactory;

/**
 * JSON Pretty print for JSON format.
 */
public final class JsonPrettyPrinter {
	
  private JsonPrettyPrinter() {
		// NOP
	}
  
  /**
   * Exception message for non-object JSON.
   */
  public static final String NOT_OBJECT_MESSAGE = "Expected a '{' or '['";

	/**
	 * Format a JSON string using a reader and a FormattingPreferences.
	 * 
	 * @param source the string to pretty print
	 * @param prefs the formatting preferences
	 * 
	 * @return the pretty printed string.
   *         
	 * @throws PrettyPrintException2 if the JSON is malformed or is not an object or an array
	 */
	public static String formatJson(
			Reader source,
			FormattingPreferences prefs)
					throws PrettyPrintException2{
		JSONTokener jsonTokener = new JSONTokener(source);
	    Object o = null;
	    String output = null;
		try {
  		o = JSONUtil.createJsonInstance(jsonTokener, true);
  		JsonFormatSettings formatSettings = new JsonFormatSettings(prefs);
  		
      // Any other parsed value leaves output null, and that is reported below as not an object or
      // array.
      if (o instanceof JSONObject) {
        output = JSONUtil.toString(o,
            formatSettings.getIndentSize(), 
            formatSettings.isSortKeys(), 
            formatSettings.isUseTabs());
      } else if (o instanceof JSONArray) {
        output = JSONUtil.toString(o,
            formatSettings.getIndentSize(), 
            formatSettings.isSortKeys(), 
            formatSettings.isUseTabs());
      }
		} catch (JSONException ex) {
			// The JSON error message is kept, and the original exception is chained as the cause.
			PrettyPrintException2 ex2 = new PrettyPrintException2(
			    ex.getMessage());
			ex2.initCause(ex);
			throw ex2;
		}
		
    if (output == null) {
      throw new PrettyPrintException2(NOT_OBJECT_MESSAGE);
    }
    
		return output;
	}
	
  /**
   * Format a JSON string using a FormattingPreferences.
   * 
   * @param source the string to pretty print
   * @param prefs the formatting preferences
   * 
   * @return the pretty printed string.
   * 
   * @throws PrettyPrintException2 if the JSON is malformed or is not an object or an array
   */
  public static String formatJsonString(
      String source,
      FormattingPreferences prefs)
          throws PrettyPrintException2{
    return formatJson(new StringReader(source), prefs);
  }

  
  /**
   * 
   * @param document of the json
   * @param startRow first row to indent
   * @param endRow last row to indent
   * @param prefs the layout preferences
   * @return the proper identation for the json code received as parameter
   * @throws BadLocationException 
   */
	public static String indentLines(
      SyntaxDocumentBase document, 
      int startRow, int endRow, 
      EditorLayoutInfo prefs) throws BadLocationException {
		
		String indentationIncrement = indentUnit(prefs);
		StringBuilder indentedCode = new StringBuilder();
		// The starting level comes from the lines above startRow. After that it changes by at most
		// one per row.
		int requiredIndentationLevel = computeIndentLevel(document, startRow);
		
		for (int lineNumber = startRow; lineNumber <= endRow; lineNumber++) {
			// Token model lookups use lineNumber - 1, while the line text is read with lineNumber.
			ITokenItem firstNewLineTokenOnRow = document.getLiveTreeModel().getTokenItemOnLine(lineNumber - 1);
			ITokenItem tokenItem = getParentTokenItem(document, lineNumber - 1);
			if (firstNewLineTokenOnRow != null) {
				// A row whose first token is a child of the last token on the row before goes one
				// level deeper.
				if (tokenItem != null && firstNewLineTokenOnRow.getParent() == tokenItem) {
					requiredIndentationLevel = requiredIndentationLevel + 1;
				} else if (firstNewLineTokenOnRow.getType() == JsonTokenFactory.TYPE_ARRAY_END
				    || firstNewLineTokenOnRow.getType() == JsonTokenFactory.TYPE_OBJECT_END) {
					requiredIndentationLevel = requiredIndentationLevel - 1;
				}
			}
			
			// Rows are joined with "\n", and no newline is added after the last row.
			if (indentedCode.length() != 0) {
				indentedCode.append("\n");
			}
			
			String lineTextTrimmed = document.getLineText(lineNumber).toString().trim();
			// Original leading whitespace is discarded. A level of zero or below adds no
			// indentation.
			indentedCode.append(repeatIndent(indentationIncrement, requiredIndentationLevel)).append(lineTextTrimmed);
		}
		
		return indentedCode.toString();
	}
	
	/**
	 * @param document of the json
	 * @param row the row after the one whose items are searched
	 * @return the last token item on the previous row, or <code>null</code>
	 */
	private static ITokenItem getParentTokenItem(SyntaxDocumentBase document, int row) {
		TokenItemList tokenItemLst = null;
		// Looks at row - 1, so the lookup is two rows above the indented line. Rows below 1 give
		// null.
		if (row >= 1) {
			tokenItemLst = document.getLiveTreeModel().getTokenItemsOnLine(row -1);
		}
		
		ITokenItem tokenItem = tokenItemLst != null && !tokenItemLst.isEmpty() ?
				tokenItemLst.get(tokenItemLst.size() - 1) : null;
		return tokenItem;
	}
	
  /**
   * @param document the processed json/yaml
   * @param startRow starting line
   * @return the indentation for the startRow
   */
  private static int computeIndentLevel(SyntaxDocumentBase document, int startRow) {
    int indentationLevel = 0;
    // Rows 0 and 1 always start at level 0.
    if (startRow > 1) {
      LiveTreeModel model = document.getLiveTreeModel();
      // Search from bottom to top for a line that has token items
      int lineNumber = startRow - 2;
      while (model.getTokenItemsOnLine(lineNumber).isEmpty()) {
        lineNumber = lineNumber - 1;
        if (lineNumber < 0) {
          return 0;
        }
      }
      
      ITokenItem tokenItem = model.getTokenItemOnLine(lineNumber);
      
      // Each step up the parent chain adds one level, except a step where the current token's
      // matching token is its parent.
      while (tokenItem.getParent() != null) {
        if (tokenItem.getMatchingTokenItem() != tokenItem.getParent()) {
          indentationLevel = indentationLevel + 1;
        }
        tokenItem = tokenItem.getParent();
      }
    }
    return indentationLevel;
  }

  
  /**
   * @param indent the indentation unit
   * @param indentationLevel how many times the unit is repeated
   * @return the indentation string
   */
	private static String repeatIndent(String indent, int indentationLevel) {
		StringBuilder indentation = new StringBuilder();
		for (int i = 0; i < indentationLevel; i++) {
			indentation.append(indent);
		}
		return indentation.toString();
	}

	/**
	 * @param prefs the formatting preferences
	 * @return the indent based on the preferences.
	 */
	private static String indentUnit(EditorLayoutInfo prefs) {
		// A tab unit is used unless spaces are preferred. An indent size of 0 gives an empty unit
		// and so no indentation.
		String spaces = "\t";
		if ( ! prefs.isIndentWithTabs() ) {
			int length = prefs.getIndentSize();
			StringBuffer buff = new StringBuffer(length);
			for (int i = 0; i < length; i++) {
				buff.append(" ");
			}
			spaces = buff.toString();
		}
		return spaces;
	}

}
