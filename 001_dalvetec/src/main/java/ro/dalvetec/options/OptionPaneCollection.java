package ro.dalvetec.options;

import java.util.Iterator;
import java.util.List;

/**
 * Describes a collection of <code>OptionPane</code>.
 */
public interface OptionPaneCollection extends OptionPane {
    /**
     * Obtains a list of <code>OptionPane</code> belonging to a 
     * <code>OptionPaneCollection</code>.
     * 
     * @return List of <code>OptionPane</code> objects.
     */
    List getOptionPanes();

    /**
     * Iterator over a collection of <code>OptionPane</code> objects.
     * 
     * @return <code>Iterator</code> object over the collection of
     * <code>OptionPane</code> objects.
     */
    Iterator iterator();

    /**
     * Returns the object at the specified position in the collection of
     * <code>OptionPane</code> objects.
     * 
     * @param index		Specify the index.
     * @return			Returns the object found at this index.
     */
    Object getAt(int index);

    /**
     * Returns the index in the collection of <code>OptionPane</code> objects
     * of the first occurrence of the specified element, or -1 if
     * the collection does not contain the specified element.
     * 
     * @param obj		object to search in the collection.
     * @return 			the index of the searched object.
     */
    int indexOf(Object obj);

    /**
     * Returns the number of elements in the collection of 
     * <code>OptionPane</code> objects.
     * 
     * @return The number of elements.
     * 
     */
    int size();
    
    /**
     * Add an {@link OptionPane} object to the collection.
     */
    void add(OptionPane pane);
    
}
