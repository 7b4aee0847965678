package org.apache.ignite.internal.cli.commands.distribution.reset;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;
import java.util.Collections;

import picocli.CommandLine;

/**
 * Bean definition reference for {@link org.apache.ignite.internal.cli.commands.distribution.reset.ResetDistributionCommand}.
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $ResetDistributionCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                loadCommandAnnotationClass(),
                AnnotationUtil.mapOf(
                        "abbreviateSynopsis", false,
                        "addMethodSubcommands", true,
                        "aliases", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "commandListHeading", "Commands:%n",
                        "customSynopsis", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "defaultValueProvider", loadNoDefaultProviderClass(),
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
                        "modelTransformer", loadNoOpModelTransformerClass(),
                        "name", "<main class>",
                        "preprocessor", loadNoOpParameterPreprocessorClass(),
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
                        "versionProvider", loadNoVersionProviderClass()
                )
        );
        DefaultAnnotationMetadata.registerAnnotationType(loadFunctionalInterfaceClass());
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
            (Map) AnnotationUtil.mapOf(
                "picocli.CommandLine$Command", AnnotationUtil.mapOf("description", new String[]{"Reset distribution of partitions."},

                         "name", "reset")
            ),
            Collections.EMPTY_MAP,
            Collections.EMPTY_MAP,
            (Map) AnnotationUtil.mapOf(

                "picocli.CommandLine$Command", AnnotationUtil.mapOf("description", new String[]{"Reset distribution of partitions."},

                         "name", "reset")
            ),
            Collections.EMPTY_MAP,
            false,
            true );
    }

    /**
     * Loads the {@code Command} annotation class value, falling back to the class name.
     * @return The class value
     */
    static AnnotationClassValue loadCommandAnnotationClass() {
        try {
            return new AnnotationClassValue(CommandLine.Command.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$Command");
        }
    }

    /**
     * Loads the {@code NoDefaultProvider} class value, falling back to the class name.
     * @return The class value
     */
    static AnnotationClassValue loadNoDefaultProviderClass() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        }
    }

    /**
     * Loads the {@code NoOpModelTransformer} class value, falling back to the class name.
     * @return The class value
     */
    static AnnotationClassValue loadNoOpModelTransformerClass() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        }
    }

    /**
     * Loads the {@code NoOpParameterPreprocessor} class value, falling back to the class name.
     * @return The class value
     */
    static AnnotationClassValue loadNoOpParameterPreprocessorClass() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        }
    }

    /**
     * Loads the {@code NoVersionProvider} class value, falling back to the class name.
     * @return The class value
     */
    static AnnotationClassValue loadNoVersionProviderClass() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        }
    }

    /**
     * Loads the {@code FunctionalInterface} annotation class value, falling back to the class name.
     * @return The class value
     */
    static AnnotationClassValue loadFunctionalInterfaceClass() {
        try {
            return new AnnotationClassValue(FunctionalInterface.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("java.lang.FunctionalInterface");
        }
    }

    public $ResetDistributionCommand$Definition$Reference() {
        super("org.apache.ignite.internal.cli.commands.distribution.reset.ResetDistributionCommand", "org.apache.ignite.internal.cli.commands.distribution.reset.$ResetDistributionCommand$Definition", $ANNOTATION_METADATA, false, false,  false,  false,  false, false, false, false );
    }

    public BeanDefinition load() {
        return new org.apache.ignite.internal.cli.commands.distribution.reset.$ResetDistributionCommand$Definition();
    }

    public Class getBeanDefinitionType() {
        return org.apache.ignite.internal.cli.commands.distribution.reset.$ResetDistributionCommand$Definition.class;
    }

    public Class getBeanType() {
        return org.apache.ignite.internal.cli.commands.distribution.reset.ResetDistributionCommand.class;
    }
}
