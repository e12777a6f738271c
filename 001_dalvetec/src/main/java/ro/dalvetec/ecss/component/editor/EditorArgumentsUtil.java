package ro.dalvetec.ecss.component.editor;

/**
 * The editor arguments util.
 */
public class EditorArgumentsUtil {
}
