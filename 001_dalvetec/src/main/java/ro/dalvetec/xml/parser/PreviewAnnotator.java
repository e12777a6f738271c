package ro.dalvetec.xml.parser;

import java.util.List;
import java.util.Stack;

import ro.dalvetec.document.TextUtil;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Provides support for adding annotations with content preview to a list 
 * of {@link IDValue} objects.  
 */
public class PreviewAnnotator {
	
	  /** 
	   * Internationalisation
	   */
	  protected static final Translator messages = I18nSupport.getTranslator();
	  
	  /**
	   * Preview length.
	   */
	  private static final int MAX_PREVIEW_LENGTH = 100;
	  
	  /** 
	   * Stack of IDValues.
	   */
	  private Stack<List<IDValue>> listStack = new Stack<List<IDValue>>();
	
	  /** 
	   * Stack of StringBuilder objects.
	   */
	  private Stack<StringBuilder> textStack = new Stack<StringBuilder>();
	
	  /**
	   * Start a new IDValue array.
	   * 
	   * @param newIdList The new list to start appending to.
	   */
	  public void beginPreview(List<IDValue> newIdList) {
	    // A null list is still pushed so begin and end calls stay paired, but it gets no text
	    // buffer, so listStack can be deeper than textStack.
	    listStack.push(newIdList);
	    if (newIdList != null) {
	      textStack.push(new StringBuilder(0));
	    }
	  }

	  /**
	   * Collect text for the preview strings.
	   * 
	   * @param ch Character array.
	   * @param start Start index.
	   * @param length Length.
	   */
	  public void collectText(char[] ch, int start, int length) {
	    
	    if (!textStack.isEmpty()) {
	      
	      // Text is added to every open buffer, so an outer preview also holds the text of nested
	      // ones.
	      for (int i = 0, s = textStack.size(); i < s; i++) {
	        
	        StringBuilder builder = textStack.get(i);
	        
	        // The length is checked before appending, so a buffer can pass 100 by one chunk. Once
	        // it is at or past 100, later text is dropped.
	        if (builder.length() < MAX_PREVIEW_LENGTH) {
	          boolean isEmpty = true;

	          // Check if the text contains only whitespace.
	          for (int j = 0; j < length; j++) {
	            // Whitespace-only chunks are skipped. Other chunks get a leading space so adjacent
	            // chunks do not run together.
	            if (!CharacterClassifier.isWhitespace(ch[j + start])) {
	              isEmpty = false;
	              break;
	            }
	          }

	          // Append the text.
	          if (!isEmpty) {
	            builder.append(' ').append(ch, start, length);
	          }
	        }
	      }
	    }
	  }
	  /**
	   * End the current IDValue list and set the preview annotation on its values.
	   */
	  public void endPreview() {
	    
	    if (!listStack.isEmpty()) {
	      
	      // A null entry pops no text buffer, which matches beginPreview pushing none for it.
	      List<IDValue> ids = listStack.pop();
	      
	      if (ids != null && !textStack.isEmpty()) {

	        // Construct text string.
	        String previewString = textStack.pop().toString();
	        
	        previewString = TextUtil.normalizeAndCollapseWhitespace(previewString);
	        // If nothing is left after collapsing, existing annotations stay unchanged. Otherwise
	        // text "Intro" becomes the translated "Preview", then ":\n", "Intro" and "...", and
	        // the "..." is added even when nothing was cut.
	        if (previewString.length() > 0) {
	          // Append the preview text to annotations of id values.
	          previewString = messages.getString("Preview") + ":\n" + previewString + "...";
	          for (int k = 0; k < ids.size(); k++) {
	            IDValue idValue = ids.get(k);
	            idValue.setAnnotation(previewString);
	          }
	        }
	      }
	    }
	  }
}
