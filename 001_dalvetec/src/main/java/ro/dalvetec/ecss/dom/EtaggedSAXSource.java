package ro.dalvetec.ecss.dom;

/**
 * The etagged sax source.
 */
public class EtaggedSAXSource {
}
