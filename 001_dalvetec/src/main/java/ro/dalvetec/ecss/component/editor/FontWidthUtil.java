package ro.dalvetec.ecss.component.editor;

/**
 * The font width util.
 */
public class FontWidthUtil {
}
