package ro.dalvetec.exml.editor.persistance.patcher;

/**
 * The patch field util.
 */
public interface PatchFieldUtil {
}
