package org.apache.ignite.internal.cli.commands.cliconfig.profile;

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

/**
 * Compile-time metadata for bean {@link CliConfigProfileListCommand}.
 */
@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $CliConfigProfileListCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {

    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults(loadClassValue0(), AnnotationUtil.mapOf("abbreviateSynopsis",false,"addMethodSubcommands",true,"aliases",ArrayUtils.EMPTY_OBJECT_ARRAY,"commandListHeading","Commands:%n","customSynopsis",ArrayUtils.EMPTY_OBJECT_ARRAY,"defaultValueProvider",loadClassValue1(),"description",ArrayUtils.EMPTY_OBJECT_ARRAY,"exitCodeList",ArrayUtils.EMPTY_OBJECT_ARRAY,"exitCodeOnExecutionException",1,"exitCodeOnInvalidInput",2,"exitCodeOnSuccess",0,"exitCodeOnUsageHelp",0,"exitCodeOnVersionHelp",0,"footer",ArrayUtils.EMPTY_OBJECT_ARRAY,"header",ArrayUtils.EMPTY_OBJECT_ARRAY,"helpCommand",false,"hidden",false,"mixinStandardHelpOptions",false,"modelTransformer",loadClassValue2(),"name","<main class>","preprocessor",loadClassValue3(),"requiredOptionMarker",' ',"scope","LOCAL","separator","=","showAtFileInUsageHelp",false,"showDefaultValues",false,"showEndOfOptionsDelimiterInUsageHelp",false,"sortOptions",true,"sortSynopsis",true,"subcommands",ArrayUtils.EMPTY_OBJECT_ARRAY,"subcommandsRepeatable",false,"synopsisHeading","Usage: ","synopsisSubcommandLabel","[COMMAND]","usageHelpAutoWidth",false,"usageHelpWidth",80,"version",ArrayUtils.EMPTY_OBJECT_ARRAY,"versionProvider",loadClassValue4()));
        DefaultAnnotationMetadata.registerAnnotationType(loadClassValue5());
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", AnnotationUtil.mapOf("description",new String[]{"Lists profiles"},"name","list")),
                Collections.EMPTY_MAP,
                Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", AnnotationUtil.mapOf("description",new String[]{"Lists profiles"},"name","list")),
                Collections.EMPTY_MAP, false, true);
    }

    static AnnotationClassValue loadClassValue0() {
        try {
            return new AnnotationClassValue(picocli.CommandLine.Command.class);
        }
        catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$Command");
        }
    }
    static AnnotationClassValue loadClassValue1() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        }
        catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
        }
    }
    static AnnotationClassValue loadClassValue2() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        }
        catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
        }
    }
    static AnnotationClassValue loadClassValue3() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        }
        catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
        }
    }
    static AnnotationClassValue loadClassValue4() {
        try {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        }
        catch (Throwable e) {
            return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
        }
    }
    static AnnotationClassValue loadClassValue5() {
        try {
            return new AnnotationClassValue(java.lang.FunctionalInterface.class);
        }
        catch (Throwable e) {
            return new AnnotationClassValue("java.lang.FunctionalInterface");
        }
    }

    public $CliConfigProfileListCommand$Definition$Reference() {
        super("org.apache.ignite.internal.cli.commands.cliconfig.profile.CliConfigProfileListCommand", "org.apache.ignite.internal.cli.commands.cliconfig.profile.$CliConfigProfileListCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
    }

    @Override
    public BeanDefinition load() {
        return new $CliConfigProfileListCommand$Definition();
    }

    @Override
    public Class getBeanDefinitionType() {
        return $CliConfigProfileListCommand$Definition.class;
    }

    @Override
    public Class getBeanType() {
        return CliConfigProfileListCommand.class;
    }
}
