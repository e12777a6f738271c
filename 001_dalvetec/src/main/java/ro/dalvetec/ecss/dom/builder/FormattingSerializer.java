package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The formatting serializer.
 */
public class FormattingSerializer extends AntNameUtil {
}
