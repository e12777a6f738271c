package ro.dalvetec.template;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Pattern;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamValueExpander;
import ro.dalvetec.io.ReaderProvider;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.editorvars.XPathEditorVariables;

/**
 * Template editor variables expander.
 */
public final class TemplateContentExpander {
  
  /**
   * Create hidden constructor for utility class.  
   */
  private TemplateContentExpander() {
  
	  // Not meant to be instantiated.
  }

  /**
   * Expand content .
   * 
   * @param contentReader Template content reader.
   * @param templateLoc Template location.
   * @param expandVariables <code>true</code> when we need to expand variables.
   * @param ControlModes <code>true</code> if we need to use the control mode.
   * @return {@link TemplateContentInfo} with expanded content.
   * 
   * @throws IOException If an IO error occurs.
   * @throws CancelledException User cancelled operation.
   */
  public static TemplateContentInfo expandContent(
      Reader contentReader, 
      String templateLoc, 
      final boolean expandVariables, 
      boolean ControlModes) 
      throws IOException, CancelledException {
    // The whole template is read into memory before expansion.
    StringBuilder buf = IOUtil.read(contentReader);
    final String s = buf.toString();
     String content = s;
     if (expandVariables) {
           // XPath variables are evaluated against the unexpanded text. The context is cleared in
           // finally, even when expansion fails or is cancelled.
           XPathEditorVariables.setXPathContext(new ReaderProvider() {
            @Override
            public Reader createReader() throws IOException {
              return new StringReader(s);
            }
          });

      try {
        // ControlModes selects the parameter value expander instead of plain editor variable
        // expansion.
        if (ControlModes) {
        	content = ParamValueExpander.expandValue(content, templateLoc, false);
        } else {
          content = EditorVariables.expandEditorVariables(content, templateLoc);
        }
      } finally {
        XPathEditorVariables.setXPathContext(null);
      }
    }
    // The offset is taken from the expanded text and is -1 without a marker. For "a${caret}b" the
    // result is "ab" with offset 1. With several markers the first one wins and every marker is
    // removed.
    int caretOffset = content.indexOf("${caret}");
    // Pattern.quote is needed because '$', '{' and '}' are regex metacharacters.
    content = content.replaceAll(Pattern.quote("${caret}"), "");
    
    return new TemplateContentInfo(content, caretOffset);
  }
}
