package org.apache.ignite.internal.cli.commands.node.metric;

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
 * Bean definition reference for {@link NodeMetricSourceDisableCommand}.
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $NodeMetricSourceDisableCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults(commandAnnotationClass(), (Map) AnnotationUtil.mapOf("abbreviateSynopsis", false, "addMethodSubcommands", true, "aliases", ArrayUtils.EMPTY_OBJECT_ARRAY, "commandListHeading", "Commands:%n", "customSynopsis", ArrayUtils.EMPTY_OBJECT_ARRAY, "defaultValueProvider", noDefaultProviderClass(), "description", ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeList", ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeOnExecutionException", 1, "exitCodeOnInvalidInput", 2, "exitCodeOnSuccess", 0, "exitCodeOnUsageHelp", 0, "exitCodeOnVersionHelp", 0, "footer", ArrayUtils.EMPTY_OBJECT_ARRAY, "header", ArrayUtils.EMPTY_OBJECT_ARRAY, "helpCommand", false, "hidden", false, "mixinStandardHelpOptions", false, "modelTransformer", noOpModelTransformerClass(), "name", "<main class>", "preprocessor", noOpParameterPreprocessorClass(), "requiredOptionMarker", ' ', "scope", "LOCAL", "separator", "=", "showAtFileInUsageHelp", false, "showDefaultValues", false, "showEndOfOptionsDelimiterInUsageHelp", false, "sortOptions", true, "sortSynopsis", true, "subcommands", ArrayUtils.EMPTY_OBJECT_ARRAY, "subcommandsRepeatable", false, "synopsisHeading", "Usage: ", "synopsisSubcommandLabel", "[COMMAND]", "usageHelpAutoWidth", false, "usageHelpWidth", 80, "version", ArrayUtils.EMPTY_OBJECT_ARRAY, "versionProvider", noVersionProviderClass()));
        DefaultAnnotationMetadata.registerAnnotationType(functionalInterfaceClass());
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("picocli.CommandLine$Command",
                (Map) AnnotationUtil.mapOf("description", new String[]{"Disables node metric source"},
                "name", "disable")), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf("description", new String[]{"Disables node metric source"},
                "name", "disable")), Collections.EMPTY_MAP, false, true);
    }

    static AnnotationClassValue commandAnnotationClass() {
        try {
            return new AnnotationClassValue(CommandLine.Command.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$Command");
        }
    }

    static AnnotationClassValue noDefaultProviderClass() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        }
    }

    static AnnotationClassValue noOpModelTransformerClass() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        }
    }

    static AnnotationClassValue noOpParameterPreprocessorClass() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        }
    }

    static AnnotationClassValue noVersionProviderClass() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        }
    }

    static AnnotationClassValue functionalInterfaceClass() {
        try {
            return new AnnotationClassValue(FunctionalInterface.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("java.lang.FunctionalInterface");
        }
    }

    public $NodeMetricSourceDisableCommand$Definition$Reference() {
        super("org.apache.ignite.internal.cli.commands.node.metric.NodeMetricSourceDisableCommand", "org.apache.ignite.internal.cli.commands.node.metric.$NodeMetricSourceDisableCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
    }

    public BeanDefinition load() {
        return new $NodeMetricSourceDisableCommand$Definition();
    }

    public Class getBeanDefinitionType() {
        return $NodeMetricSourceDisableCommand$Definition.class;
    }

    public Class getBeanType() {
        return NodeMetricSourceDisableCommand.class;
    }
}
