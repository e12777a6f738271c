package ro.dalvetec.template;

import java.io.IOException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;

/**
 * Editor template that can provide its initial content.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public interface EditorTemplateWithContent extends EditorTemplate {
    
    /**
     * Returns the initial content shown in the editor.
     * 
     * @param docPath the path to the document opened in the editor, for which
     * the template will be applied.
     * 
     * @return The template information, comprising the initial contents from the
     * template location source and the position of the caret.
     */
    public TemplateContentInfo getContentInfo(String docPath) throws IOException, CancelledException;
    
    /**
     * Returns the initial content shown in the editor.
     * 
     * @param docPath the path to the document opened in the editor, for which
     * the template will be applied.
     * @param expandVars Whether the method should expand macro variables.
     * 
     * @return The template information, comprising the initial contents from the
     * template location source and the position of the caret.
     */
    public TemplateContentInfo getContentInfo(String docPath, boolean expandVars) throws IOException, CancelledException;

    /**
     * Returns the initial content shown in the editor.
     * 
     * @param docPath the path to the document opened in the editor, for which the
     * template will be applied.
     * @param expandVars Whether the method should expand variables.
     * @param expandEntities Whether the method should expand entities.
     * 
     * @return The template information, comprising the initial contents from the
     * template location source and the position of the caret.
     */
    public TemplateContentInfo getContentInfo(String docPath, boolean expandVars, boolean expandEntities) throws IOException, CancelledException;
}
