package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * The creation source.
 */
public interface CreationSource {
}
