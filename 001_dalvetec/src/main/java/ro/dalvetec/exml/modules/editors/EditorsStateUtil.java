package ro.dalvetec.exml.modules.editors;

/**
 * The editors state util.
 */
public class EditorsStateUtil {
}
