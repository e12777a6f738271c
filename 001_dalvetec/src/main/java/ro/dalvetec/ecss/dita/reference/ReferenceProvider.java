package ro.dalvetec.ecss.dita.reference;

import java.util.List;

/**
 * Reference results provider.
 * @param <T> the type of the returned results
 */
public interface ReferenceProvider<T> {
    /**
     * Gets the list of all items
     * 
     * @return All items.
     */
    List<T> getAllItems();
    /**
     * Returns the selected item.
     * 
     * @return The selected item.
     */
    T getSelectedItem();
    
    /**
     * Returns the filtered items
     * 
     * @return The filtered items
     */
    List<T> getMatchingItems();
    
    /**
     * Resets the provider
     */
    void reset();
}
