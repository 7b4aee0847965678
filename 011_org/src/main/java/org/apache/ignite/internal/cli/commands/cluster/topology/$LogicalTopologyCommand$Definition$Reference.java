package org.apache.ignite.internal.cli.commands.cluster.topology;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import picocli.CommandLine.Command;

/**
 * Reference to the bean definition for LogicalTopologyCommand.
 *
 * @see LogicalTopologyCommand
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $LogicalTopologyCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static AnnotationClassValue loadCommandClassValue() {
        try {
            return new AnnotationClassValue(Command.class);
        } catch (Throwable ex) {
            return new AnnotationClassValue("picocli.CommandLine$Command");
        }
    }

    static AnnotationClassValue loadNoDefaultProviderClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        } catch (Throwable ex) {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        }
    }

    static AnnotationClassValue loadNoOpModelTransformerClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        } catch (Throwable ex) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        }
    }

    static AnnotationClassValue loadNoOpParameterPreprocessorClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        } catch (Throwable ex) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        }
    }

    static AnnotationClassValue loadNoVersionProviderClassValue() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        } catch (Throwable ex) {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        }
    }

    static AnnotationClassValue loadFunctionalInterfaceClassValue() {
        try {
            return new AnnotationClassValue(FunctionalInterface.class);
        } catch (Throwable ex) {
            return new AnnotationClassValue("java.lang.FunctionalInterface");
        }
    }

    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                loadCommandClassValue(),
                (Map) AnnotationUtil.mapOf("abbreviateSynopsis",false,"addMethodSubcommands",true,"aliases",ArrayUtils.EMPTY_OBJECT_ARRAY,"commandListHeading","Commands:%n","customSynopsis",ArrayUtils.EMPTY_OBJECT_ARRAY,"defaultValueProvider",loadNoDefaultProviderClassValue(),"description",ArrayUtils.EMPTY_OBJECT_ARRAY,"exitCodeList",ArrayUtils.EMPTY_OBJECT_ARRAY,"exitCodeOnExecutionException",1,"exitCodeOnInvalidInput",2,"exitCodeOnSuccess",0,"exitCodeOnUsageHelp",0,"exitCodeOnVersionHelp",0,"footer",ArrayUtils.EMPTY_OBJECT_ARRAY,"header",ArrayUtils.EMPTY_OBJECT_ARRAY,"helpCommand",false,"hidden",false,"mixinStandardHelpOptions",false,"modelTransformer",loadNoOpModelTransformerClassValue(),"name","<main class>","preprocessor",loadNoOpParameterPreprocessorClassValue(),"requiredOptionMarker",' ',"scope","LOCAL","separator","=","showAtFileInUsageHelp",false,"showDefaultValues",false,"showEndOfOptionsDelimiterInUsageHelp",false,"sortOptions",true,"sortSynopsis",true,"subcommands",ArrayUtils.EMPTY_OBJECT_ARRAY,"subcommandsRepeatable",false,"synopsisHeading","Usage: ","synopsisSubcommandLabel","[COMMAND]","usageHelpAutoWidth",false,"usageHelpWidth",80,"version",ArrayUtils.EMPTY_OBJECT_ARRAY,"versionProvider",loadNoVersionProviderClassValue()
                )
        );
        DefaultAnnotationMetadata.registerAnnotationType(
                loadFunctionalInterfaceClassValue()
        );
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
                (Map) AnnotationUtil.mapOf(
                        "picocli.CommandLine$Command",
                        (Map) AnnotationUtil.mapOf("name","logical")
                ),
                java.util.Collections.EMPTY_MAP,
                java.util.Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf(
                        "picocli.CommandLine$Command",
                        (Map) AnnotationUtil.mapOf("name","logical")
                ),
                java.util.Collections.EMPTY_MAP,
                false,
                true
        );
    }

    /**
     * Constructor.
     */
    public $LogicalTopologyCommand$Definition$Reference() {
        super(
                "org.apache.ignite.internal.cli.commands.cluster.topology.LogicalTopologyCommand",
                "org.apache.ignite.internal.cli.commands.cluster.topology.$LogicalTopologyCommand$Definition",
                $ANNOTATION_METADATA,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false
        );
    }

    public BeanDefinition load() {
        return new $LogicalTopologyCommand$Definition();
    }

    public Class getBeanDefinitionType() {
        return $LogicalTopologyCommand$Definition.class;
    }

    public Class getBeanType() {
        return LogicalTopologyCommand.class;
    }
}
