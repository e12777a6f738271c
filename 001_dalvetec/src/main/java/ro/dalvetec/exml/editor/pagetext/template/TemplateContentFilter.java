package ro.dalvetec.exml.editor.pagetext.template;

/**
 * The template content filter.
 */
public class TemplateContentFilter {
}
