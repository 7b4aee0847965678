package org.renvano.dr;

import static org.apache.ignite.internal.lang.IgniteStringFormatter.format;
import static org.apache.ignite.internal.util.StringUtils.nullOrEmpty;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

import org.apache.ignite.client.BasicAuthenticator;
import org.apache.ignite.client.IgniteClient;
import org.apache.ignite.client.SslConfiguration;
import org.apache.ignite.internal.configuration.ConfigurationRegistry;
import org.apache.ignite.internal.configuration.ConfigurationTreeGenerator;
import org.apache.ignite.internal.configuration.presentation.HoconPresentation;
import org.apache.ignite.internal.configuration.storage.LocalFileConfigurationStorage;
import org.apache.ignite.internal.configuration.validation.ConfigurationValidatorImpl;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.network.configuration.IgniteClientAuthenticatorView;
import org.apache.ignite.internal.network.configuration.SslView;
import org.apache.ignite.internal.util.StringUtils;
import org.apache.ignite.security.AuthenticationType;
import org.renvano.dr.configuration.DrReceiverConfiguration;
import org.renvano.dr.configuration.DrReceiverServerConfigurationModule;
import org.renvano.dr.configuration.DrReceiverView;
import org.renvano.internal.dr.DrReceiver;
import org.renvano.internal.dr.DrUpdateHandlerImpl;
import org.renvano.internal.dr.mapping.CacheMappingDescriptor;
import org.renvano.internal.dr.mapping.CacheMappingFactory;
import org.renvano.internal.dr.mapping.CacheMappingFactoryImpl;
import org.renvano.internal.dr.util.DrReceiverSystemInfoPrinter;
import org.jetbrains.annotations.TestOnly;

/** */
public class DrReceiverRunner {
    /** Logger. */
    private static final IgniteLogger LOG = Loggers.forClass(DrReceiverRunner.class);

    /** Default config path. */
    public static final String DEFAULT_CLI_CONFIG_NAME = "dr-receiver-config.conf";

    /** */
    private final DrReceiverView drConfigView;

    /** */
    private DrReceiver receiverService;

    /** */
    private IgniteClient client;

    /**
     * @param configPath Path to config file.
     * @return Connector facade.
     */
    public static DrReceiverRunner create(String configPath) {
        // The registry is only built here; the file is read and validated when
        // readDrReceiverConfiguration starts it.
        ConfigurationRegistry configurationRegistry = createConfigurationRegistry(configPath);

        DrReceiverConfiguration cfg = readDrReceiverConfiguration(configurationRegistry);

        // The whole configuration tree is rendered as HOCON only when info logging is on, so no
        // rendering work is done otherwise.
        if (LOG.isInfoEnabled()) {
            String renderedConfig = new HoconPresentation(configurationRegistry).represent();

            LOG.info("DR connector configuration: {}", renderedConfig);
        }

        return new DrReceiverRunner(cfg);
    }

