package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import com.valtevik.publishing.template.binding.FilePublishingTemplate;
import com.valtevik.publishing.template.binding.PublishingTemplate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Archives gathered descriptor and resource files.
 * <p>Prepares the data required to create a packaged template archive.
 */
public class TemplateArchiver {

  /**
   * Messages.
   */
  protected static final Translator MESSAGES = I18nSupport.getTranslator();
  
  /**
   * The publishing template descriptor schema path.
   */
  private static final String DESCRIPTOR_SCHEMA_PATH = "schema/publishing-template-descriptor.xsd";
  
  /**
   * Logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TemplateArchiver.class.getName());

  /**
   * Write buffer size.
   */
  private static final int BUFFER_SIZE = 2048;
  
  /**
   * The export template descriptor.
   */
  private PublishingTemplate template;

  /**
   * The saved descriptor path in the archive.
   */
  private String descriptorPath;
  
  /**
   * Resources that will be archived.
   */
  private Set<ExportResource> resources = new HashSet<ExportResource>();
  
  /**
   * The archive listener; used to report 
   * errors during archiving.
   */
  protected ExportContext listener;

  /**
   * Constructor.
   * @param listener The archive listener - generates errors and warnings.
   */
  public TemplateArchiver(ExportContext listener) {
    this.listener = listener;
  }

  /**
   * Set the publishing template to use for export.
   * @param template A template descriptor instance.
   * @param descriptorPath The saved descriptor path. 
   */
  public void setDescriptor(PublishingTemplate template, String descriptorPath) {
    // Must be called before writeArchive, which dereferences the template. descriptorPath also
    // becomes the descriptor's entry name in the archive.
    this.template = template;
    this.descriptorPath = descriptorPath;
    this.template.setDescriptorRelativePath(this.descriptorPath);
  }
  
  /**
   * Add resource to the archive.
   * @param source The resource to package.
   */
  public void addResource(ExportResource source) {
    // A null source is ignored silently. A missing one is reported as a non-fatal error and
    // skipped. A resource whose path is already in the set is dropped, and the first one added is
    // kept.
    if (source != null) {
      if (source.isAvailable()) {
        resources.add(source);
      } else {
        // report that the resource does not exist
        String resourcePath = source.getDisplayPath();
        String message = MESSAGES.getString("Exported_resource_does_not_exist");
        listener.reportError(new ExportEvent(message, resourcePath, null));
      }
    }
  }

  /**
   * Generate the template archive from all added resources and 
   * descriptors.
   * 
   * @param dest The destination export archive path.
   * @param progressTracker The progress tracker to be notified 
   */
  public void writeArchive(File dest, ProgressTrackerInterface progressTracker) {
    // Set before the file is opened, so the template carries the destination even if writing
    // fails.
    this.template.setPackageRoot(dest);

    // An existing file is overwritten. Closing the ZipOutputStream finishes the archive, so an
    // IOException during close is also reported as fatal below.
    try (FileOutputStream fout = new FileOutputStream(dest);
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fout))) {
      // The descriptor is written as the first entry. writeDescriptor catches its own failures, so
      // resources are still copied after a fatal descriptor error has been reported.
      writeDescriptor(zos);

      // copy the resources
      for (ExportResource resource : this.resources) {
        copyResource(zos, resource);
      }
    } catch (IOException e) {
      String message = MESSAGES.getString("Cannot_save_template_to_archive");
      String destName = dest.getAbsolutePath();
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(message + " " + destName, e);
      }
      listener.reportFatalError(new ExportEvent(message, destName, e));
    }
  }

  /**
   * Copy and resource to the archive.
   * 
   * @param zos The destination archive stream.
   * @param resource The resource to archive.
   */
  protected void copyResource(ZipOutputStream zos, ExportResource resource) {
    byte[] buf = new byte[BUFFER_SIZE];
      try (InputStream ris = resource.openStream();
          BufferedInputStream bis = new BufferedInputStream(ris, BUFFER_SIZE);) {
        // The entry is named after the normalized relative path. A name already used, such as one
        // equal to descriptorPath, makes putNextEntry throw ZipException, which is caught and
        // reported for that resource only.
        ZipEntry entry = new ZipEntry(resource.getPath());
        // putNextEntry closes the previous entry, and closing the stream finishes the last one, so
        // no explicit closeEntry is needed.
        zos.putNextEntry(entry);
        int count;
        // read returns -1 at end of stream, and only the count bytes actually read are written.
        while ((count = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
          zos.write(buf, 0, count);
        }
      } catch (Exception e) {
        // report error with the message 'Template cannot add resource to archive'
        String message = MESSAGES.getString("Template_cannot_add_resource_to_archive");
        String resourcePath = resource.getDisplayPath();
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug(message + " " + resourcePath, e);
        }
        listener.reportError(new ExportEvent(message, resourcePath, e));
      }
    }

  /**
   * Write the descriptor to the archive.
   * 
   * @param zos The archive stream (output).
   */
  private void writeDescriptor(ZipOutputStream zos) {
    try {
      JAXBContext jaxbCtx = JAXBContext.newInstance(FilePublishingTemplate.class);
      Marshaller marshaller = jaxbCtx.createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      // If the schema could not be loaded, loadSchema has already reported a non-fatal error and
      // the descriptor is marshalled without validation. With a schema set, an invalid descriptor
      // makes marshal throw a JAXBException, reported below as fatal.
      Schema loadSchema = loadSchema();
      if (loadSchema != null) {
        marshaller.setSchema(loadSchema);
      }

      ZipEntry entry = new ZipEntry(descriptorPath);
      zos.putNextEntry(entry);

      // The descriptor entry is left open and is closed by the next putNextEntry or by the final
      // close.
      marshaller.marshal(this.template, zos);
    } catch (IOException | JAXBException e) {
      // report fatal error with the message 'Template cannot create descriptor'
      String message = MESSAGES.getString("Template_cannot_create_descriptor");
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(message + " " + descriptorPath, e);
      }
      listener.reportFatalError(new ExportEvent(message, descriptorPath, e));
    }
  }

  /**
   * Load the schema.
   * @return loaded {@link Schema} to be used in marshaller.
   */
  private Schema loadSchema() {
    // The schema is reloaded on every write. null is returned whenever loading fails.
    Schema loadSchema = null;
    ClassLoader classLoader = this.getClass().getClassLoader();
    // getResourceAsStream returns null when the schema is not on the class path.
    // try-with-resources accepts a null resource and skips closing it.
    try (InputStream schemaStream = classLoader.getResourceAsStream(DESCRIPTOR_SCHEMA_PATH);) {
      InputSource input = new InputSource(schemaStream);
      String xmlSchemaLang = XMLConstants.W3C_XML_SCHEMA_NS_URI;
      SchemaFactory factory = SchemaFactory.newInstance(xmlSchemaLang);
      loadSchema = factory.newSchema(new SAXSource(input));
    } catch (SAXException | IOException e) {
      // report error with the message 'Template cannot parse descriptor schema'
      String message = MESSAGES.getString("Template_cannot_parse_descriptor_schema");
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(message + " " + DESCRIPTOR_SCHEMA_PATH, e);
      }
      listener.reportError(new ExportEvent(message, DESCRIPTOR_SCHEMA_PATH, e));
    }
    return loadSchema;
  }
}
