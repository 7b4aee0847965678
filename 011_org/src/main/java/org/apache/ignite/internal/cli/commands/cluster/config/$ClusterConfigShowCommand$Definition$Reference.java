package org.apache.ignite.internal.cli.commands.cluster.config;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;

import picocli.CommandLine;

/**
 * Class reference for compile-time dependency injection.
 * @see ClusterConfigShowCommand
 *
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $ClusterConfigShowCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                loadCommandClassValue(),
                (Map) AnnotationUtil.mapOf(
                        "abbreviateSynopsis", false,
                        "addMethodSubcommands", true,
                        "aliases", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "commandListHeading", "Commands:%n",
                        "customSynopsis", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "defaultValueProvider", loadNoDefaultProviderClassValue(),
                        "description", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "exitCodeList", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "exitCodeOnExecutionException", 1,
                        "exitCodeOnInvalidInput", 2,
                        "exitCodeOnSuccess", 0,
                        "exitCodeOnUsageHelp", 0,
                        "exitCodeOnVersionHelp", 0,
                        "footer", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "header", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "helpCommand", false,
                        "hidden", false,
                        "mixinStandardHelpOptions", false,
                        "modelTransformer", loadNoOpModelTransformerClassValue(),
                        "name", "<main class>",
                        "preprocessor", loadNoOpParameterPreprocessorClassValue(),
                        "requiredOptionMarker", ' ',
                        "scope", "LOCAL",
                        "separator", "=",
                        "showAtFileInUsageHelp", false,
                        "showDefaultValues", false,
                        "showEndOfOptionsDelimiterInUsageHelp", false,
                        "sortOptions", true,
                        "sortSynopsis", true,
                        "subcommands", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "subcommandsRepeatable", false,
                        "synopsisHeading", "Usage: ",
                        "synopsisSubcommandLabel", "[COMMAND]",
                        "usageHelpAutoWidth", false,
                        "usageHelpWidth", 80,
                        "version", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "versionProvider", loadNoVersionProviderClassValue()
                )
        );
        DefaultAnnotationMetadata.registerAnnotationType(
                loadFunctionalInterfaceClassValue()
        );
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
                (Map) AnnotationUtil.mapOf(
                        "picocli.CommandLine$Command",
                        (Map) AnnotationUtil.mapOf(
                                "description", new String[] {"Shows cluster configuration"},
                                "name", "show"
                        )
                ),
                Collections.EMPTY_MAP,
                Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf(
                        "picocli.CommandLine$Command",
                        (Map) AnnotationUtil.mapOf(
                                "description", new String[] {"Shows cluster configuration"},
                                "name", "show"
                        )
                ),
                Collections.EMPTY_MAP,
                false,
                true
        );
    }

    /**
     * @return The class value
     */
    static AnnotationClassValue loadCommandClassValue() {
        try {
            return new AnnotationClassValue(CommandLine.Command.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$Command");
        }
    }
    /**
     * @return The class value
     */
    static AnnotationClassValue loadNoDefaultProviderClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        }
    }
    /**
     * @return The class value
     */
    static AnnotationClassValue loadNoOpModelTransformerClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        }
    }
    /**
     * @return The class value
     */
    static AnnotationClassValue loadNoOpParameterPreprocessorClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        }
    }
    /**
     * @return The class value
     */
    static AnnotationClassValue loadNoVersionProviderClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        }
    }
    /**
     * @return The class value
     */
    static AnnotationClassValue loadFunctionalInterfaceClassValue() {
        try {
            return new AnnotationClassValue(FunctionalInterface.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("java.lang.FunctionalInterface");
        }
    }

    /**
     * Default constructor.
     */
    public $ClusterConfigShowCommand$Definition$Reference() {
        super("org.apache.ignite.internal.cli.commands.cluster.config.ClusterConfigShowCommand", "org.apache.ignite.internal.cli.commands.cluster.config.$ClusterConfigShowCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public BeanDefinition load() {
        return new $ClusterConfigShowCommand$Definition();
    }

    /**
     * @return The bean definition type
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class getBeanDefinitionType() {
        return org.apache.ignite.internal.cli.commands.cluster.config.$ClusterConfigShowCommand$Definition.class;
    }

    /**
     * @return The bean type
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class getBeanType() {
        return ClusterConfigShowCommand.class;
    }
}
