package ro.dalvetec.ui.html;

/**
 * The label html kit.
 */
public class LabelHtmlKit {
}
