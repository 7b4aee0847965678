package org.renvano.internal.cdc.gg8.sink;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.ignite.deployment.DeploymentUnit;
import org.apache.ignite.internal.deployunit.loader.UnitsClassLoaderContext;
import org.apache.ignite.internal.deployunit.loader.UnitsContextManager;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkCloseInternalException;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkFlushInternalException;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkInitException;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkWriteBatchInternalException;
import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.TableSink;

/**
 * A sink adapter that uses a sink class from a code deployment unit.
 * The deployment unit to use is configured through the options property.
 * Here is an example configuration for the options property:
 *
 * <pre><code># User Configuration
 * options: {
 *   # Code Deployment unit configuration
 *   deploymentUnit: {
 *     # Name of the deployment unit
 *     name: deployment_unit_name
 *
 *     # Semantic version of the deployment unit version expected
 *     version: 42.42.42
 *   },
 *
 *   # Sink configuration
 *   # Canonical classname of the sink class to load
 *   sinkClassname: org.example.SinkImpl
 * }</code></pre>
 */
public class RenvaNo8SinkAdapter implements TableSink {
    /** Configuration key. For the sink. */
    public static final String CONFIGURATION_KEY = "options";

    /** Configuration key. For the sink. */
    public static final String CONFIGURATION_ROOT = CONFIGURATION_KEY;

    /** Configuration key. For the sink. */
    public static final String CONFIGURATION_DEPLOYMENT = CONFIGURATION_ROOT + ".deploymentUnit";

    /** Configuration key. For the sink. */
    public static final String CONFIGURATION_DEPLOYMENT_UNIT_NAME = CONFIGURATION_DEPLOYMENT + ".name";

    /** Configuration key. For the sink. */
    public static final String CONFIGURATION_DEPLOYMENT_UNIT_VERSION = CONFIGURATION_DEPLOYMENT + ".version";

    /** Configuration key. For the sink. */
    public static final String CONFIGURATION_CLASSNAME = CONFIGURATION_ROOT + ".sinkClassname";

    /** Units context manager. */
    private UnitsContextManager unitsContextManager;

    /** Class loader context. */
    private UnitsClassLoaderContext unitsClassLoaderContext;

    /** Table sink used to write table events. */
    private TableSink sink;

    /**
     * Constructor.
     */
    public RenvaNo8SinkAdapter(UnitsContextManager unitsContextManager) {
        this.unitsContextManager = unitsContextManager;
    }

    /** {@inheritDoc} */
    @Override
    public void init(QualifiedName tableName, List<Column> columns, SinkDefinition sinkDef) {
        try {
            Map<String, String> params = sinkDef.parameters().parameters();

            // The parameter text is parsed as HOCON, and every key path below begins with
            // "options.", so the text itself must wrap its settings in an options block, as in the
            // class example. Any failure in this method, including a missing key or a thrown
            // Error, surfaces as CdcSinkInitException.
            Config config = ConfigFactory.parseString(params.get(CONFIGURATION_KEY));

            String depUnitName = config.getString(CONFIGURATION_DEPLOYMENT_UNIT_NAME);
            String depUnitVer = config.getString(CONFIGURATION_DEPLOYMENT_UNIT_VERSION);

            // The class loader must be acquired before loadTableSink runs, because the sink class
            // is resolved only through this unit's loader.
            initClassloader(depUnitName, depUnitVer);

            String sinkClassname = config.getString(CONFIGURATION_CLASSNAME);

            loadTableSink(sinkClassname);

            // The loaded sink receives the same table, columns and definition, so it parses the
            // same options text itself.
            sink.init(tableName, columns, sinkDef);
        } catch (Throwable e) {
            throw new CdcSinkInitException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void writeBatch(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events) {
        try {
            sink.writeBatch(events);
        } catch (Throwable e) {
            throw new CdcSinkWriteBatchInternalException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void flush() {
        try {
            sink.flush();
        } catch (Throwable e) {
            throw new CdcSinkFlushInternalException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        Throwable sinkCloseErr = null;

        try {
            // Each close step has its own try block, so the class loader is still released when
            // the sink's close throws. This includes the case where init failed before the sink
            // was created.
            if (sink != null) {
                sink.close();
            }
        } catch (Throwable e) {
            sinkCloseErr = e;
        }

        Throwable classLoaderCloseErr = null;

        try {
            if (unitsClassLoaderContext != null) {
                unitsClassLoaderContext.close();
            }
        } catch (Throwable e) {
            classLoaderCloseErr = e;
        }

        // The sink's error takes precedence, and a class loader error is attached to it as
        // suppressed. A class loader error is thrown alone only when the sink closed cleanly.
        if (sinkCloseErr != null) {
            CdcSinkCloseInternalException exc = new CdcSinkCloseInternalException(sinkCloseErr);

            if (classLoaderCloseErr != null) {
                exc.addSuppressed(classLoaderCloseErr);
            }

            throw exc;
        }

        if (classLoaderCloseErr != null) {
            throw new CdcSinkCloseInternalException(classLoaderCloseErr);
        }
    }

    /**
     * Initialize the class loader.
     * This method acquires a class loader from the units context manager
     * that has access to the deployment unit with the given deployment unit name and version.
     *
     * @param deploymentUnit The deployment unit name to use.
     * @param version The deployment unit version expected.
     * @throws ExecutionException If the thread running the acquired class loader task was aborted.
     * @throws InterruptedException If the acquired class loader task was interrupted.
     */
    private void initClassloader(String deploymentUnit, String version) throws ExecutionException, InterruptedException {
        // Blocks until the single requested unit's class loader is available. Failure arrives as
        // ExecutionException, and interruption as InterruptedException.
        unitsClassLoaderContext = unitsContextManager
                .acquireClassLoader(List.of(new DeploymentUnit(deploymentUnit, version)))
                .get();
    }

    /**
     * Create an instance of the TableSink.
     * From the configured class name, load the class using the deployment unit's class loader.
     *
     * @param sinkClassName The configured sink class name.
     */
    private void loadTableSink(String sinkClassName) throws Exception {
        // The class is loaded through the deployment unit's loader, so it can come from that unit
        // rather than from the adapter's own class path.
        Class<?> sinkClass = unitsClassLoaderContext.classLoader().classLoader().loadClass(sinkClassName);

        // The class must have a no-argument constructor, or this throws NoSuchMethodException.
        Constructor<?> ctor = sinkClass.getDeclaredConstructor();

        // A class that does not implement TableSink fails here with ClassCastException, and init
        // wraps it.
        sink = (TableSink) ctor.newInstance();
    }
}
