package ro.dalvetec.textsearch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexNotFoundException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiCollector;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.search.TotalHitCountCollector;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.spell.LuceneDictionary;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.BytesRefIterator;
import org.apache.lucene.util.Version;
import org.xml.sax.InputSource;

import ro.dalvetec.textsearch.analysis.StopwordAnalyzer;
import ro.dalvetec.textsearch.content.ContentSource;
import ro.dalvetec.textsearch.content.DefaultContentSource;
import ro.dalvetec.textsearch.files.FileUtils;
import ro.dalvetec.textsearch.files.UriNames;
import ro.dalvetec.textsearch.util.Comparisons;

/**
 * Builds an index over review files.
 */
public class IndexManager {

    /**
     * Index destination folder in working directory.
     */
    private static final File DEFAULT_INDEX_DIR = new File("index");
    /**
     * Logger for logging.
     */
    private static final Logger LOG = Logger.getLogger(IndexManager.class.getName());

    /**
     * The latest searcher over the index.
     */
    private IndexSearcher searcher;
    /**
     * Factory for lucene documents.
     */
    private DocumentParser documentParser;
    /**
     * Exception at index construction time.
     */
    private IOException initError = null;
    /**
     * The index folder.
     */
    private final IndexFolder indexFolder;
    /**
     * Manage options through this.
     */
    private IndexingOptions options;
    /**
     * Any bytes-based resource resolution goes through this.
     */
    private final ContentSource contentSource;
    /**
     * Analyzer used when writing to the index.
     */
    private Analyzer indexAnalyzer;
    /**
     * Analyzer used when parsing queries.
     */
    private Analyzer queryAnalyzer;
    /**
     * Currently open directory.
     */
    private Directory directory;
    /**
     * The location in the disk file system where the index is created.
     */
    private File indexDir;
    /**
     * Must be closed when indexes are reset.
     */
    private List<WeakReference<IndexWriter>> openWriters = new ArrayList<WeakReference<IndexWriter>>(2);

    /**
     * Creates index manager for the default index folder named "index" in the current working
     * directory.
     */
    IndexManager() {
        this(DEFAULT_INDEX_DIR);
    }

    /**
     * Package private. Uses default repository content source and default indexing
     * settings, but works on some other index folder.
     *
     * @param indexFolder The index folder.
     */
    IndexManager(File indexFolder) {
        this(indexFolder, new DefaultContentSource(), new IndexingOptions(true, true, null, null, true, "UTF-8", -1, false, null));
    }

    /**
     * Index manager constructor.
     *
     * @param indexDir The index folder.
     * @param contentSource Dealing with repository content.
     * @param options Indexing options.
     */
    public IndexManager(File indexDir, ContentSource contentSource, IndexingOptions options) {
        this(indexDir, new IndexFolder(indexDir), contentSource, options);
    }

