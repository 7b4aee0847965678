package org.apache.ignite.internal.cli.commands.node.version;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Map;

import picocli.CommandLine;

/**
 * Bean definition reference holding the annotation metadata for {@link NodeVersionCommand}.
 *
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $NodeVersionCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    /**
     * Default constructor.
     */
    public $NodeVersionCommand$Definition$Reference() {
        super("org.apache.ignite.internal.cli.commands.node.version.NodeVersionCommand", "org.apache.ignite.internal.cli.commands.node.version.$NodeVersionCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
    }

    /**
     * Create the concrete bean definition.
     *
     * @return The bean definition.
     */
    public BeanDefinition load() {
        return new $NodeVersionCommand$Definition();
    }

    /**
     * @return Gets the definition type.
     */
    public Class getBeanDefinitionType() {
        return $NodeVersionCommand$Definition.class;
    }

    /**
     * @return Gets the bean type.
     */
    public Class getBeanType() {
        return NodeVersionCommand.class;
    }

    static {
        Map commandDefaults = (Map) AnnotationUtil.mapOf(new Object[]{"abbreviateSynopsis", Boolean.valueOf(false), "addMethodSubcommands", Boolean.valueOf(true), "aliases", ArrayUtils.EMPTY_OBJECT_ARRAY, "commandListHeading", "Commands:%n", "customSynopsis", ArrayUtils.EMPTY_OBJECT_ARRAY, "defaultValueProvider", loadClassValue$1(), "description", ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeList", ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeOnExecutionException", Integer.valueOf(1), "exitCodeOnInvalidInput", Integer.valueOf(2), "exitCodeOnSuccess", Integer.valueOf(0), "exitCodeOnUsageHelp", Integer.valueOf(0), "exitCodeOnVersionHelp", Integer.valueOf(0), "footer", ArrayUtils.EMPTY_OBJECT_ARRAY, "header", ArrayUtils.EMPTY_OBJECT_ARRAY, "helpCommand", Boolean.valueOf(false), "hidden", Boolean.valueOf(false), "mixinStandardHelpOptions", Boolean.valueOf(false), "modelTransformer", loadClassValue$2(), "name", "<main class>", "preprocessor", loadClassValue$3(), "requiredOptionMarker", Character.valueOf(' '), "scope", "LOCAL", "separator", "=", "showAtFileInUsageHelp", Boolean.valueOf(false), "showDefaultValues", Boolean.valueOf(false), "showEndOfOptionsDelimiterInUsageHelp", Boolean.valueOf(false), "sortOptions", Boolean.valueOf(true), "sortSynopsis", Boolean.valueOf(true), "subcommands", ArrayUtils.EMPTY_OBJECT_ARRAY, "subcommandsRepeatable", Boolean.valueOf(false), "synopsisHeading", "Usage: ", "synopsisSubcommandLabel", "[COMMAND]", "usageHelpAutoWidth", Boolean.valueOf(false), "usageHelpWidth", Integer.valueOf(80), "version", ArrayUtils.EMPTY_OBJECT_ARRAY, "versionProvider", loadClassValue$4()});
        DefaultAnnotationMetadata.registerAnnotationDefaults(loadClassValue$0(), commandDefaults);
        DefaultAnnotationMetadata.registerAnnotationType(loadClassValue$5());
        Map declaredCommandValues = (Map) AnnotationUtil.mapOf("description", new String[]{"Prints the node build version"}, "name", "version");
        Map declaredAnnotations = (Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", declaredCommandValues);
        Map allCommandValues = (Map) AnnotationUtil.mapOf("description", new String[]{"Prints the node build version"}, "name", "version");
        Map allAnnotations = (Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", allCommandValues);
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata(declaredAnnotations, Collections.EMPTY_MAP, Collections.EMPTY_MAP, allAnnotations, Collections.EMPTY_MAP, false, true);
    }

    static AnnotationClassValue loadClassValue$0() {
        try {
            return new AnnotationClassValue(CommandLine.Command.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$Command");
        }
    }

    static AnnotationClassValue loadClassValue$1() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        }
    }

    static AnnotationClassValue loadClassValue$2() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        }
    }

    static AnnotationClassValue loadClassValue$3() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        }
    }

    static AnnotationClassValue loadClassValue$4() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        } catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        }
    }

    static AnnotationClassValue loadClassValue$5() {
        try {
            return new AnnotationClassValue(FunctionalInterface.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("java.lang.FunctionalInterface");
        }
    }
}
