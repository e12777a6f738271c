package ro.dalvetec.ecss.webapp.access;

/**
 * The attributes of a document's editing session (the key scope stack and the options it was
 * opened with), under the name the document model builder uses.
 */
public class DocumentContext extends SessionAttributes {
}
