package ro.dalvetec.basic.io;

import java.io.File;
import java.io.FileFilter;

/** * A class to filter out hidden files and folders 
 */

public class HiddenFileFilter implements FileFilter {

    

    /** * {@inheritDoc} * @see java.io.FileFilter#accept(java.io.File) */  
    @Override
    public boolean accept(File file) {

        // What counts as hidden depends on the platform.
        return !file.isHidden();

    }

}
