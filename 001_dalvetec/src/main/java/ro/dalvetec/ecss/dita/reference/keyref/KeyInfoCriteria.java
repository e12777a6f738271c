package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The key info criteria.
 */
public interface KeyInfoCriteria {
}
