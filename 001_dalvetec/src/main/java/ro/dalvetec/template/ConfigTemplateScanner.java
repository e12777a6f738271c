package ro.dalvetec.template;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.workspace.api.options.ConfigResource;
import ro.dalvetec.template.TemplateCategory.TemplateCategoryBuilder;

/**
 * Scanner-ul care face parcurgerea template-urilor pe sistemul de fișiere. Primește inputul sub 
 * forma unui Folder Config Resource.
 *
 */
public class ConfigTemplateScanner {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ConfigTemplateScanner.class);
  
  /**
   * Templates mode.
   */
  private final int templateMode;
  
  /**
   * Template registry.
   */
  private final TemplateCallback<BaseAbstractTemplate> templateRegistry;

  /** 
   * Constructs an instance of {@link ConfigTemplateScanner}.
   *
   * @param templateMode Templates mode.
   * @param templateRegistry Template callback.
   */
  public ConfigTemplateScanner(int templateMode, TemplateCallback<BaseAbstractTemplate> templateRegistry) {
    this.templateMode = templateMode;
    this.templateRegistry = templateRegistry;
  }

  /**
   * Scanează un folder și returnează categoria de template-uri corespunzătoare
   * 
   * @param folderResource - Config Resource referitor la folder-ul de care ne ocupam
   * @param currentCategoryPath - calea categoriei curente
   * @return Optional[TemplateCategory]
   */
  public Optional<TemplateCategory> scanFolder(final ConfigResource folderResource, final List<String> currentCategoryPath) throws IOException {
    // Stays empty when the resource is null or is not a folder, so callers never get a category
    // for a plain file.
    Optional<TemplateCategory> result = Optional.empty();
    
    if (folderResource != null && folderResource.isFolder()) {
      TemplateCategoryBuilder folderNode = this.buildFolderNode(folderResource, currentCategoryPath);
      result = Optional.of(folderNode.build());
    }
    
    return result;
  }
  
  /**
   * Builds the folder node. 
   *
   * @param folderResource the folder resource
   * @param categoryPath the current category path.
   * @return the template category builder.
   * @throws IOException the IO exception
   */
  protected TemplateCategoryBuilder buildFolderNode(final ConfigResource folderResource, final List<String> categoryPath) throws IOException {
    TemplateCategoryBuilder currentCategory = new TemplateCategoryBuilder();
    
    List<BaseAbstractTemplate> crtTemplates = new ArrayList<>();
    // Children come back with hidden entries and ignored files removed, sorted by name ignoring
    // case.
    List<ConfigResource> children = listSortedEntries(folderResource);
    
    // Procesăm mai întâi nodurile frunză (template-uri)
    for (ConfigResource child : children) {
      // Templates are validated and registered in name order, before the sort below, so the
      // registry sees them in folder listing order.
      if (!child.isFolder()) {
        ConfigResourceBasedTemplate template = createTemplate(categoryPath, child, folderResource);
        if (template != null && TemplateValidator.isValidTemplate(template, templateMode)) {
          crtTemplates.add(template);
          templateRegistry.accept(template);
        }
      }
    }
    
    // Sortam template-urile
    Collections.sort(crtTemplates, TemplateUtils.TEMPLATE_ORDER);
    currentCategory.withTemplates(new ArrayList<>(crtTemplates));
    
    // Procesăm nodurile non-frunză (categorii)
    List<TemplateCategory> nonLeaves = new ArrayList<>();
    for (ConfigResource resource : children) {
      if (resource.isFolder()) {
        // Each child gets its own copy of the path, so sibling folders never see each other's
        // names appended.
        List<String> crtPath = new ArrayList<>(categoryPath);
        crtPath.add(resource.getName());
        // Recursion goes as deep as the folder tree; subfolders that yield an empty category are
        // dropped.
        TemplateCategory childCategory = buildFolderNode(resource, crtPath).build();
        if (!childCategory.isEmpty()) {
          nonLeaves.add(childCategory);
        }
      }
    }
    
    currentCategory.withChildren(nonLeaves);
    // The path must hold at least one element, or this throws; ["Docs", "Topics"] names the
    // category "Topics".
    currentCategory.withName(categoryPath.get(categoryPath.size() - 1));
    currentCategory.withAdditionalInformation("ConfigResource: " + folderResource.getName());
    
    return currentCategory;
  }
  
  /**
   * Lists the entries of a folder, skipping hidden and ignored files, sorted by name ignoring case.
   *
   * @param folderResource the folder resource.
   * @return the sorted entries.
   * @throws IOException the IO exception
   */
  private List<ConfigResource> listSortedEntries(ConfigResource folderResource) throws IOException {
    List<ConfigResource> entries = new ArrayList<>();
    Iterator<ConfigResource> resourceItr = folderResource.listEntries();
    while (resourceItr.hasNext()) {
      ConfigResource child = resourceItr.next();
      // Names starting with "." are skipped for folders and files alike; only files also go
      // through shouldIgnore.
      if (!child.getName().startsWith(".")) {
        if (!child.isFolder()) {
          if (!TemplateValidator.isSupportedResource(child.getName())) {
            entries.add(child);
          }
          continue;
        }
        entries.add(child);
      }
    }
    // Case-insensitive order, so "b.xml" sorts after "A.xml".
    Collections.sort(entries, (first, second) -> first.getName().compareToIgnoreCase(second.getName()));
    return entries;
  }
  
  /**
   * Creates the template.
   *
   * @param category the category.
   * @param resource the resource.
   * @param folderResource the folder resource.
   * @return a configuration based template.
   */
  private ConfigResourceBasedTemplate createTemplate(List<String> category, ConfigResource resource, ConfigResource folderResource) {
    try {
      ConfigResource propertiesResource = findPropertiesResource(resource, folderResource);
      // ["Docs", "Topics"] gives the display category "Docs / Topics" and the path "Docs/Topics".
      return new ConfigResourceBasedTemplate(String.join(" / ", category), String.join("/", category), resource, propertiesResource);
    } catch (Exception e) {
      logger.warn("Failed to create template from resource " + resource.getName(), e);
      return null;
    }
  }
  
  /**
   * Finds the properties resource.
   *
   * @param resource the resource.
   * @param folder the folder.
   * @return properties resource.
   */
  private ConfigResource findPropertiesResource(ConfigResource resource, ConfigResource folder) {
    try {
      if (folder != null && folder.isFolder()) {
        // "topic.xml" looks for "topic.properties"; the match is exact and case-sensitive, and the
        // folder is listed again for each template.
        String propertiesResourceName = URLUtil.removeExtension(resource.getName()) + ".properties";
        Iterator<ConfigResource> folderItr = folder.listEntries();
        while (folderItr.hasNext()) {
          ConfigResource child = folderItr.next();
          if (!child.isFolder()) {
            if (child.getName().equals(propertiesResourceName)) {
              return child;
            }
          }
        }
      }
    } catch (IOException e) {
      // On a listing failure the template is built without a properties resource.
      logger.debug("Failed to find properties resource for " + resource.getName(), e);
      System.out.println("Failed to find properties resource for " + resource.getName());
    }
    return null;
  }
  
}
