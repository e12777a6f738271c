package ro.dalvetec.ecss.component.editor;

/**
 * The inplace type resolver.
 */
public interface InplaceTypeResolver {
}
