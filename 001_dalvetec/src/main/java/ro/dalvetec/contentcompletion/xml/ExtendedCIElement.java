package ro.dalvetec.contentcompletion.xml;

/**
 * A completion element of the Author page's completion: an {@link ExtendedElement} (optional,
 * locked, minimum occurrences), under the name the Author completion actions use.
 */
public interface ExtendedCIElement extends ExtendedElement {
}
