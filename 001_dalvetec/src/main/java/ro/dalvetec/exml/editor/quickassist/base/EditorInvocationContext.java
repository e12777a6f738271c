package ro.dalvetec.exml.editor.quickassist.base;

import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistInvocationContext;

/**
 * Where quick assist is asked for: an offset of an editor page.
 */
public interface EditorInvocationContext extends IQuickAssistInvocationContext<EditorPage> {
}