    /** */
    private static DrReceiverConfiguration readDrReceiverConfiguration(ConfigurationRegistry configurationRegistry) {
        try {
            // The registry must finish starting before getConfiguration is called, so get()
            // blocks; load or validation failures arrive as ExecutionException and are rethrown
            // unchecked.
            configurationRegistry.startAsync(new ComponentContext()).get();

            DrReceiverConfiguration receiverConf = configurationRegistry.getConfiguration(DrReceiverConfiguration.KEY);

            return receiverConf;
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so code further up can still see that
            // the thread was interrupted.
            Thread.currentThread().interrupt();

            throw new RuntimeException(e);
        }
        catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /** */
    @TestOnly
    static DrReceiverConfiguration loadConfiguration(String pathFile) {
        // Uses the same registry and loading path as create, but skips the logging and does not
        // build a runner.
        ConfigurationRegistry configurationRegistry = createConfigurationRegistry(pathFile);

        return readDrReceiverConfiguration(configurationRegistry);
    }

    /** */
    private static ConfigurationRegistry createConfigurationRegistry(String hoconConfigFile) {
        // A null or empty argument falls back to the default file name, which is resolved against
        // the working directory; any other path is made absolute first.
        Path configPath = StringUtils.nullOrEmpty(hoconConfigFile)
            ? Paths.get(DEFAULT_CLI_CONFIG_NAME)
            : Paths.get(hoconConfigFile).toAbsolutePath();

        ConfigurationTreeGenerator generator = new ConfigurationTreeGenerator(List.of(DrReceiverConfiguration.KEY), Set.of(), Set.of());

        // Combines the registry's default validators with those of the receiver module, which adds
        // the time zone check.
        ConfigurationValidatorImpl defaultValidator = ConfigurationValidatorImpl.withDefaultValidators(generator, new DrReceiverServerConfigurationModule().validators());

        return new ConfigurationRegistry(
            List.of(DrReceiverConfiguration.KEY),
            new LocalFileConfigurationStorage("gg8-compatible-dcr-receiver", configPath, generator, null),
            generator,
            defaultValidator,
            superRoot -> {},
            s -> false
        );
    }

    /** */
    private DrReceiverRunner(DrReceiverConfiguration receiverConf) {
        // Only this view is kept, and start reads every setting from it.
        this.drConfigView = receiverConf.value();
    }

    /** */
    public void start() {
        SslView cliSsl = drConfigView.clientConfiguration().ssl();

        // The ciphers setting is split on commas with no trimming, so "A,B" becomes [A, B] and "A,
        // B" becomes [A, " B"]; a null or empty value passes null.
        SslConfiguration sslConf = SslConfiguration.builder()
            .enabled(cliSsl.enabled())
            .ciphers(nullOrEmpty(cliSsl.ciphers()) ? null : Arrays.asList(cliSsl.ciphers().split(",")))
            .keyStorePath(cliSsl.keyStore().path())
            .keyStorePassword(cliSsl.keyStore().password())
            .trustStorePath(cliSsl.trustStore().path())
            .trustStorePassword(cliSsl.trustStore().password())
            .build();

        IgniteClientAuthenticatorView authConfig = drConfigView.clientConfiguration().authenticator();

        BasicAuthenticator authenticator = null;

        // An authenticator is built only when a type is set, and any type other than BASIC stops
        // start with an exception; otherwise null is handed to the client builder.
        if (authConfig != null && !nullOrEmpty(authConfig.type())) {
            if (AuthenticationType.BASIC != AuthenticationType.parse(authConfig.type())) {
                throw new IllegalArgumentException(format("Unsupported authentication type: {}", authConfig.type()));
            }

            authenticator = BasicAuthenticator.builder()
                .username(authConfig.identity())
                .password(authConfig.secret())
                .build();
        }

        LOG.info("Starting IgniteClient node.");

        // From here on client is non-null, so if a later step throws, stop will still close it.
        client = IgniteClient.builder()
            .addresses(drConfigView.clientConfiguration().serverEndpoints())
            .ssl(sslConf)
            .authenticator(authenticator)
            .build();

        // Throws DateTimeException for an unknown zone, though TimeZoneValidatorImpl already
        // checks this value when the configuration loads.
        ZoneId timeZone = ZoneId.of(drConfigView.timeZone());

        var receiverConfig = drConfigView.drReceiverConfiguration();

        // The TTL is stored in milliseconds; the default 30 * 60 * 1000 = 1,800,000 ms becomes a
        // 30-minute Duration.
        Duration tombstoneTtl = Duration.ofMillis(receiverConfig.tombstoneTtl());

        // Uses the client's async continuation executor when one is configured, and
        // ForkJoinPool.commonPool() when it returns null.
        Executor asyncExecutor = Objects.requireNonNullElse(client.configuration().asyncContinuationExecutor(), ForkJoinPool.commonPool());

        // Batching limits come from the server section, for example the defaults of 256 entries
        // and a 5000 ms timeout.
        DrUpdateHandlerImpl drUpdateHandler = new DrUpdateHandlerImpl(
            client,
            tombstoneTtl,
            receiverConfig.batchTxMaxEntries(),
            Duration.ofMillis(receiverConfig.batchTxTimeoutMillis()),
            asyncExecutor
        );

        // Converts the named cache mapping tree into a map keyed by string, which the factory uses
        // together with the zone.
        Map<String, CacheMappingDescriptor> cacheMappingMap =
            CacheMappingDescriptor.fromConfig(drConfigView.cacheMapping());

        CacheMappingFactory writerFactory = new CacheMappingFactoryImpl(timeZone, cacheMappingMap);

        receiverService = new DrReceiver(receiverConfig, drUpdateHandler, writerFactory);

        LOG.info("Starting DR receiver hub.");

        // The runner's startup ends once the receiver has started; stop is driven by the shutdown
        // hook or a direct call.
        receiverService.start();
    }

    /** */
    public void stop() throws Exception {
        // The null checks let stop run before start, or after a start that failed partway, without
        // throwing.
        if (receiverService != null) {
            LOG.info("Stopping DR receiver hub.");

            receiverService.stop();
        }

        if (client != null) {
            LOG.info("Stopping IgniteClient node.");

            client.close();
        }
    }

    /** */
    public static void main(String[] args) throws FileNotFoundException {
        try {
            DrReceiverSystemInfoPrinter.print(LOG);

            String configPath = readConfigPath(args);

            if (Files.notExists(Path.of(configPath)))
                throw new FileNotFoundException(format("File not found: {}", configPath));

            DrReceiverRunner runner = create(configPath);

            // The hook is registered before start, so a shutdown during or after start still runs
            // stop; a failure there is logged and not rethrown.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    runner.stop();
                }
                catch (Exception e) {
                    LOG.error("Unable to stop receiver", e);
                }
            }));

            runner.start();
        }
        catch (Throwable t) {
            // Every failure is logged with its stack trace and then rethrown, so it still ends
            // main.
            LOG.error(t.getMessage(), t);

            throw t;
        }
    }

    /** */
    private static String readConfigPath(String[] args) {
        final String cfgOption = "--config-path";

        // Exactly two arguments are accepted, for example "--config-path /etc/dr.conf"; a wrong
        // count gives IllegalArgumentException, and a first argument other than the option gives
        // IllegalStateException.
        if (args.length != 2)
            throw new IllegalArgumentException(format("Unexpected number of command line arguments. Expected 2, but was {}.", args.length));

        if (!cfgOption.equals(args[0]))
            throw new IllegalStateException(format("Unrecognized option: {}", args[0]));

        return args[1];
    }
}
