package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The tooltip icon source.
 */
public class TooltipIconSource {
}
