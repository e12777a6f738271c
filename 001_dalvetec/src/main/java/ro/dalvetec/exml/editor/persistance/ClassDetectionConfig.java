package ro.dalvetec.exml.editor.persistance;

/**
 * The class detection config.
 */
public class ClassDetectionConfig {
}
