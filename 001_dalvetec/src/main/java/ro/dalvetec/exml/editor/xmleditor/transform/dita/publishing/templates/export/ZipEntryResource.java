package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip entry representing the gather information about a resource to be added to 
 * an archive during the template export process.
 * <p>This resource extends the abstract description for resources, see {@link ExportResource}.
 * It sources its data from an entry located into an existing archive.
 * By using this resource we can copy directly the specified entries.
 */
public class ZipEntryResource extends ExportResource {
	
	/**
	 * The zip file.
	 */
	private final ZipFile zipFile;
	
	/**
	 * The relative path inside the archive.
	 */
	private String entryPath;
	
	/**
	 * Constructor.
	 * @param zipFile The archive from which this entry is sourced.
	 * @param zipEntryPath The entry path relative to the archive.
	 * @param owner The entry owner object.
	 */
	public ZipEntryResource(ZipFile zipFile, String zipEntryPath, ContextPersistable owner) {
	  // The superclass stores the slash-normalized path, which is used for equality and as the
	  // entry name in the new archive. entryPath keeps the raw form to look up the entry in the
	  // source archive.
	  super(zipEntryPath, owner);
		this.zipFile = zipFile;
		this.entryPath = zipEntryPath;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export.ExportResource#getDisplayPath()
	 */
  @Override
  public String getDisplayPath() {
	  return this.entryPath;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export.ExportResource#openStream()
	 */
	@Override
	public InputStream openStream() throws IOException {
		// getEntry returns null for a missing entry, and getInputStream then throws. Because
		// isAvailable is always true, a missing entry surfaces only here, as an error reported by
		// TemplateArchiver.copyResource.
		ZipEntry entry = zipFile.getEntry(entryPath);
		// The stream can be read only while zipFile is still open. The caller closes the stream;
		// the ZipFile is not closed here.
		return zipFile.getInputStream(entry);
	}
	

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return String.format("ExportedZipEntry [zipEntryPath=%s]", entryPath);
	}

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export.ExportResource#getLocation()
   */
  @Override
  public String getLocation() {
    return getDisplayPath();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export.ExportResource#isAvailable()
   */
  @Override
  public boolean isAvailable() {
    // Always true, so TemplateArchiver.addResource accepts every zip entry without checking that
    // it exists.
    return true;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export.ExportResource#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // Equality still rests only on the normalized path, as in ExportResource.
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
