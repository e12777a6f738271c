package ro.dalvetec.exml.editor.quickassist.sa;

import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistInvocationContext;

/**
 * Invocation context for an editor page.
 */
public interface SAInvocationContext extends IQuickAssistInvocationContext<EditorPage> {

}
