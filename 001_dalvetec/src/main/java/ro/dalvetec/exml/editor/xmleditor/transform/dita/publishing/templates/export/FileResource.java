package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

/**
 * A resource represents a file pointed to by a source file and a target path.
 * The source is located on the file system.
 * The target path is relative.
 * 
 * <p>When exporting, the attributes of this resource are used to copy it
 * to the desired location.</p>
 *
 * 
 * @see java.io.FileInputStream
 * @see java.io.File
 *
 */
public class FileResource extends ExportResource {

	/**
	 * The source file.
	 */
  private final File file;

  /**
   * Constructor.
   * 
   * @param file The source file.
   * @param outputPath The relative resource output path.
   * @param owner The resource export owner.
   */
	public FileResource(File file, String outputPath, ContextPersistable owner) {
	  // The archive-relative output path, not the source file, decides equality. Two files with
	  // the same output path are one resource, so in TemplateArchiver's HashSet the first one
	  // added is kept.
	  super(outputPath, owner);
		this.file = file;
	}

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export.ExportResource#openStream()
   */
  @Override
  public InputStream openStream() throws IOException {
    // FileInputStream throws FileNotFoundException when the file is missing or is a directory. The
    // caller closes the stream.
    return new FileInputStream(file);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export.ExportResource#getDisplayPath()
   */
  @Override
  public String getDisplayPath() {
    // Errors show the source file on disk, not the path inside the archive.
    return file.getAbsolutePath();
  }

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return String.format("ExportFileResource [source=%s, destinationPath()=%s]", file, getPath());
	}

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export.ExportResource#getLocation()
   */
  @Override
  public String getLocation() {
    // Stays null if the file URI cannot be turned into a URL.
    String location = null;
    try {
      location = file.toURI().toURL().toString();
    } catch (MalformedURLException e) {
      // ignore resource path
    }
    return location;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export.ExportResource#isAvailable()
   */
  @Override
  public boolean isAvailable() {
    // exists() is also true for a directory. Such a resource passes addResource but fails later in
    // openStream, which copyResource reports.
    return file.exists();
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export.ExportResource#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export.ExportResource#hashCode()
   */
  @Override
  public int hashCode() {
    return super.hashCode();
  }
}
