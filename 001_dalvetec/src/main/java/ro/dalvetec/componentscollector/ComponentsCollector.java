package ro.dalvetec.componentscollector;

import static ro.dalvetec.basic.util.Equaler.verifyEquals;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.exml.editor.xmleditor.AbstractComponentsCollector.Cancellable;
import ro.dalvetec.exml.editor.xmleditor.AbstractComponentsCollector.CollectionCanceledException;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Abstract class containing all important methods for collecting components.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ComponentsCollector<TResourceComponents extends ResourceComponents,
                                          TComponent extends AbstractComponent,
                                          TDirective extends ComponentLocatable> {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ComponentsCollector.class.getName());

  /**
   * A list of resource components from given url.
   */
  private List<TResourceComponents> resourceComponents = new ArrayList<>();

  /**
   * A list of components.
   */
  private List<TComponent> components = new ArrayList<>();

  /**
   * The URLs used for the last collection.
   */
  private List<URL> resolvedUrls;

  /**
   * The namespace mapping of the last parsed resource.
   */
  private ProxyNamespaceMapping namespaceMapping;

  /**
   * The validation context.
   */
  private ValidationState validationContext = null;

  /**
   * A set of constants for components group.
   */
  private ComponentsGroupConstants constants;

  /**
   * The root URL used to compute the cached components.
   */
  private URL cachedRootURL;

  /** Holds the cancellation state. */
  private Cancellable cancelState;

  /**
   * Collect the components from an URL.
   *
   * @param url the URL from which to extract the components.
   * @throws CollectionCanceledException if the collection was canceled by the user.
   */
  public final void collect(URL url, ComponentCollectorFactory<TResourceComponents, TComponent, TDirective> collectorFactory) throws CollectionCanceledException {
    // A single URL is treated as a one-element hierarchy, so the same change detection and caching
    // apply.
    final List<URL> urls = new ArrayList<>(1);
    urls.add(url);
    updateComponents(urls, collectorFactory);
  }

  /**
   * Collect the components from a files URL stack.
   *
   * @param urls a hierarchy of file URLs including the file under edit.
   *
   * @return {@code true} if the components was changed, {@code false} otherwise.
   *
   * @throws CollectionCanceledException if the collection was canceled by the user.
   */
  public final boolean updateComponents(final  List<URL> urls, ComponentCollectorFactory<TResourceComponents, TComponent, TDirective> componentCollectorFactory) throws CollectionCanceledException {
    boolean updated = false;
    // Cancellation is checked between steps, so a cancelled run throws before setResults and the
    // previous results stay in place.
    checkCancelled();
    // A null list is ignored: the previous results remain and false is returned.
    if (urls != null && isChanged(urls)) {
      // The files have changed from last collection
      checkCancelled();
      List newResourceComponents = collectResourceComponents(urls, componentCollectorFactory);
      checkCancelled();
      setResults(newResourceComponents, urls);
      updated = true;
    }
    return updated;
  }

  /**
   * Stores the collected components.
   *
   * @param newResourceComponents The new collected resources components.
   * @param collectedComponents The collection of new components.
   */
  private void setResults(final List<TResourceComponents> newResourceComponents, final  List<URL> collectedComponents) {
    // The URL list is copied so later changes to the caller's list cannot affect the next
    // isChanged comparison.
    this.resourceComponents = newResourceComponents;
    this.resolvedUrls = new ArrayList<>(collectedComponents);
    // Clearing the computed components makes the next getCachedComponents call recompute them from
    // the new resources.
    this.components.clear();
  }

  /**
   * Check if the files hierarchy has changed.
   *
   * @param newURLs The new URLs hierarchy.
   *
   * @return {@code true} if the hierarchy has changed from last collection.
   *         {@code false} otherwise.
   */
  private boolean isChanged(final List<URL> newURLs) {
    boolean result = false;
    if (newURLs != null && this.resolvedUrls == null) {
      result = true;
    } else if (newURLs == null && this.resolvedUrls != null) {
      result = true;
    } else if (newURLs != null && this.resolvedUrls != null) {
      // The comparison ignores order: same size, with every new URL found among the previous ones,
      // counts as unchanged. For example [a, b] followed by [b, a] is unchanged.
      if (newURLs.size() == this.resolvedUrls.size()) {
        final Iterator<URL> it = newURLs.iterator();
        while (it.hasNext()) {
          final URL nextURL = it.next();
          int i = 0;
          boolean found = false;
          while (i < this.resolvedUrls.size() && !found) {
            final URL nextCollectedURL = this.resolvedUrls.get(i);
            if (verifyEquals(nextCollectedURL, nextURL)) {
              found = true;
            }
            i++;
          }
          if (!found) {
            // A new URL was found.
            result = true;
            break;
          }
        }
      } else {
        result = true;
      }
    }

    // Even with the same URLs, any collected resource whose timestamp differs forces a new
    // collection.
    return result || hasChanged(resourceComponents, this.validationContext);
  }

  /**
   * Look up the directive in the cached directives.
   *
   * @param url The URL to lookup.
   *
   * @return ResourceComponents if found or <code>null</code> if not found.
   */
  public TResourceComponents findResourceComponents(URL url) {
    // This is a linear search; the first resource with an equal URL is returned.
    final Iterator<TResourceComponents> iterator = getResourceComponents().iterator();
    while (iterator.hasNext()) {
      final TResourceComponents directive = iterator.next();
      if (verifyEquals(url, directive.getUrl())) {
        return directive;
      }
    }
    return null;
  }

  /**
   * Collect components from documents referred in the hierarchy list.
   *
   * @param filesHierarchy the file URL list which it is imported by the first.
   *
   * @return a list of resource components for each file in the hierarchy.
   * @throws CollectionCanceledException if the collection was canceled by the user.
   */
  private List<TResourceComponents> collectResourceComponents(final List<URL> filesHierarchy, final ComponentCollectorFactory<TResourceComponents, TComponent, TDirective> componentCollectorFactory) throws CollectionCanceledException {
    if (logger.isDebugEnabled()) {
      logger.debug("Collect components starting from: " + URLUtil.filterPasswords(String.valueOf(filesHierarchy)));
    }
    final List<TResourceComponents> components = new ArrayList<>();
    final Iterator<URL> filesIterator = filesHierarchy.iterator();
    while (filesIterator.hasNext()) {
      checkCancelled();
      final URL fileURL = filesIterator.next();
      // A hierarchy URL that was already pulled in as an include of an earlier file is not parsed
      // again; it only records itself as an including source.
      if (!containsUrl(fileURL, components)) {
        final TDirective directive = createDirective(fileURL);
        collectDirective(directive, components, componentCollectorFactory, fileURL);
      } else {
        // Already in the list, add the file above.
        addLoadedFrom(fileURL, components, fileURL);
      }
      if (logger.isDebugEnabled()) {
        logger.debug("Finished collecting: " + URLUtil.filterPasswords(String.valueOf(fileURL)));
      }
    }
    return components;
  }

  /**
   * Collects the resource components for the given directive.
   *
   * @param directive The directive for which to collect resource components.
   * @param allComponents the list in which the found components are added.
   * @param fileURL the URL of the file from which the directive was imported.
   * @throws CollectionCanceledException if the collection was canceled by the user.
   */
  private void collectDirective(
      final TDirective directive,
      final List<TResourceComponents> allComponents,
      final ComponentCollectorFactory<TResourceComponents, TComponent, TDirective> componentCollectorFactory,
      final URL fileURL) throws CollectionCanceledException {
    try {
      checkCancelled();
      // Create the collector for the directive.
      final ComponentSAXHandler<TResourceComponents, TComponent> collector = componentCollectorFactory.createCollector(
          directive, validationContext);

      // The factory may resolve the directive through the catalog to another URL. If that target
      // was already collected, it is skipped so it is not parsed twice.
      if (!verifyEquals(directive.getURL(), collector.getSystemURL())) {
        if (logger.isDebugEnabled()) {
          logger.debug("Directive URL resolved again through " + "catalog: "
              + URLUtil.filterPasswords(String.valueOf(URLUtil.getDescription(directive.getURL())))
              + " resolve at: "
              + URLUtil.filterPasswords(String.valueOf(URLUtil.getDescription(collector.getSystemURL()))));
        }
        if (containsUrl(collector.getSystemURL(), allComponents)) {
          // URL already parsed
          return;
        }
      }
      if (logger.isDebugEnabled()) {
        logger.debug("Collect components from " + URLUtil.filterPasswords(String.valueOf(collector.getSystemURL())) + ". Collector: "
            + collector);
      }
      collector.parse();

      checkCancelled();
      // Get the collected resource components
      final TResourceComponents collectedResourceComponents = collector.getResourceCollector();
      // This is overwritten on each parse, so it ends up holding the mapping of the last resource
      // parsed.
      this.namespaceMapping = collector.getNamespaceMapping();
      // Just compute the labels
      collectedResourceComponents.addCollectedFrom(fileURL.toExternalForm());
      // Added before recursing into its directives, so a cyclic include finds this URL in
      // containsUrl and stops instead of looping forever.
      allComponents.add(collectedResourceComponents);

      final List<TDirective> innerDirectives = collectedResourceComponents.getDirectives();
      for (final ComponentLocatable inner : innerDirectives) {
        // Directives without a resolved URL are skipped.
        if (inner.getURL() != null) {
          if (!containsUrl(inner.getURL(), allComponents)) {
            collectDirective((TDirective) inner, allComponents, componentCollectorFactory, fileURL);
          } else {
            // It means that one of already parsed files imports this file.
            markDuplicate((TDirective) inner, allComponents);
            addLoadedFrom(inner.getURL(), allComponents, fileURL);
          }
        }
      }
    } catch (final ComponentParseException e) {
      // A parse failure drops only this resource and whatever it alone would have pulled in.
      // Siblings and later hierarchy files are still collected.
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
  }

  /**
   * Get the namespace mapping of the last parsed resource.
   *
   * @return the namespace mapping, or <code>null</code> if
   *         the information is not yet collected.
   */
  public ProxyNamespaceMapping getNamespaceMapping() {
    return namespaceMapping;
  }

  /**
   * Add an including document URL to a parsed URL.
   *
   * @param url the URL to which we need to add an including document URL.
   * @param collectedComponents the current collected components
   * @param includedByURL the including document URL.
   */
  private void addLoadedFrom(final URL url, final List<TResourceComponents> collectedComponents, final URL includedByURL) {
    TResourceComponents rec = null;
    for (final TResourceComponents itrRC : collectedComponents) {
      if (verifyEquals(url, itrRC.getUrl())) {
        rec = itrRC;
        break;
      }
    }
    if (rec != null) {
      // The check before adding stops the recursion on cycles, because the includer is recorded
      // before the children are visited. URL.toString returns toExternalForm, so both forms match.
      if (!rec.getCollectedFrom().contains(includedByURL.toString())) {
        rec.addCollectedFrom(includedByURL.toExternalForm());

        final List<TDirective> recDirectives = rec.getDirectives();
        for (final ComponentLocatable childInfo : recDirectives) {
          // Propagate the includer down to everything this resource includes.
          addLoadedFrom(childInfo.getURL(), collectedComponents, includedByURL);
        }
      }
    }
  }

  /**
   * Check if the URL is already parsed - present in given components.
   *
   * @param url the URL to check
   * @param components the components where to search the URL
   *
   * @return {@code true} if the URL is present in given components.
   *         {@code false} otherwise.
   */
  private boolean containsUrl(final URL url, final List<TResourceComponents> components) {
    boolean alreadyParsed = false;
    for (final TResourceComponents cachedRC : components) {
      if (verifyEquals(url, cachedRC.getUrl())) {
        alreadyParsed = true;
        break;
      }
    }
    return alreadyParsed;
  }

  /**
   * Create a new directive for URL to parse.
   *
   * @param url the URL to parse.
   *
   * @return the new created directive.
   */
  protected abstract TDirective createDirective(final URL url);

  /**
   * Mark a directive as being duplicate.
   *
   * @param duplicated  the directive to mark as duplicate.
   * @param allComponents the list of collected resources. Used to set the attribute to those resources that included
   *          the duplicated resource.
   */
  protected abstract void markDuplicate(TDirective duplicated, List<TResourceComponents> allComponents);

  /**
   * Set a new validation context.
   *
   * @param validationContext The new validation context.
   */
  public void setValidationContext(ValidationState validationContext) {
    this.validationContext = validationContext;
  }

  /**
   * Sets the cancel state helper.
   *
   * @param cancelState The cancel state.
   */
  public void setCancelState(final Cancellable cancelState) {
    this.cancelState = cancelState;
  }

  /**
   * Check if user canceled as collection.
   *
   * @throws CollectionCanceledException user canceled the collection.
   */
  private void checkCancelled() throws CollectionCanceledException {
    // Without a cancel state, the collection cannot be cancelled.
    if (cancelState != null && cancelState.isCancelled()) {
      throw new CollectionCanceledException();
    }
  }

  /**
   * Check if some of system IDs for {@code collectedComponents} has different last modified.
   *
   * @param resourceComponents the collected resources components
   * @param vs {@code ValidationState}
   *
   * @return {@code true} if at least one file has different last modified.
   *         {@code false} otherwise.
   */
  private boolean hasChanged(final List<TResourceComponents> resourceComponents, final ValidationState vs) {
    boolean changed = false;
    for (final TResourceComponents resource : resourceComponents) {
      final URL url = resource.getUrl();
      // Any difference counts as a change, whether the file is newer or older.
      if (resource.getLastModified() != ComponentsCollectorUtil.getTimestamp(vs, url)) {
        changed = true;
        break;
      }
    }
    return changed;
  }

  /**
   * Look in the schema or in the referred resources and return the components
   * of the given type.
   *
   * @param componentType The component type.
   * @param componentsGroup The namespace used to search the components.
   * @param rootURL The URL of the root file. If null is passed then the components
   *                symbol space is computed for the edited file.
   *
   * @return The components matching the given criterion.
   */
  public List<TComponent> getComponentsByType(short componentType, final ComponentsGroupConstants componentsGroup,
      final URL rootURL) {
    // A new list is returned, so callers may modify it without touching the cache.
    final List<TComponent> toReturn = new ArrayList<>();
    final List<TComponent> componentsList = getCachedComponents(componentsGroup, rootURL);
    for (final TComponent component : componentsList) {
      if (component.getComponentType() == componentType) {
        toReturn.add(component);
      }
    }
    return toReturn;
  }

  /**
   * Get the components from the initial document and from the auxiliary documents.
   *
   * @param componentGroupConstants The components group contains a set of settings used to compute components
   * @param rootURL The URL of the root file. If null is passed then the components
   *                symbol space is computed for the edited file.
   *
   * @return The collected components.
   */
  public List<TComponent> getComponents(final ComponentsGroupConstants componentGroupConstants, final URL rootURL) {
    return getCachedComponents(componentGroupConstants, rootURL);
  }

  /**
   * Get the components from cache, if not available recompute from current list of {@code ResourceComponents}.
   *
   * @param componentGroupConstants The components group contains a set of settings used to compute components
   * @param rootURL The URL of the root file. If null is passed then the components
   *                symbol space is computed for the edited file.
   *
   * @return The collected components.
   */
  private List<TComponent> getCachedComponents(final ComponentsGroupConstants componentGroupConstants, final URL rootURL) {
    // Recompute only when the cache is empty or the group or root URL has changed
    if (components.isEmpty() || !verifyEquals(componentGroupConstants, constants)
        || !verifyEquals(rootURL, cachedRootURL)) {
      // An empty computed result leaves the cache empty, so it is computed again on every call.
      components = computeComponents(componentGroupConstants, rootURL);
      this.constants = componentGroupConstants;
      this.cachedRootURL = rootURL;
    }
    return components;
  }

  /**
   * Compute the components from current list of {@code ResourceComponents}.
   *
   * @param constants The components group contains a set of settings used to compute components
   * @param rootURL The URL of the root file. If null is passed then the components
   *                symbol space is computed for the edited file.
   *
   * @return The computed components.
   */
  protected abstract List<TComponent> computeComponents(ComponentsGroupConstants constants, URL rootURL);

  /**
   * Getter for {@code resourceComponents} field.
   *
   * @return {@code resourceComponents} field.
   */
  public final List<TResourceComponents> getResourceComponents() {
    return this.resourceComponents;
  }

  /**
   * Look for a specific component using the given group symbol space.
   *
   * @param componentType The type of the searched component.
   * @param name the name of the searched component.
   * @param namespace the namespace of the searched component.
   * @param componentsGroup The group in which the component should be searched.
   * @param rootURL The URL of the root file. If null is passed then the components
   *                symbol space is computed for the edited file.
   *
   * @return The component, or <code>null</code> if none matches the specified
   *         criteria.
   */
  public TComponent findComponent(final short componentType, final String name, final String namespace,
      final ComponentsGroupConstants componentsGroup, URL rootURL) {
    AbstractComponent toReturn = null;
    final List<TComponent> componentsForType = getComponentsByType(componentType, componentsGroup, rootURL);
    String realNS = namespace;
    // A null namespace is treated as empty on both sides, so null and "" match each other.
    if (realNS == null) {
      realNS = "";
    }

    for (final AbstractComponent foundComponent : componentsForType) {
      String componentNS = foundComponent.getNamespace();
      if (componentNS == null) {
        componentNS = "";
      }

      // Matching uses the "name" attribute value, and the first match in list order wins.
      final Object ref = foundComponent.getAttributeValue("name");
      if (verifyEquals(ref, name) && verifyEquals(componentNS, realNS)) {
        toReturn = foundComponent;
        break;
      }
    }
    return (TComponent)toReturn;
  }

  /**
   * Copies collector's data.
   *
   * @param collector - source collector.
   */
  public void copyFrom(ComponentsCollector<TResourceComponents, TComponent, TDirective> collector) {
    // The lists are copied, but the resource components inside them are shared with the source
    // collector.
    this.resourceComponents = new ArrayList<>(collector.resourceComponents);
    this.resolvedUrls = collector.resolvedUrls != null ? new ArrayList<>(collector.resolvedUrls) : null;
    this.namespaceMapping = collector.namespaceMapping;
    // Ensure that we calculate components during first getComponents call.
    this.components.clear();
    // Resetting the group as well as clearing the list forces the next getComponents call to
    // recompute.
    this.constants = null;
  }
}
