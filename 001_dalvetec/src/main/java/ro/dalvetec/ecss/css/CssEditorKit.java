package ro.dalvetec.ecss.css;

/**
 * The css editor kit.
 */
public interface CssEditorKit {
}
