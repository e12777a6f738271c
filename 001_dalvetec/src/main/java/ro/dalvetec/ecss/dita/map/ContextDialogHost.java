package ro.dalvetec.ecss.dita.map;

/**
 * The context dialog host.
 */
public interface ContextDialogHost {
}
