package org.apache.ignite.internal.cli.commands.cluster.init;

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
 * Bean definition reference for {@link org.apache.ignite.internal.cli.commands.cluster.init.ClusterInitCommand}
 */
@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $ClusterInitCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults(
            $micronaut_load_class_value_0(),
            (Map) AnnotationUtil.mapOf(
                "abbreviateSynopsis", false,
                "addMethodSubcommands", true,
                "aliases", ArrayUtils.EMPTY_OBJECT_ARRAY,
                "commandListHeading", "Commands:%n",
                "customSynopsis", ArrayUtils.EMPTY_OBJECT_ARRAY,
                "defaultValueProvider", $micronaut_load_class_value_1(),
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
                "modelTransformer", $micronaut_load_class_value_2(),
                "name", "<main class>",
                "preprocessor", $micronaut_load_class_value_3(),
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
                "versionProvider", $micronaut_load_class_value_4()
            )
        );
        DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_5());
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf("description",
                    new String[]{"Initializes an Ignite cluster"}, "name", "init")), Collections.emptyMap(), Collections.emptyMap(),
                (Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf("description", new String[]{"Initializes an Ignite cluster"}, "name", "init")),
                Collections.emptyMap(), false, true);
    }

    /**
     * Reference for defining the bean.
     */
    public $ClusterInitCommand$Definition$Reference() {
        super("org.apache.ignite.internal.cli.commands.cluster.init.ClusterInitCommand", "org.apache.ignite.internal.cli.commands.cluster.init.$ClusterInitCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
    }

    @Override
    public BeanDefinition load() {
        return new $ClusterInitCommand$Definition();
    }

    @Override
    public Class getBeanDefinitionType() {
        return $ClusterInitCommand$Definition.class;
    }

    @Override
    public Class getBeanType() {
        return ClusterInitCommand.class;
    }

    static AnnotationClassValue $micronaut_load_class_value_0() {
        try {
            return new AnnotationClassValue(CommandLine.Command.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$Command");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_1() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_2() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_3() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_4() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_5() {
        try {
            return new AnnotationClassValue(FunctionalInterface.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("java.lang.FunctionalInterface");
        }
    }
}
