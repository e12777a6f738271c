package ro.dalvetec.ecss.dita.reference;

/**
 * The key references model.
 */
public interface KeyReferencesModel {
}
