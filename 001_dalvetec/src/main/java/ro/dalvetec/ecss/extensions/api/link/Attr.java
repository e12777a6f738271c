package ro.dalvetec.ecss.extensions.api.link;

/**
 * The attr.
 */
public interface Attr {
}
