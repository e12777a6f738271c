package ro.dalvetec.exml.workspace.impl;

import java.io.File;
import java.net.URL;
import ro.dalvetec.exml.editor.ResourceSaveListener;
import ro.dalvetec.exml.editor.services.ContentLoader;
import ro.dalvetec.exml.editor.services.PageFactory;
import ro.dalvetec.exml.editor.services.UrlResolver;
import ro.dalvetec.exml.workspace.api.Platform;
import ro.dalvetec.exml.workspace.api.util.ImageInverter;

/**
 * The editor workspace base: the workspace utilities of the standalone application, over the
 * services that load, locate and create the editors.
 */
public abstract class EditorWorkspaceBase extends StandaloneWorkspaceUtilities {
  /** The parent frame. */
  private Object parentFrame;
  /** The standalone. */
  private boolean standalone;
  /** The platform. */
  private Platform platform;
  /** The image inverter. */
  private ImageInverter imageInverter;
  /** Loads the content of the editors. */
  protected final ContentLoader contentLoader;
  /** Resolves the locations of the editors. */
  protected final UrlResolver urlResolver;
  /** Creates the pages of the editors. */
  protected final PageFactory pageFactory;
  /** Is told when a resource is saved. */
  protected final ResourceSaveListener resourceSaveListener;

  /**
   * Constructor.
   * @param contentLoader Loads the content of the editors.
   * @param urlResolver Resolves the locations of the editors.
   * @param pageFactory Creates the pages of the editors.
   * @param resourceSaveListener Is told when a resource is saved.
   */
  protected EditorWorkspaceBase(ContentLoader contentLoader, UrlResolver urlResolver, PageFactory pageFactory,
      ResourceSaveListener resourceSaveListener) {
    this.contentLoader = contentLoader;
    this.urlResolver = urlResolver;
    this.pageFactory = pageFactory;
    this.resourceSaveListener = resourceSaveListener;
  }

  /**
   * Get parent frame.
   * @return The parent frame.
   */
  public Object getParentFrame() {
    return parentFrame;
  }

  /**
   * Is standalone.
   * @return The standalone.
   */
  public boolean isStandalone() {
    return standalone;
  }

  /**
   * Get platform.
   * @return The platform.
   */
  public Platform getPlatform() {
    return platform;
  }

  /**
   * Choose file.
   * @param initialLocation The initial location.
   * @param title The title.
   * @param extensions The extensions.
   * @param description The description.
   * @param multiselect The multiselect.
   * @return The choose file.
   */
  public abstract File chooseFile(File initialLocation, String title, String[] extensions, String description, boolean multiselect);

  /**
   * Choose files.
   * @param initialLocation The initial location.
   * @param title The title.
   * @param extensions The extensions.
   * @param description The description.
   * @return The choose files.
   */
  public abstract File[] chooseFiles(File initialLocation, String title, String[] extensions, String description);

  /**
   * Choose directory.
   * @return The choose directory.
   */
  public abstract File chooseDirectory();

  /**
   * Choose directory.
   * @param initialLocation The initial location.
   * @return The choose directory.
   */
  public abstract File chooseDirectory(File initialLocation);

  /**
   * Create new editor.
   * @param fileExtension The file extension.
   * @param initContent The init content.
   * @param templateName The template name.
   * @return The new editor.
   */
  public abstract URL createNewEditor(String fileExtension, String initContent, String templateName);

  /**
   * Create new editor.
   * @param url The url.
   * @param contentType The content type.
   * @param initContent The init content.
   * @param templateName The template name.
   * @return The new editor.
   */
  public abstract URL createNewEditor(URL url, String contentType, String initContent, String templateName);

  /**
   * Get image inverter.
   * @return The image inverter.
   */
  public ImageInverter getImageInverter() {
    return imageInverter;
  }
}
