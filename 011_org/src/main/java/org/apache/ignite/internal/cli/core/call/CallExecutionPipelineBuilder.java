/*
 * Collects the parts of a call pipeline: an input supplier, output and error writers, an optional
 * decorator, exception handlers and verbose flags. Setters return the builder for chaining. The
 * call function is fixed at construction by the CallExecutionPipeline factories. build returns a
 * lambda that reads these fields when it runs, not when it is built.
 */
package org.apache.ignite.internal.cli.core.call;

import java.io.PrintWriter;
import java.util.function.Function;
import java.util.function.Supplier;
import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.core.exception.ExceptionHandler;
import org.apache.ignite.internal.cli.core.exception.ExceptionHandlers;
import org.apache.ignite.internal.cli.core.exception.ExceptionWriter;
import org.apache.ignite.internal.cli.core.style.component.VerboseMode;
import org.apache.ignite.internal.cli.decorators.DecoratorRegistry;

/** Builder of a {@link CallExecutionPipeline}. */
public class CallExecutionPipelineBuilder<I extends CallInput, T> {
    private final Function<I, CallOutput<T>> call;

    private final ExceptionHandlers exceptionHandlers = new ExceptionHandlers();

    private Supplier<I> inputProvider;

    /**
     * Both writers default to the standard streams with autoflush on.
     */
    private PrintWriter output = new PrintWriter(System.out, true);

    private PrintWriter errOutput = new PrintWriter(System.err, true);

    private Decorator<T, ? extends TerminalOutput> decorator;

    private boolean[] verbose;

    CallExecutionPipelineBuilder(Function<I, CallOutput<T>> call) {
        this.call = call;
    }

    public CallExecutionPipelineBuilder<I, T> input(I input) {
        this.inputProvider = () -> input;
        return this;
    }

    public CallExecutionPipelineBuilder<I, T> inputProvider(Supplier<I> inputProvider) {
        this.inputProvider = inputProvider;
        return this;
    }

    public CallExecutionPipelineBuilder<I, T> output(PrintWriter output) {
        this.output = output;
        return this;
    }

    public CallExecutionPipelineBuilder<I, T> errOutput(PrintWriter errOutput) {
        this.errOutput = errOutput;
        return this;
    }

    public CallExecutionPipelineBuilder<I, T> decorator(Decorator<T, ? extends TerminalOutput> decorator) {
        this.decorator = decorator;
        return this;
    }

    public CallExecutionPipelineBuilder<I, T> exceptionHandler(ExceptionHandler<?> exceptionHandler) {
        exceptionHandlers.addExceptionHandler(exceptionHandler);
        return this;
    }

    public CallExecutionPipelineBuilder<I, T> verbose(boolean[] verbose) {
        this.verbose = verbose;
        return this;
    }

    /** The pipeline. */
    public CallExecutionPipeline<I, T> build() {
        return () -> {
            // Applied on each run of the pipeline, so the flags held by this builder are in force
            // during the call and its error handling.
            VerboseMode.set(verbose);
            ExceptionWriter err = ExceptionWriter.fromPrintWriter(errOutput);
            try {
                // With neither input nor inputProvider set, the call receives null.
                CallOutput<T> out = call.apply(inputProvider == null ? null : inputProvider.get());
                // An output carrying an error is passed to the handlers, whose result becomes the
                // exit code, and nothing is printed to output.
                if (out.hasError()) {
                    return exceptionHandlers.handleException(err, out.errorCause());
                }
                if (!out.isEmpty()) {
                    // An explicit decorator wins. Otherwise the registry picks one from the body's
                    // value.
                    Decorator<T, ? extends TerminalOutput> d = decorator != null ? decorator : DecoratorRegistry.decoratorFor(out.body());
                    output.println(d.decorate(out.body()).toTerminalString());
                    output.flush();
                }
                // Printed and empty outputs alike give exit code 0.
                return 0;
            } catch (RuntimeException e) {
                return exceptionHandlers.handleException(err, e);
            }
        };
    }
}
