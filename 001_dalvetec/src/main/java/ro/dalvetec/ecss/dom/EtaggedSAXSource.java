package ro.dalvetec.ecss.dom;

/**
 * The etagged sax source.
 */
public interface EtaggedSAXSource {
}
