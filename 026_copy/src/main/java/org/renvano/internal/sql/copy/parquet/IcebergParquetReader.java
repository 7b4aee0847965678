package org.renvano.internal.sql.copy.parquet;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.iceberg.Schema;
import org.apache.iceberg.data.Record;
import org.apache.iceberg.data.parquet.GenericParquetReaders;
import org.apache.iceberg.io.CloseableIterable;
import org.apache.iceberg.io.InputFile;
import org.apache.iceberg.mapping.MappingUtil;
import org.apache.iceberg.parquet.Parquet;
import org.apache.iceberg.parquet.ParquetSchemaUtil;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.apache.parquet.Strings;
import org.apache.parquet.hadoop.ParquetFileReader;
import org.apache.parquet.io.DelegatingSeekableInputStream;
import org.apache.parquet.io.SeekableInputStream;
import org.apache.parquet.schema.MessageType;
import org.renvano.internal.sql.copy.CloseableStack;
import org.renvano.internal.sql.copy.Reader;
import org.renvano.internal.sql.copy.iceberg.IcebergUtils;
import org.renvano.internal.sql.copy.s3.S3ClientFactory;
import org.renvano.internal.sql.copy.s3.S3Utils;
import org.renvano.internal.sql.copy.security.LocationGuard;
import org.renvano.internal.sql.copy.vaildation.PropertyValidationException;

/**
 * Reads Parquet files, local or on S3, through Iceberg's Parquet reader. With the {@code pattern} property the local
 * path is a directory and every file under it whose relative path matches the glob is read, one after another; all of
 * them must have the same schema.
 */
public class IcebergParquetReader implements Reader {
    /** Resources closed with the reader. */
    private final CloseableStack resources = new CloseableStack();

    /** Rows of each file; the files are read one after another. */
    private final Iterator<Iterator<Record>> files;

    /** Rows of the file being read. */
    private Iterator<Record> iterator;

    /** Field names read, in the order of the requested columns; empty for all fields. */
    private final List<String> columns;

    /**
     * Constructor.
     *
     * @param location Path to the file or, with a pattern, to the directory.
     * @param properties Properties for reading the Parquet file.
     * @param locationColumns List of requested columns.
     * @param guard Location guard used to validate paths before access.
     * @throws IOException If a file cannot be read.
     */
    public IcebergParquetReader(
            CopyLocationPath location,
            Map<String, String> properties,
            List<String> locationColumns,
            LocationGuard guard
    ) throws IOException {
        // Properties are validated first, so an unknown key fails before any file or S3 client is
        // opened.
        ParquetProperties.validate(properties);

        String pattern = properties.getOrDefault(ParquetProperties.PATTERN, ParquetProperties.DFLT_PATTERN);

        List<InputFile> inputFiles = inputFiles(location.path(), pattern, properties, guard);
        if (inputFiles.isEmpty()) {
            throw new IOException("No files to read from matching pattern: '" + pattern + "'");
        }

        List<MessageType> types = new ArrayList<>();
        for (InputFile file : inputFiles) {
            try (ParquetFileReader reader = ParquetFileReader.open(parquetFile(file))) {
                types.add(reader.getFooter().getFileMetaData().getSchema());
            }
        }

        // Rows from all files are returned as one stream, so every file must have an identical
        // schema.
        if (types.stream().distinct().count() > 1) {
            throw new IOException("All parquet files must have the same schema");
        }

        // Files written by other tools may carry no field ids: their fields are then found by name.
        boolean hasIds = ParquetSchemaUtil.hasIds(types.get(0));
        Schema schema = ParquetSchemaUtil.convert(hasIds ? types.get(0) : ParquetSchemaUtil.addFallbackIds(types.get(0)));

        List<Iterator<Record>> iterators = new ArrayList<>();
        for (InputFile file : inputFiles) {
            Parquet.ReadBuilder builder = Parquet.read(file)
                    .project(schema)
                    .createReaderFunc(fileSchema -> GenericParquetReaders.buildReader(schema, fileSchema));

            if (!hasIds) {
                builder.withNameMapping(MappingUtil.create(schema));
            }

            CloseableIterable<Record> records = builder.build();
            resources.addCloseable(records);
            iterators.add(records.iterator());
        }

        files = iterators.iterator();
        iterator = files.next();

        // Output follows the order of the requested columns but uses the file's spelling.
        columns = locationColumns.stream()
                .flatMap(c -> schema.columns().stream().map(f -> f.name()).filter(c::equalsIgnoreCase))
                .collect(Collectors.toList());
    }

    /** The file of the path or, with a pattern, the matching files under the path. */
    private List<InputFile> inputFiles(String path, String pattern, Map<String, String> properties, LocationGuard guard)
            throws IOException {
        // With no pattern, the path names one file, local or S3; pattern matching is done on local
        // paths only.
        if (Strings.isNullOrEmpty(pattern)) {
            if (S3Utils.isS3Scheme(path)) {
                guard.checkS3Location(path);

                return List.of(resources.addCloseable(S3ClientFactory.createFileIo(properties, guard)).newInputFile(path));
            }

            return List.of(org.apache.iceberg.Files.localInput(guard.resolveReadPath(path).toFile()));
        }

        Path root = guard.resolveReadPath(path);
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
        List<Path> matched;

        try (Stream<Path> files = Files.walk(root, guard.maxGlobDepth())) {
            matched = files.filter(Files::isRegularFile)
                    .filter(p -> matcher.matches(root.relativize(p)))
                    .sorted()
                    .limit(guard.maxGlobFiles() + 1L)
                    .collect(Collectors.toList());
        }

        if (matched.size() > guard.maxGlobFiles()) {
            throw new PropertyValidationException("COPY pattern matches more than importExport.maxGlobFiles ("
                    + guard.maxGlobFiles() + ") files: " + pattern);
        }

        List<InputFile> result = new ArrayList<>();
        for (Path p : matched) {
            result.add(org.apache.iceberg.Files.localInput(guard.checkMatchedFile(p).toFile()));
        }
        return result;
    }

    /** The Iceberg input file as Parquet's, for reading its footer. */
    private static org.apache.parquet.io.InputFile parquetFile(InputFile file) {
        return new org.apache.parquet.io.InputFile() {
            @Override
            public long getLength() {
                return file.getLength();
            }

            @Override
            public SeekableInputStream newStream() {
                org.apache.iceberg.io.SeekableInputStream in = file.newStream();

                return new DelegatingSeekableInputStream(in) {
                    @Override
                    public long getPos() throws IOException {
                        return in.getPos();
                    }

                    @Override
                    public void seek(long newPos) throws IOException {
                        in.seek(newPos);
                    }
                };
            }
        };
    }

    @Override
    public boolean hasNext() {
        while (!iterator.hasNext() && files.hasNext()) {
            iterator = files.next();
        }
        return iterator.hasNext();
    }

    @Override
    public List<?> next() {
        return IcebergUtils.asList(iterator.next(), columns);
    }

    @Override
    public void close() throws Exception {
        resources.close();
    }
}
