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

import picocli.CommandLine.Command;

@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $NodeMetricSetListCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
	public static final AnnotationMetadata $ANNOTATION_METADATA;
	
	// Each helper falls back to the class name when the class cannot be loaded.
	static AnnotationClassValue commandClassValue() {
		try {
			return new AnnotationClassValue(Command.class);
		} catch (Throwable e) {
			return new AnnotationClassValue("picocli.CommandLine$Command");
		}
	}
	
	static AnnotationClassValue noDefaultProviderClassValue() {
		try {
			return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
		} catch (Throwable e) {
			return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
		}
	}
	
	static AnnotationClassValue noOpModelTransformerClassValue() {
		try {
			return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
		} catch (Throwable e) {
			return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
		}
	}
	
	static AnnotationClassValue noOpParameterPreprocessorClassValue() {
		try {
			return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
		} catch (Throwable e) {
			return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
		}
	}
	
	static AnnotationClassValue noVersionProviderClassValue() {
		try {
			return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
		} catch (Throwable e) {
			return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
		}
	}
	
	static AnnotationClassValue functionalInterfaceClassValue() {
		try {
			return new AnnotationClassValue(FunctionalInterface.class);
		} catch (Throwable e) {
			return new AnnotationClassValue("java.lang.FunctionalInterface");
		}
	}
	
	public $NodeMetricSetListCommand$Definition$Reference() {
		super("org.apache.ignite.internal.cli.commands.node.metric.NodeMetricSetListCommand", "org.apache.ignite.internal.cli.commands.node.metric.$NodeMetricSetListCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
	}
	
	public BeanDefinition load() {
		return new $NodeMetricSetListCommand$Definition();
	}
	
	public Class getBeanDefinitionType() {
		return $NodeMetricSetListCommand$Definition.class;
	}
	
	public Class getBeanType() {
		return NodeMetricSetListCommand.class;
	}
	
	static {
		DefaultAnnotationMetadata.registerAnnotationDefaults(commandClassValue(), (Map) AnnotationUtil.mapOf(new Object[]{"abbreviateSynopsis", Boolean.valueOf(false), "addMethodSubcommands", Boolean.valueOf(true), "aliases", ArrayUtils.EMPTY_OBJECT_ARRAY, "commandListHeading", "Commands:%n", "customSynopsis", ArrayUtils.EMPTY_OBJECT_ARRAY, "defaultValueProvider", noDefaultProviderClassValue(), "description", ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeList", ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeOnExecutionException", 1, "exitCodeOnInvalidInput", 2, "exitCodeOnSuccess", 0, "exitCodeOnUsageHelp", 0, "exitCodeOnVersionHelp", 0, "footer", ArrayUtils.EMPTY_OBJECT_ARRAY, "header", ArrayUtils.EMPTY_OBJECT_ARRAY, "helpCommand", Boolean.valueOf(false), "hidden", Boolean.valueOf(false), "mixinStandardHelpOptions", Boolean.valueOf(false), "modelTransformer", noOpModelTransformerClassValue(), "name", "<main class>", "preprocessor", noOpParameterPreprocessorClassValue(), "requiredOptionMarker", ' ', "scope", "LOCAL", "separator", "=", "showAtFileInUsageHelp", Boolean.valueOf(false), "showDefaultValues", Boolean.valueOf(false), "showEndOfOptionsDelimiterInUsageHelp", Boolean.valueOf(false), "sortOptions", Boolean.valueOf(true), "sortSynopsis", Boolean.valueOf(true), "subcommands", ArrayUtils.EMPTY_OBJECT_ARRAY, "subcommandsRepeatable", Boolean.valueOf(false), "synopsisHeading", "Usage: ", "synopsisSubcommandLabel", "[COMMAND]", "usageHelpAutoWidth", Boolean.valueOf(false), "usageHelpWidth", 80, "version", ArrayUtils.EMPTY_OBJECT_ARRAY, "versionProvider", noVersionProviderClassValue()}));
		DefaultAnnotationMetadata.registerAnnotationType(functionalInterfaceClassValue());
		$ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf("description", new String[]{"Lists node metrics"}, "name", "list")), Collections.emptyMap(), Collections.emptyMap(), (Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf("description", new String[]{"Lists node metrics"}, "name", "list")), Collections.emptyMap(), false, true);
	}
}
