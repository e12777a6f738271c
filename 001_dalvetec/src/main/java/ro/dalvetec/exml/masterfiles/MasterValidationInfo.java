package ro.dalvetec.exml.masterfiles;

/**
 * The master validation info.
 */
public interface MasterValidationInfo {
}
