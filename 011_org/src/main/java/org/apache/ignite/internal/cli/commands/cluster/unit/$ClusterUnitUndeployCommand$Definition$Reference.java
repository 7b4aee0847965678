package org.apache.ignite.internal.cli.commands.cluster.unit;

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

@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $ClusterUnitUndeployCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    public $ClusterUnitUndeployCommand$Definition$Reference() {
        super("org.apache.ignite.internal.cli.commands.cluster.unit.ClusterUnitUndeployCommand", "org.apache.ignite.internal.cli.commands.cluster.unit.$ClusterUnitUndeployCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
    }

    @Override
    public BeanDefinition load() {
        return new $ClusterUnitUndeployCommand$Definition();
    }

    @Override
    public Class getBeanDefinitionType() {
        return $ClusterUnitUndeployCommand$Definition.class;
    }

    @Override
    public Class getBeanType() {
        return ClusterUnitUndeployCommand.class;
    }

    static AnnotationClassValue commandClassValue() {
        try {
            return new AnnotationClassValue(CommandLine.Command.class);
        } catch (Throwable unused) {
            return new AnnotationClassValue("picocli.CommandLine$Command");
        }
    }

    static AnnotationClassValue noDefaultProviderClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        } catch (Throwable unused) {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        }
    }

    static AnnotationClassValue noOpModelTransformerClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        } catch (Throwable unused) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        }
    }

    static AnnotationClassValue noOpParameterPreprocessorClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        } catch (Throwable unused) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        }
    }

    static AnnotationClassValue noVersionProviderClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        } catch (Throwable unused) {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        }
    }

    static AnnotationClassValue functionalInterfaceClassValue() {
        try {
            return new AnnotationClassValue(FunctionalInterface.class);
        } catch (Throwable unused) {
            return new AnnotationClassValue("java.lang.FunctionalInterface");
        }
    }

    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults(commandClassValue(), (Map) AnnotationUtil.mapOf("abbreviateSynopsis", false, "addMethodSubcommands", true, "aliases", ArrayUtils.EMPTY_OBJECT_ARRAY, "commandListHeading", "Commands:%n", "customSynopsis", ArrayUtils.EMPTY_OBJECT_ARRAY, "defaultValueProvider", noDefaultProviderClassValue(), "description", ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeList", ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeOnExecutionException", 1, "exitCodeOnInvalidInput", 2, "exitCodeOnSuccess", 0, "exitCodeOnUsageHelp", 0, "exitCodeOnVersionHelp", 0, "footer", ArrayUtils.EMPTY_OBJECT_ARRAY, "header", ArrayUtils.EMPTY_OBJECT_ARRAY, "helpCommand", false, "hidden", false, "mixinStandardHelpOptions", false, "modelTransformer", noOpModelTransformerClassValue(), "name", "<main class>", "preprocessor", noOpParameterPreprocessorClassValue(), "requiredOptionMarker", ' ', "scope", "LOCAL", "separator", "=", "showAtFileInUsageHelp", false, "showDefaultValues", false, "showEndOfOptionsDelimiterInUsageHelp", false, "sortOptions", true, "sortSynopsis", true, "subcommands", ArrayUtils.EMPTY_OBJECT_ARRAY, "subcommandsRepeatable", false, "synopsisHeading", "Usage: ", "synopsisSubcommandLabel", "[COMMAND]", "usageHelpAutoWidth", false, "usageHelpWidth", 80, "version", ArrayUtils.EMPTY_OBJECT_ARRAY, "versionProvider", noVersionProviderClassValue()));
        DefaultAnnotationMetadata.registerAnnotationType(functionalInterfaceClassValue());
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf("description", new String[]{"Undeploys a unit"}, "name", "undeploy")), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf("description", new String[]{"Undeploys a unit"}, "name", "undeploy")), Collections.EMPTY_MAP, false, true);
    }
}
