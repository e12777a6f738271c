package ro.dalvetec.ecss.dom.builder;

/**
 * The formatting serializer.
 */
public interface FormattingSerializer {
}