    /**
     * Index manager constructor.
     *
     * @param dir Location of index files.
     * @param indexFolder The index folder.
     * @param contentSource Dealing with repository content.
     * @param options Indexing options.
     */
    IndexManager(File dir, IndexFolder indexFolder, ContentSource contentSource, IndexingOptions options) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Building an indexer over " + dir);
        }
        this.indexFolder = indexFolder;
        indexDir = dir;
        this.contentSource = contentSource;
        try {
            // Construction errors are not thrown. Callers must check isInitialized.
            reconfigure(options);
        } catch (IOException ex) {
            //already processed and logged
        }
    }

    /**
     * Updates options if they have changed.
     *
     * @param newOptions New options to apply.
     * @return true if an index creation has to be performed.
     * @throws IOException If index cannot be updated.
     */
    public boolean reconfigure(IndexingOptions newOptions) throws IOException {
        boolean result = false;
        // Nothing is reopened unless the options really differ. When they do, the existing
        // writers, searcher and directory are closed before the folder gets the new options.
        if (!Comparisons.areEqual(options, newOptions)) {
            options = newOptions;

            try {
                closeAll(false);
                indexFolder.applyOptions(newOptions);
                directory = new SimpleFSDirectory(indexDir);
                documentParser = new DocumentParser(contentSource, newOptions);
                result = !indexExists();
                initError = null;
            } catch (IOException ex) {
                LOG.error(ex, ex);
                // The error is kept so that every later getSearcher call fails with this cause.
                // initError is cleared again by a later successful reconfigure.
                initError = ex;
                throw ex;
            }
            // The analyzers are rebuilt only after the directory and parser were set up without
            // error.
            updateAnalyzers();
        }
        return result;
    }

    /**
     * @return true if the index has been initialized ok. So no errors during init.
     */
    public boolean isInitialized() {
        return initError == null;
    }

    /**
     * Executes a search and filters out documents that have since disappeared from existence.
     *
     * @param query Query to execute.
     * @param querystr Query represented as a string
     * @param op Search options
     * @return The complete search result.
     * @throws IOException If index cannot be queries.
     * @throws ParseException if a syntax problem occurs.
     */
    private SearchResult executeSearch(Query query, String querystr, SearchOptions op) throws IOException, ParseException {

        IndexSearcher isearcher = getSearcher();
        if (isearcher == null) {
            // The message always names the default folder, even when this manager works on another
            // folder.
            throw new IOException("There is no index structure at: "
                    + DEFAULT_INDEX_DIR + ". Make sure you build the index first.");
        }
        TopScoreDocCollector topCollector = TopScoreDocCollector.create(op.getMaxResults(), true);
        TotalHitCountCollector countCollector = new TotalHitCountCollector();
        Collector coll = MultiCollector.wrap(new Collector[]{topCollector, countCollector});

        long start = System.currentTimeMillis();
        isearcher.search(query, coll);
        long end = System.currentTimeMillis();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Search took: " + (end - start));
        }

        ScoreDoc[] hits = topCollector.topDocs().scoreDocs;
        List<Document> results = new ArrayList<Document>(hits.length);
        IndexWriter lazyWriter = null;
        int removed = 0;
        // Hits whose file: URI no longer exists on disk are dropped from the result and deleted
        // from the index on the way. A writer is only opened when the first such hit is found.
        for (int i = 0; i < hits.length; i++) {
            Document d = isearcher.doc(hits[i].doc);
            String uri = d.get("__uri__");
            if (uriExists(uri)) {
                results.add(d);
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Document does not exist. Removing from index: " + uri);
                }
                removed++;
                if (lazyWriter == null) {
                    lazyWriter = createWriter();
                }
                lazyWriter.deleteDocuments(new Term("__uri__", uri));
            }
        }

        SearchOptions.Scope scope = op.getScope();
        SearchOptions.Interleaving interleaving = op.getInterleaving();
        if (scope == SearchOptions.Scope.IN_REVIEWS) {
            switch (interleaving) {
                case REVIEWS_ONLY:
                    break;
                case MAIN_RESOURCES_ONLY:
                    results = loadDocumentsForUris(results);
                    break;
                // Each base document is followed by the review documents that share its "__uri__".
                // Walking backwards lets insertions at i + 1 leave the indexes of the documents
                // still to be visited unchanged.
                case INTERLEAVED:
                    LinkedHashSet<Document> reviews = new LinkedHashSet<Document>(results);
                    results = loadDocumentsForUris(results);
                    for (int i = results.size() - 1; i >= 0; i--) {
                        Document r = results.get(i);
                        int j = i + 1;
                        for (Document rev : reviews) {
                            if (Comparisons.areEqual(rev.get("__uri__"), r.get("__uri__"))) {
                                results.add(j++, rev);
                            }
                        }
                    }
                    break;
                default:
                    LOG.error("Programming error.Should not get here", new Exception());
            }
        }

        // After deletions the searcher is closed, so the next search reopens a reader that no
        // longer sees the removed documents.
        if (lazyWriter != null) {
            closeWriter(lazyWriter);
            closeSearcher();
        }
        // The total is reduced only by the stale hits seen within the top results. Stale documents
        // beyond op.getMaxResults() are still counted in the total.
        return new SearchResult(results.toArray(new Document[0]), countCollector.getTotalHits() - removed, querystr);
    }

    /**
     * Maps a search result in a list with underlying base documents, not the reviews.
     *
     * @param results Search result
     * @return a new list with base documents without duplicates
     * @throws IOException if index readings cannot be performed
     */
    private List<Document> loadDocumentsForUris(List<Document> results) throws IOException {
        List<Document> urlResults = new ArrayList<Document>();
        Set<String> uris = new LinkedHashSet<String>();
        for (Document d : results) {
            uris.add(d.get("__uri__"));
        }

        // The URI set keeps first-seen order and removes duplicates. Three reviews of one file
        // give one base document, placed where the first of them ranked. A base document not
        // found in the index is left out.
        for (String uri : uris) {
            Document doc = findDocumentByUri(uri);
            if (doc != null) {
                urlResults.add(doc);
            }
        }
        return urlResults;
    }

    /**
     * @param uri The URI as a string. If it is a file URI, then its path is checked for existence.
     * @return true if this uri exists.
     */
    static boolean uriExists(String uri) {
        boolean result = false;
        if (uri != null) {
            if (!uri.startsWith("file:")) {
                //not relevant for deletion since it does not correspond to a file
                result = true;
            } else {
                try {
                    result = new File(new URI(uri).getPath()).exists();
                } catch (URISyntaxException ex) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Build a combined index over everything under file.
     *
     * @param base Must be a folder.
     * @throws IOException
     * @throws ParseException
     * @throws URISyntaxException
     */
    public void indexFiles(File base) throws IOException, ParseException, URISyntaxException {

        IndexWriter writer = createWriter();
        try {
            BytesRef brc = new BytesRef(128);
            indexRecursively(writer, base, getSearcher(), brc);
        } finally {
            // The searcher opened for the up-to-date checks is closed along with its reader,
            // so it is reopened on the next read and sees the new documents.
            closeSearcher();
            closeWriter(writer);
        }
    }

    /**
     * Closes the writer and forcibly unlocks the index directory if it is still locked.
     *
     * @param writer Writer to be closed and forced unlock for.
     * @throws IOException in case of problems
     */
    private void closeWriter(IndexWriter writer) throws IOException {
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Now closing the writer.");
            }
            writer.close(true);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Writer closed normally.");
            }
        } finally {
            // After closing, any lock still held on the directory is released by force so that the
            // next writer can open it. This assumes no other writer is active at the same time.
            if (IndexWriter.isLocked(directory)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("The index directory is locked by the writer. Unlocking!");
                }
                IndexWriter.unlock(directory);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Forcibly unlocked.");
                }
            }
        }
    }

    /**
     * Gets roots of known indexed files.
     *
     * @return An array of strings with the XML root names.
     * @throws IOException
     */
    public String[] getIndexedXmlRoots() throws IOException {

        ArrayList<String> result = new ArrayList<String>();
        IndexSearcher isearcher = getSearcher();
        if (isearcher != null) {
            BytesRefIterator iterator = new LuceneDictionary(isearcher.getIndexReader(), "__xml_root__")
                    .getWordsIterator();
            for (BytesRef term = iterator.next(); term != null; term = iterator.next()) {
                result.add(term.utf8ToString());
            }
            Collections.sort(result);
        }
        return result.toArray(new String[0]);
    }

    /**
     * Retrieves or lazily opens a searcher for this index.
     *
     * @return Index searcher
     * @throws IOException might throw index not found exception
     */
    private IndexSearcher getSearcher() throws IOException {
        // Once initialization has failed, every read path refuses to run instead of working on a
        // half-configured directory.
        if (initError != null) {
            throw new IOException("Cannot execute query. The index had a problem when it was created: " + initError, initError);
        }
        if (searcher == null) {
            try {
                // A missing index is not an error here. The method returns null, and callers must
                // treat that as an empty index.
                DirectoryReader reader = DirectoryReader.open(directory);
                searcher = new IndexSearcher(reader);
            } catch (IndexNotFoundException ex) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("No index found.");
                }
                searcher = null;
            }
        }
        return searcher;
    }

    /**
     * Hidden files and folders, and everything inside them, are skipped. A folder that cannot be
     * listed is skipped quietly.
     */
    private void indexRecursively(IndexWriter writer, File base, IndexSearcher searcher, BytesRef reuse) throws IOException, ParseException, URISyntaxException {

        if (!base.isHidden()) {
            if (base.isDirectory()) {
                File[] files = base.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        indexRecursively(writer, files[i], searcher, reuse);
                    }
                }
            } else {
                // The canonical path is used so that one file reached through different paths or
                // links gets a single index key.
                indexUrl(writer, base.getCanonicalFile().toURI().toURL(), searcher, reuse);
            }
        }
    }

    /**
     * Adds a set of resources into an existing or new index.
     *
     * @param urls Urls of resources to be added into the index.
     * @return statistics
     * @throws IOException
     * @throws FileTooLargeException If an URL is too large to be indexed.
     */
    public Map<IndexOutcome, Integer> indexUrls(Iterator<URL> urls) throws IOException, FileTooLargeException {
        Map<IndexOutcome, Integer> result = new HashMap<IndexOutcome, Integer>();

        IndexWriter writer = createWriter();
        IndexSearcher searcher = getSearcher();

        result.put(IndexOutcome.UPDATED, 0);
        result.put(IndexOutcome.SKIPPED, 0);

        //avoid allocation inside loop       
        BytesRef reuse = new BytesRef(128);
        try {
            while (urls.hasNext()) {
                URL nextUrl = urls.next();
                try {
                    IndexOutcome r = indexUrl(writer, nextUrl, searcher, reuse);
                    // Only UPDATED and SKIPPED are seeded in the map, so an outcome outside those
                    // two, or a null result from indexUrl, would fail when its count is unboxed
                    // here.
                    result.put(r, result.get(r) + 1);
                } catch (URISyntaxException ex) {
                    LOG.warn("Cannot convert URL to uri " + nextUrl, ex);
                }
            }
        } finally {
            closeSearcher();
            closeWriter(writer);
        }
        return result;
    }

    /**
     * Creates index writer after opening the index directory. If the directory does not exits, it
     * will be created as well.
     *
     * @return A newly opened writer.
     * @throws IOException If the opening fails.
     */
    private synchronized IndexWriter createWriter() throws IOException {

        updateAnalyzers();
        // The writer always uses the stemming analyzer, while queries use the non-stemming one
        // that is built from the same stop words.
        IndexWriterConfig iwc = new IndexWriterConfig(Version.LUCENE_40, indexAnalyzer);
        IndexWriter iw = new IndexWriter(directory, iwc);
        // Only weak references are kept, so writers that are no longer referenced elsewhere may be
        // skipped by closeWriters.
        openWriters.add(new WeakReference<IndexWriter>(iw));
        return iw;
    }

    /**
     * Creates an analyzer with the given stop words, or with the default ones if none are given.
     */
    private StopwordAnalyzer createAnalyzer(List<String> stopWords, boolean stemming) {
        StopwordAnalyzer result;
        if (stopWords != null) {

            // The final true makes stop-word matching ignore case.
            result = new StopwordAnalyzer(Version.LUCENE_40, stemming, new CharArraySet(Version.LUCENE_40, stopWords, true));
        } else {
            result = new StopwordAnalyzer(Version.LUCENE_40, stemming);
        }
        return result;
    }

    /**
     * Creates an analyzer compliant with option setup.
     */
    private void updateAnalyzers() {
        indexAnalyzer = createAnalyzer(options.getStopWords(), true);
        queryAnalyzer = createAnalyzer(options.getStopWords(), false);
    }

    private IndexOutcome indexUrl(IndexWriter writer, URL url, IndexSearcher searcher, BytesRef uriRef)
            throws IOException, URISyntaxException, FileTooLargeException {

        IndexOutcome result = null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("Indexing URL " + url);
        }
        URI cleanXlmUri = url.toURI();
        String cleanUri = cleanXlmUri.toString();
        URI indexableUri;
        String indexableStrUri;
        // Credentials are removed before the URI is used as the index key. The same resource
        // reached with or without user info then maps to one "__uri__" term, while the original
        // URL is still used to open the connection.
        if (cleanXlmUri.getRawUserInfo() != null) {
            indexableUri = stripUserInfo(cleanXlmUri);
            indexableStrUri = indexableUri.toString();
        } else {
            indexableUri = cleanXlmUri;
            indexableStrUri = cleanUri;
        }

        boolean remote = !("file".equals(cleanXlmUri.getScheme()));
        URLConnection urlc = null;
        try {
            urlc = openConnection(url);
            long lastmodified = 0;
            long contentLength = 0;
            // Remote resources only get a timestamp and length when remote content indexing is on.
            // Otherwise both stay 0, so a remote URL that was indexed with 0 always matches the
            // up-to-date check below and is skipped.
            if (!remote || (options.isIndexingContent() && options.isIndexingRemoteContent())) {
                lastmodified = getLastModified(url, cleanXlmUri, urlc);
                contentLength = getContentLength(url, cleanXlmUri, urlc);
            }

            boolean hidden = false;
            if (!remote) {
                hidden = FileUtils.toFile(cleanXlmUri).isHidden();
            }

            if (!hidden) {
                boolean indexUpToDate = false;
                if (searcher != null) {
                    // The shared BytesRef is overwritten for each URL, so the Term built from it
                    // must not outlive this lookup.
                    uriRef.copyChars(indexableStrUri);
                    TotalHitCountCollector collector = new TotalHitCountCollector();
                    BooleanQuery bq = new BooleanQuery();
                    Term t = new Term("__uri__", uriRef);
                    TermQuery tq = new TermQuery(t);
                    bq.add(tq, BooleanClause.Occur.MUST);
                    // A resource counts as up to date only when a document with the same URI and
                    // exactly the same modification time already exists. Any change to the
                    // timestamp, forward or back, forces reindexing.
                    Query nrq = NumericRangeQuery.newLongRange("__modified__", lastmodified, lastmodified, true, true);
                    bq.add(nrq, BooleanClause.Occur.MUST);

                    searcher.search(bq, collector);
                    indexUpToDate = collector.getTotalHits() > 0;
                }

                if (indexUpToDate) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Skipped \t" + url + ",  is already in index.");
                    }
                    result = IndexOutcome.SKIPPED;
                } else {
                    //update index                    
                    InputStream in = null;
                    try {
                        Document[] documents = null;
                        boolean process = options.isIndexingContent();
                        if (process && remote) {
                            process = options.isIndexingRemoteContent();
                        }
                        boolean store = true;
                        if (process) {
                            try {
                                //if parsing fails, then we fall back to plain text
                                InputSource is = new InputSource();
                                in = openStream(url, cleanXlmUri, urlc);
                                is.setByteStream(in);
                                is.setSystemId(cleanUri);
                                try {
                                    documents = documentParser.parse(is, contentLength);
                                } catch (ParseErrors.ContentParseException ex) {
                                    //in case of error, we decide to index it as plain text
                                    LOG.debug("Got exception when parsing " + ex, ex);
                                    // The first stream may already be partly consumed by the
                                    // failed parse, so it is closed and the connection reopened
                                    // before parsing again as plain text. If that also fails,
                                    // documents stays null and a metadata-only document is stored.
                                    try {
                                        in.close();
                                        disconnect2(urlc);
                                        urlc = openConnection(url);
                                        in = openStream(url, cleanXlmUri, urlc);
                                        is.setByteStream(in);
                                        documents = new Document[]{documentParser.parseAsText(is)};
                                    } catch (IOException fallBack) {
                                        if (LOG.isDebugEnabled()) {
                                            LOG.debug("Could not parse as text " + cleanXlmUri + " due to  " + fallBack, fallBack);
                                        }
                                    }
                                }
                            } catch (IOException openException) {
                                if (LOG.isDebugEnabled()) {
                                    LOG.debug("The resource " + cleanXlmUri + " cannot be opened due to: " + openException);
                                }
                                //if we cannot get the stream of a local file, then it means the file is locked
                                //so we want to not index metadata, so we fail
                                store = !remote;
                            }
                        }

                        if (store) {
                            if (documents == null) {
                                //one doc
                                documents = new Document[]{new Document()};
                            }
                            // Any earlier documents for this URI are deleted before the new ones
                            // are added, so one URI never has two generations of documents in the
                            // index. One resource may still produce several documents.
                            writer.deleteDocuments(new Term("__uri__", indexableStrUri));
                            for (Document doc : documents) {
                                addMetadataFields(lastmodified, indexableUri, indexableStrUri, doc);
                                if (LOG.isDebugEnabled()) {
                                    LOG.debug("Updated \t" + indexableStrUri + " " + doc);
                                }
                                writer.addDocument(doc);
                            }
                            result = IndexOutcome.UPDATED;
                        } else {
                            result = IndexOutcome.SKIPPED;
                        }
                    } catch (OutOfMemoryError ofme) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("File too large to index: " + indexableStrUri, ofme);
                        }
                        throw new FileTooLargeException(indexableStrUri);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                }
            } else {
                result = IndexOutcome.SKIPPED;
            }
        } finally {
            disconnect2(urlc);
        }
        return result;
    }

    protected void disconnect2(URLConnection urlc) {
        // Only HTTP connections have a disconnect. File and other connections are left alone.
        if (urlc instanceof HttpURLConnection) {
            ((HttpURLConnection) urlc).disconnect();
        }
    }

    protected URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    private long getContentLength(URL url, URI cleanXlmUri, URLConnection urlc) {
        long result;
        if ("file".equals(url.getProtocol())) {
            result = FileUtils.toFile(cleanXlmUri).length();
        } else {
            result = urlc.getContentLength();
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Content length for " + url + " is " + result);
        }
        return result;
    }

    /*
     * Removes the user info part from the URI.
     */
    static URI stripUserInfo(URI uri) throws URISyntaxException {
        String uri1 = uri.toString().replaceAll("^" + uri.getScheme() + "://(.*)@", uri.getScheme() + "://");
        return new URI(uri1);

    }

    /**
     * Document add metadata fields.
     */
    private void addMetadataFields(long lastmodified, URI cleanUri, String scleanUri, Document doc) throws URISyntaxException {
        Field field;
        field = new StringField("__uri__", scleanUri, Field.Store.YES);

        doc.add(field);
        // The lower-cased URI and file name support case-insensitive matching. The exact forms are
        // stored as well.
        String lcUri = UriNames.toUriString(cleanUri, false).toLowerCase();
        field = new StringField("__lc_uri__", lcUri, Field.Store.YES);
        doc.add(field);
        boolean isRemote = !"file".equals(cleanUri.getScheme());
        final String fname = FileUtils.getFileName(scleanUri, isRemote);
        //Field, no normalize, not tokenized.
        field = new StringField("__file_name__", fname, Field.Store.YES);
        doc.add(field);

        final String fileName = FileUtils.getFileName(lcUri, isRemote);
        field = new StringField("__lc_file_name__", fileName, Field.Store.YES);
        doc.add(field);

        field = new LongField("__modified__", lastmodified, Field.Store.YES);
        doc.add(field);

        //documents without a review type get a placeholder value so they can be queried.
        if(doc.get("__review_type__")==null){
                field = new StringField("__review_type__", "<NULL>", Field.Store.YES);
                doc.add(field);
        }
    }

    private final long getLastModified(final URL url, final URI cleanUri, URLConnection urlc) {
        long result;
        if ("file".equals(url.getProtocol())) {
            result = FileUtils.toFile(cleanUri).lastModified();
        } else {
            result = urlc.getLastModified();
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Last modified for " + url + " is " + result);
        }
        return result;
    }

    private final InputStream openStream(URL url, URI cleanUri, URLConnection urlc) throws IOException {
        InputStream in;
        if ("file".equals(url.getProtocol())) {
            in = new FileInputStream(FileUtils.toFile(cleanUri));
        } else {
            in = urlc.getInputStream();
        }
        return in;
    }

    /**
     * Removes the index folder along with its metadata files, so we can restart with a clean slate.
     *
     * @throws IOException If the index folder contents cannot be deleted.
     */
    public void resetIndex() throws IOException {
        closeIndex();
        // Open writers and readers have to be released first, or deleting the folder may fail
        // while files are still held open.
        FileUtils.deleteRecursively(indexDir);
        directory = new SimpleFSDirectory(indexDir);
    }
    
    /**
     * Delete all contents and store new settings as indicated by options.
     *
     * @throws IOException If the index folder cannot be deleted or created.
     */
    public void recreateIndex() throws IOException {
        resetIndex();
        indexFolder.storeOptions(options);
    }

    /**
     * Use this to get singleton index manager.
     *
     * @return a non-null index manager instance.
     * @throws IOException If the index folder cannot be created upon first call to this method.
     */
    public synchronized static IndexManager getInstance() throws IOException {
        if (instance == null) {
            instance = new IndexManager();
        }
        return instance;
    }

    /**
     * Executes a search over the index.
     *
     * @param query Query string to tokenize, normalize and overall parse into something coherent and
     * useful.
     * @param scope Restrict search by resource names or review names.
     * @param negate Flag passed on to the search options.
     * @return Never null. In fact will always return a valid search result instance.
     * @throws IOException If search cannot be performed or parse error happens.
     */
    SearchResult search(String query, SearchOptions.Scope scope, boolean negate) throws ParseException, IOException {
        return searchWithOptions(query, new SearchOptions(scope, SearchOptions.Operator.AND, negate));
    }

    /**
     * Executes a search over the index.
     *
     * @param query Query string to tokenize, normalize and overall parse into something coherent and
     * useful.
     * @param op Search options.
     * @return Never null. In fact will always return a valid search result instance.
     * @throws IOException If search cannot be performed or parse error happens.
     */
    public SearchResult searchWithOptions(String query, SearchOptions op) throws ParseException, IOException {
        SearchResult result = null;
        try {
            // First attempt with the expanding builder. If the query grows past the clause limit,
            // it is rebuilt once with false, and a second TooManyClauses is passed on to the
            // caller.
            QueryBuilder builder = new QueryBuilder(queryAnalyzer, query, op, true);
            result = executeSearch(builder.getQuery(), builder.getQueryString(), op);
        } catch (BooleanQuery.TooManyClauses ex) {
            QueryBuilder builder = new QueryBuilder(queryAnalyzer, query, op, false);
            result = executeSearch(builder.getQuery(), builder.getQueryString(), op);

        }
        return result;
    }

    /**
     * To be used when loading tentative files.
     *
     * @param uri URI exactly as in doc.
     * @return May return null if the document is not actually found.
     * @throws IOException If index data cannot be found.
     * @throws URISyntaxException
     */
    public Document getDocument(URI uri) throws IOException, URISyntaxException {
        // The same user-info stripping as in indexing is applied, so lookups match the keys that
        // were stored.
        if (uri.getUserInfo() != null) {
            uri = stripUserInfo(uri);
        }
        return findDocumentByUri(uri.toString());
    }

    private Document findDocumentByUri(String uri) throws IOException {
        Document result = null;
        IndexSearcher isearcher = getSearcher();
        if (isearcher != null) {
            BooleanQuery bq = new BooleanQuery();
            bq.add(new TermQuery(new Term("__uri__", uri)), BooleanClause.Occur.MUST);
            // Base documents are told apart from reviews by the "<NULL>" review type that
            // addMetadataFields assigns when no review type is present.
            bq.add(new TermQuery(new Term("__review_type__", "<NULL>")), BooleanClause.Occur.MUST);

            TopScoreDocCollector docscoll = TopScoreDocCollector.create(1, true);
            isearcher.search(bq, docscoll);
            ScoreDoc[] hits = docscoll.topDocs().scoreDocs;
            if (hits.length > 0) {
                int hit = hits[0].doc;
                result = isearcher.doc(hit);
            }
            if (result != null && LOG.isDebugEnabled()) {
                LOG.debug("For \n\t" + uri + "\n got:");
                LOG.debug("URI " + result.get("__uri__"));
                LOG.debug("REVIEWTYPE " + result.get("__review_type__"));
            }
        }
        return result;
    }

    /**
     * @return true if this index data structure already exists in same place.
     */
    public boolean indexExists() {
        return DirectoryReader.indexExists(directory);
    }

    /**
     * @return the total number of documents in this index.
     * @throws IOException If index cannot be queried.
     */
    public int getDocumentCount() throws IOException {
        int result = 0;
        IndexSearcher isearcher = getSearcher();
        if (isearcher != null) {
            result = isearcher.getIndexReader().numDocs();
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("The total number of documents in the index " + indexDir + " is " + result);
        }
        return result;
    }

    /**
     * Closes any open readers, searchers or writers.
     *
     * @throws IOException If resources cannot be release, so they are still retained.
     */
    public void closeIndex() throws IOException {
        closeAll(true);
    }

    /**
     * Writers are closed first, then the reader, then the directory they both use. Closing in the
     * opposite order would close the directory while they still depend on it.
     */
    private void closeAll(boolean optimize) throws IOException {
        closeWriters(optimize);
        closeSearcher();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Closing index directory " + directory);
        }

        if (directory != null) {
            directory.close();
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Closed index directory.");
        }
    }

    private synchronized void closeWriters(boolean optimize) throws IOException {

        for (WeakReference<IndexWriter> wr : openWriters) {
            IndexWriter iw = wr.get();
            if (iw != null) {
                iw.close(optimize);
            }
        }
        openWriters.clear();
    }

    /**
     * If searcher is open, closes its underlying reader. In addition, marks searcher
     * as null, but this may only be ok if searcher is synchronized.
     *
     * @throws IOException If underlying reader cannot be closed.
     */
    private void closeSearcher() throws IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Closing searcher for " + indexDir);
        }
        if (searcher != null) {
            searcher.getIndexReader().close();
        }
        searcher = null;
    }

    /**
     * Computes the latest modification time of the files in the index folder, ignoring the options
     * file.
     *
     * @return an EPOCH date measured in milliseconds, or -1 if there are no such files.
     */
    public long getLastModifiedTime() {
        long result = -1;
        File[] files = indexDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The options file is left out, so storing options alone does not make the index
                // look newer.
                if (!file.getName().equals(indexFolder.getOptionsFileName())) {
                    long lastModified = file.lastModified();
                    if (lastModified > result) {
                        result = lastModified;
                    }
                }
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Last modification time for index " + indexDir + " is " + result);
        }

        return result;
    }

    /**
     * Removes the given resources, and anything under them, from the index.
     *
     * @param removals Removing underlying files from index.
     * @throws IOException If the index cannot be updated.
     */
    public void removeUrls(Iterator<URL> removals) throws IOException {
        IndexWriter writer = createWriter();
        while (removals.hasNext()) {
            URL aUrl = removals.next();
            try {
                String uriStr = stripUserInfo(aUrl.toURI()).toString();
                // A trailing slash marks a folder: everything whose URI starts with it is removed.
                // Otherwise the exact URI and anything below "uri/" are removed, so removing "a"
                // does not also remove a sibling such as "ab".
                if (uriStr.endsWith("/")) {
                    writer.deleteDocuments(new WildcardQuery(new Term("__uri__", uriStr + "*")));
                } else {
                    BooleanQuery bq = new BooleanQuery();
                    bq.add(new TermQuery(new Term("__uri__", uriStr)), BooleanClause.Occur.SHOULD);
                    bq.add(new WildcardQuery(new Term("__uri__", uriStr + "/*")), BooleanClause.Occur.SHOULD);
                    bq.setMinimumNumberShouldMatch(1);
                    writer.deleteDocuments(bq);
                }
            } catch (URISyntaxException ex) {
                LOG.warn("Could not remove a resource from index: " + aUrl.getPath() + " because: " + ex, ex);
            }
        }
        closeWriter(writer);
        closeSearcher();

    }

    /**
     * Gets authors of known indexed files.
     *
     * @return An array of strings with authors.
     * @throws IOException
     */
    public String[] getIndexedAuthors() throws IOException {

        ArrayList<String> result = new ArrayList<String>();
        IndexSearcher isearcher = getSearcher();
        if (isearcher != null) {
            BytesRefIterator iterator = new LuceneDictionary(isearcher.getIndexReader(), "__review_author__")
                    .getWordsIterator();
            for (BytesRef term = iterator.next(); term != null; term = iterator.next()) {
                result.add(term.utf8ToString());
            }
            Collections.sort(result);
        }
        return result.toArray(new String[0]);
    }

    /**
     * Index updating storage.
     */
    private static IndexManager instance;

    /**
     * Indicates the outcome of an index attempt
     */
    public static enum IndexOutcome {

        /**
         * file skipped because up-to-date or corresponds to a locked resource.
         */
        SKIPPED,
        /**
         * Resource updated in the index.
         */
        UPDATED,
        /**
         * Resource skipped because of a content error.
         */
        SKIPPED_CONTENT_ERROR,}
    
}
