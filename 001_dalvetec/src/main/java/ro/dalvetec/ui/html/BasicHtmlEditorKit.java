package ro.dalvetec.ui.html;

/**
 * The basic html editor kit.
 */
public class BasicHtmlEditorKit {
}
