package org.renvano.internal.sql.copy.parquet;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.apache.parquet.Strings;
import org.apache.parquet.io.InputFile;
import org.apache.parquet.schema.MessageType;
import org.renvano.internal.sql.copy.Reader;
import org.renvano.internal.sql.copy.s3.S3ClientFactory;
import org.renvano.internal.sql.copy.s3.S3Utils;

/** Class for reading and processing Parquet files. */
public class ParquetReader implements Reader {

	/** Currently used ParquetFileReader. */
    private ParquetFileReader currentParquetFileReader;

	/** List of all parquet file readers. */
    private final List<ParquetFileReader> parquetFileReaderList = new ArrayList<>();

	/** Iterator for managing the list of parquet file readers. */
    private final Iterator<ParquetFileReader> parquetFileReaderIterator;

	/** Total number of records to be copied. */
    private long totalRecordCount = 0;

    /** Total count of records already read in further operations. */
    private long totalRecordRead = 0;

    /**
     * Public constructor for ParquetReader.
     * Retrieves input files based on the provided pattern, and sets up readers for each file.
     * Throws an IOException if no files match the given pattern or if there's an issue validating the properties.
     *
     * @param from       Path to the location.
     * @param properties Properties for reading the Parquet file.
     * @param columns  List of requested columns.
     * @throws IOException If an I/O error occurs.
     */
    public ParquetReader(CopyLocationPath from, Map<String, String> properties, List<String> columns) throws IOException {
        // Properties are validated first, so an unknown key fails before any file or S3 client is
        // opened.
        ParquetProperties.validate(properties);

        String pattern = properties.getOrDefault(ParquetProperties.PATTERN, ParquetProperties.DFLT_PATTERN);

        List<InputFile> inputFiles = getInputFilesFromPattern(from.path(), pattern, properties);
        if (inputFiles.isEmpty()) {
            // The constructor takes the first reader below, so an empty list must be rejected
            // here.
            throw new IOException("No files to read from matching pattern: '" + pattern + "'");
        }

        for (InputFile inputFile : inputFiles) {
            parquetFileReaderList.add(new ParquetFileReader(inputFile, columns));
        }

        // Rows from all files are returned as one stream, so every file must have an identical
        // schema.
        if (!validateSchemas(parquetFileReaderList)) {
            IOException ex = new IOException("All parquet files must have the same schema");
            try {
                close();
            } catch (Exception e) {
                ex.addSuppressed(e);
            }
            throw ex;
        }

        // hasNext compares against this sum, so it can end a read before a file's rows are
        // exhausted.
        totalRecordCount = parquetFileReaderList.stream().mapToLong(ParquetFileReader::totalRecordCount).sum();

        parquetFileReaderIterator = parquetFileReaderList.iterator();
        currentParquetFileReader = parquetFileReaderIterator.next();
    }

    /** {@inheritDoc} */
    @Override public boolean hasNext() {
        // totalRecordRead and the total are both longs, so counts above Integer.MAX_VALUE
        // do not overflow the counter.
        return totalRecordRead < totalRecordCount;
    }

	/** Gets input files from given pattern and properties. */
    private List<InputFile> getInputFilesFromPattern(String path, String pattern, Map<String, String> properties) throws IOException {
    	// With no pattern, the path names one file, local or S3; pattern matching is done on local
    	// paths only.
    	if (Strings.isNullOrEmpty(pattern)) {
    		return S3Utils.isS3Scheme(path)
                    ? Collections.singletonList(S3ClientFactory.getS3InputFile(path, properties))
				    : Collections.singletonList(new LocalInputFile(Paths.get(path)));
    	} else {
	        List<Path> matchedFiles = PathUtils.getFilesByPattern(path, pattern);
	        return matchedFiles.stream().map(LocalInputFile::new).collect(Collectors.toList());
        }
    }

    /**
     * Method to get the next batch of parquet row data.
     *
     * @param batchSize batch of rows to process
     * @return batchSize batch of row
     * @throws IOException if any exception occured
     */
    @Override public List<List<?>> nextBatch(int batchSize) throws IOException {
        try {
            List<List<?>> result = currentParquetFileReader.nextBatch(batchSize);

            // A short batch moves to the next file and fills the rest from it. For example, batch
            // 100 with 30 left gives 30 plus 70 from the next file. Only one switch happens per
            // call, so a next file with fewer rows returns a short batch.
            if (result.size() < batchSize && parquetFileReaderIterator.hasNext()) {
                currentParquetFileReader = parquetFileReaderIterator.next();

                result.addAll(currentParquetFileReader.nextBatch(batchSize - result.size()));
            }
            totalRecordRead += result.size();

			return result;
        } catch (IOException e) {
            // The file name reported is the current reader's, which may be the file switched to
            // during this call.
            throw new IOException("Could not read data from file: " + currentParquetFileReader.getFileName(), e);
        }
    }

    /** Method to close ParquetFileReader. */
    @Override
    public void close() throws Exception {
        // Every reader is closed, including ones never reached by the iterator.
        for (ParquetFileReader parquetFileReader : parquetFileReaderList) {
            parquetFileReader.close();
        }
    }

    /** Validates that all specified schemas are of equal value. */
    private boolean validateSchemas(List<ParquetFileReader> list) {
        // With zero or one file there is nothing to compare.
        if (list.size() > 1) {
            MessageType firstScheme = list.get(0).getSchema();
            return list.stream()
                    .map(ParquetFileReader::getSchema)
                    .allMatch(x -> x.equals(firstScheme));
        } else {
            return true;
        }
    }
}
