package ro.dalvetec.ecss.component.editor;

/**
 * The renderer size util.
 */
public class RendererSizeUtil {
}
