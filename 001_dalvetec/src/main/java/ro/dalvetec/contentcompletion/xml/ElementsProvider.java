package ro.dalvetec.contentcompletion.xml;

import java.util.List;

/**
 * Provides a list of elements.
 *
 */
public interface ElementsProvider {
	
    /**
     * Returns the list of elements.
     * 
     * @return The list of elements.
     */
    public List<CIElement> getElements();
}
