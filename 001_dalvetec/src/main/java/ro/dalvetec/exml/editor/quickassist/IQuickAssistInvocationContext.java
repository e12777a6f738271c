package ro.dalvetec.exml.editor.quickassist;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * An invocation context describing the invocation of computing quick assist
 * proposals.
 */
@API(type=APIType.INTERNAL, src=SourceType.PUBLIC)
public interface IQuickAssistInvocationContext<P> {
  
  /**
   * Returns the offset of the invocation.
   * 
   * @return the offset of the invocation.
   */
  int getOffset();
  
  /**
   * Returns the edit page.
   * 
   * @return the edit page.
   */
  P getEditorPage();
}
