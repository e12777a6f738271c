package ro.dalvetec.ecss.component;

/**
 * The document info.
 */
public class DocumentInfo {
}
