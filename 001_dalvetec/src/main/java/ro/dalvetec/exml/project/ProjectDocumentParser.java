package ro.dalvetec.exml.project;

/**
 * The project document parser.
 */
public class ProjectDocumentParser {
}
