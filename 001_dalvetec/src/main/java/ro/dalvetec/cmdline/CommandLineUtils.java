package ro.dalvetec.cmdline;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamValueExpander;

/**
 * Command line utility methods.
 */
public final class CommandLineUtils {
  /**
   * Quote string.
   */
  private static final String QUOTE = "\"";
  /**
   * Escaped double quote.
   */
  private static final String ESCAPED_QUOTE = "${DOUBLE_QUOTE}";
  
  /**
   * Constructor.
   */
  private CommandLineUtils() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Escape double quotes if they are already present.
   * 
   * @param str Input string.
   * @return Escaped string.
   */
  public static String escapeQuotes(String str) {
    if (str != null) {
      // For example a"b becomes a${DOUBLE_QUOTE}b, which survives splitting as one ordinary hunk.
      str = str.replace(QUOTE, ESCAPED_QUOTE);
    }
    return str;
  }

  /**
   * Unescape double quotes.
   * 
   * @param str Input string.
   * @return Unescaped string.
   */
  private static String unescapeQuotes(String str) {
    if (str != null) {
      str = str.replace(ESCAPED_QUOTE, QUOTE);
    }
    return str;
  }

  /**
   * Split the command line into hunks, using spaces as separators.
   * 
   * @param cmd The command to split.
   * @param quoteAware When <code>true</code> then it is aware of the quote usage, <code>false</code> otherwise.
   * @return The split command line in hunks.
   */
  public static String[] splitCommandLine(final String cmd, boolean quoteAware){
    List<String> args = new ArrayList<String>();
    
    final int INSIDE_HUNK = 0;
    final int INSIDE_QUOTE = 1;
    
    // Hunks are separated by spaces, except when included in quotes
    // Quotes are processed
    int state = INSIDE_HUNK;
    StringBuilder sb = new StringBuilder();
    // Spaces end a hunk only outside quotes. Quotes toggle the state and are dropped when
    // quoteAware. With quoteAware, a "b c" d gives [a, b c, d]; without it, the quotes are kept:
    // [a, "b c", d].
    for(int i = 0; i < cmd.length(); i++) {
      char c = cmd.charAt(i);
      // Skip current char
      boolean skipChar = false;
      
      if(state == INSIDE_HUNK) {
        if(c == ' '){
          // End of current hunk
          if(sb.length() != 0) {
            // Quotes are restored only after the hunk is complete, so restored quotes never change
            // how the line is split.
            args.add(unescapeQuotes(sb.toString()));
            sb.setLength(0);
          } 
          
          skipChar = true;
        } else if (c == '"') {
          // Start of a quoted part 
          state = INSIDE_QUOTE;
          skipChar = quoteAware;
        }
      } else if(state == INSIDE_QUOTE){ 
          if(c == '"') {
            state = INSIDE_HUNK;
            skipChar = quoteAware;
          }
      }      
      
      if(!skipChar) {
       // A caret keeps a following quote or caret literally, and the i++ stops that quote from
       // toggling the quote state. A caret before any other character, or at the end, is dropped.
       if(c == '^') {
          if(i + 1 < cmd.length()) {
            char next = cmd.charAt(i + 1);
            if(next == '"'  || next == '^') {
              sb.append(next);
              i++; // Skip next
            }
          }
        } else {
          sb.append(c);
        }
      }
    }
    
    // Possibly last hunk
    if(sb.length() > 0) {
      args.add(unescapeQuotes(sb.toString()));
    }
    
    // An empty command, or one made only of spaces, gives an empty array.
    return args.toArray(new String[0]);
  }
  
  /**
   * Expand the command line variables, in order of their addition.
   * 
   * @param cmd The command to expand.
   * @param vars The variables to expand, mapped by their expression.
   * @param quoteAware When <code>true</code>, values containing spaces are quoted.
   * 
   * @return The expanded command.
   */
  static String expandCmdLineVariables(String cmd, Map<String, EditorVariableValue> vars, boolean quoteAware) 
      throws CancelledException {
    
    // Command to expand
    String out = cmd;
    // With no variables the method returns at once, so the editor-variable pass below is skipped
    // too.
    if (vars == null) {
      return out;
    } 
    
    // Variables are replaced in the map's iteration order. A value may contain text that a later
    // variable then matches.
    for(Map.Entry<String, EditorVariableValue> entry : vars.entrySet()) {
      final String variable = entry.getKey();
      
      String value = entry.getValue().expand();
      String replacement;
      // Matching ignores case. The search resumes after the inserted replacement, so a value
      // containing its own variable is not expanded again.
      for(int idx = out.toLowerCase().indexOf(variable.toLowerCase()); 
         idx != -1; 
         idx = out.toLowerCase().indexOf(variable.toLowerCase(), idx + replacement.length())) {
        
        // Check for space
        boolean spaceBefore = idx == 0 || out.charAt(idx - 1) == ' ';
        boolean spaceAfter = idx + variable.length() == out.length() 
          ||  (out.charAt(idx + variable.length()) == ' ');
        
        // Check if contains spaces, must use quotes in it then
        replacement = quoteAware && value.indexOf(' ') != -1 
            && spaceBefore && spaceAfter 
            ? QUOTE + value + QUOTE : value;
        String suff = out.substring(idx + variable.length(), out.length());
        out = new StringBuilder(out.substring(0, idx))
          .append(replacement).append(suff).toString();
      }
    }
    
    URL editedURL = null;
    // Also expand editor variables
    if (ApplicationContext.getInstance() != null
        && ApplicationContext.getInstance().getEditorManager() != null
        && ApplicationContext.getInstance().getEditorManager().getCurrentEditor() != null) {
        editedURL = ApplicationContext.getInstance().getEditorManager().getCurrentEditor().getUrl();
    }
    
    // Remaining editor variables are resolved against the current editor's URL, or against null
    // when no editor is open.
    return ParamValueExpander.expand(out, editedURL==null ? null : editedURL.toString(), false);
  }

}
