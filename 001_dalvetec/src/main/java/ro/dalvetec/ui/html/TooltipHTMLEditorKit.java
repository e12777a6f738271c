package ro.dalvetec.ui.html;

/**
 * The tooltip htmleditor kit.
 */
public class TooltipHTMLEditorKit {
}
