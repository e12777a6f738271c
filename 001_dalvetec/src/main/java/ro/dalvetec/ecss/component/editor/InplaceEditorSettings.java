/*
 * Supplies editor settings read from global options and from inplace context arguments, and builds
 * a completion handler for inplace editing. The handler forwards schema queries to the document's
 * author schema manager. Before forwarding, it places the element stack found at the edited
 * element beneath the stack of each query context, so completions are computed as if the edited
 * text sat within the edited element.
 */
package ro.dalvetec.ecss.component.editor;

import java.util.List;
import java.util.Stack;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.DefaultCompletionHandler;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaManager;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.exml.options.Options;

public class InplaceEditorSettings {
  /**
   * The Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(InplaceEditorSettings.class.getName());
  
  /**
   * Size of an indent.
   * 
   * @return Size of an indent.
   */
    public static int getIndentSize() {
      // Any value of zero or less falls back to an indent of 4.
      int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
      if (indentSize <= 0) {
        indentSize = 4;
      }
      return indentSize;
    }

    /**
     * Check to use tabs when indenting.
     * 
     * @return <code>true</code> if use tabs.<code>false</code> if will insert spaces instead of tabs
     */
    public static boolean useTabs() {
      return Options.getInstance().getBooleanProperty("editor.use.tabs");
    }

    /**
     * Check if the TAB will indent(move several spaces to the right) or if will move the cursor.
     * @param context The edit context.
     * 
     * @return <code>true</code> if the TAB will indent.
     */
    public static boolean shouldIndentOnTab(AuthorInplaceContext context){
      // The argument is a string; when it is absent, indenting on TAB is on.
      String indentOnTab = (String)context.getArguments().get("indentOnTab");
      boolean bIndent = true;
      if (indentOnTab != null) {
        // Boolean.valueOf gives true only for "true" ignoring case, so any other text, such as
        // "yes", turns indenting off.
        bIndent = Boolean.valueOf(indentOnTab).booleanValue();
      }
      return bIndent;
    }

    /**
     * Creates a completion provider.
     * 
     * @param context The context.
     */
    public static SchemaManager createCompletionProvider(final AuthorInplaceContext context)
    {
      // The schema manager is read once, when the provider is created, and the context must have
      // an author access.
      final AuthorSchemaManager schemaManager = context.getAuthorAccess().getDocumentController().getAuthorSchemaManager();
      
      DefaultCompletionHandler cp = new DefaultCompletionHandler()
      {

        @Override
        public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext rawContext) {
          // Each schema query has its context's stack extended before it is delegated to the
          // schema manager.
          addElementStack(rawContext);
          return schemaManager.whatElementsCanGoHere(rawContext);
        }
        
        @Override
        public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext rawContext) {
          addElementStack(rawContext);
          return schemaManager.whatAttributesCanGoHere(rawContext);
        }
        
        @Override
        public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext rawContext) {
          addElementStack(rawContext);
          return schemaManager.whatPossibleValuesHasAttribute(rawContext);
        }
        
        @Override
        public List<CIValue> getPossibleValues(Context lookingForContext) {
          addElementStack(lookingForContext);
          // Possible values go to the superclass logic after the stack is extended.
          return super.getPossibleValues(lookingForContext);
        }

        @Override
        public List<CIElement> getAllowedElements() {
          try {
            // Allowed elements are computed at one past the edited element's start offset, and
            // null is returned if that offset is invalid.
            WhatElementsCanGoHereContext rawContext = schemaManager.createWhatElementsCanGoHereContext(
                context.getElem().getStartOffset() + 1
            );
            return schemaManager.whatElementsCanGoHere(rawContext);
          } catch (BadLocationException e) {
            log.error(e.getMessage(), e);
          }
          return null;
        }
        
        /**
         * Prepends the element stack of the edited element to the stack of the given context.
         */
        private void addElementStack(Context rawContext) {
            try {
                WhatElementsCanGoHereContext whatELementCanGoHereCtx = schemaManager.createWhatElementsCanGoHereContext(
                    context.getElem().getStartOffset() + 1
                );
                // The stack of the new context is the base, and the query's entries are added
                // after it. For example, a base [a, b] and a query stack [c] give [a, b, c].
                Stack elementStack = whatELementCanGoHereCtx.getElementStack();
                elementStack.addAll(rawContext.getElementStack());
                rawContext.setElementStack(elementStack);
                
              } catch (BadLocationException e) {
                // On failure the query context's stack is left unchanged.
                log.error(e.getMessage(), e);
              }
        }
        
      };      
      return cp;  
    }
}
