/*
 * Builds a flow step by step: each then, map or print returns a new builder that wraps the
 * composed flow, copies the verbose flags and writers, and shares one ExceptionHandlers set. build
 * wraps the chain so that the verbose mode is set before the run, a FlowInterruptException ends it
 * quietly, and any other runtime failure or error result is printed by the handlers. start runs
 * the built flow from an empty input.
 */
package org.apache.ignite.internal.cli.core.flow.builder;

import java.io.PrintWriter;
import java.util.function.Function;
import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.core.exception.ExceptionHandler;
import org.apache.ignite.internal.cli.core.exception.ExceptionHandlers;
import org.apache.ignite.internal.cli.core.exception.ExceptionWriter;
import org.apache.ignite.internal.cli.core.flow.Flow;
import org.apache.ignite.internal.cli.core.flow.FlowInterruptException;
import org.apache.ignite.internal.cli.core.flow.Flowable;
import org.apache.ignite.internal.cli.core.style.component.VerboseMode;
import org.apache.ignite.internal.cli.decorators.DecoratorRegistry;

/** Plain {@link FlowBuilder}: errors of any step go to the handlers, the result is printed if asked. */
public class DefaultFlowBuilder<I, O> implements FlowBuilder<I, O> {
    private final Flow<I, O> flow;

    private final ExceptionHandlers exceptionHandlers;

    /**
     * Kept by reference, so changes to its elements after building are seen when the flow runs; it
     * stays null until verbose is called.
     */
    private boolean[] verbose;

    private PrintWriter output = new PrintWriter(System.out, true);

    private PrintWriter errOutput = new PrintWriter(System.err, true);

    DefaultFlowBuilder(Flow<I, O> flow) {
        this(flow, new ExceptionHandlers());
    }

    private DefaultFlowBuilder(Flow<I, O> flow, ExceptionHandlers exceptionHandlers) {
        this.flow = flow;
        this.exceptionHandlers = exceptionHandlers;
    }

    private <OT> DefaultFlowBuilder<I, OT> next(Flow<I, OT> nextFlow) {
        // Handlers are shared, not copied, so a handler added on any builder of the chain applies
        // to all of them.
        DefaultFlowBuilder<I, OT> b = new DefaultFlowBuilder<>(nextFlow, exceptionHandlers);
        b.verbose = verbose;
        b.output = output;
        b.errOutput = errOutput;
        return b;
    }

    @Override
    public <OT> FlowBuilder<I, OT> then(Flow<O, OT> next) {
        return next(flow.composite(next));
    }

    @Override
    public <OT> FlowBuilder<I, OT> map(Function<O, OT> mapper) {
        // The mapper runs only when the earlier step gave a value, since composite skips this step
        // on an error or an empty result.
        return then(input -> Flowable.success(mapper.apply(input.value())));
    }

    @Override
    public FlowBuilder<I, O> exceptionHandler(ExceptionHandler<?> exceptionHandler) {
        // A handler for a class that is already in the set replaces the earlier one, e.g. a
        // cluster-specific IgniteCliApiException handler replaces the generic one.
        exceptionHandlers.addExceptionHandler(exceptionHandler);
        return this;
    }

    @Override
    public FlowBuilder<I, O> verbose(boolean[] verbose) {
        this.verbose = verbose;
        return this;
    }

    /** Sets where the result and the errors are printed. */
    public FlowBuilder<I, O> output(PrintWriter output, PrintWriter errOutput) {
        // Only this builder changes; builders already derived from it keep the writers they
        // copied.
        this.output = output;
        this.errOutput = errOutput;
        return this;
    }

    @Override
    public FlowBuilder<I, O> print() {
        return print(null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public FlowBuilder<I, O> print(Decorator<O, ? extends TerminalOutput> decorator) {
        // Prints to the output of the returned builder, which runFlow sets.
        DefaultFlowBuilder<I, O>[] printer = new DefaultFlowBuilder[1];
        printer[0] = next(input -> {
            Flowable<O> out = flow.start(input);
            if (out.hasResult()) {
                // With no explicit decorator, one is looked up from the runtime type of the value.
                Decorator<O, ? extends TerminalOutput> d = decorator != null ? decorator : DecoratorRegistry.decoratorFor(out.value());
                printer[0].output.println(d.decorate(out.value()).toTerminalString());
                printer[0].output.flush();
            }
            // The result is returned unchanged, so steps added after print still get the value; an
            // empty or failed result prints nothing.
            return out;
        });
        return printer[0];
    }

    @Override
    public Flow<I, O> build() {
        return input -> {
            VerboseMode.set(verbose);
            Flowable<O> out;
            try {
                out = flow.start(input);
            } catch (FlowInterruptException e) {
                // An interrupt thrown from a step ends the flow with an empty result and no error
                // message.
                return Flowable.empty();
            } catch (RuntimeException e) {
                out = Flowable.failure(e);
            }
            // An interrupt returned as an error result is not printed either, but that result is
            // still passed on.
            if (out.hasError() && !(out.errorCause() instanceof FlowInterruptException)) {
                exceptionHandlers.handleException(ExceptionWriter.fromPrintWriter(errOutput), out.errorCause());
            }
            return out;
        };
    }

    @Override
    public void start() {
        build().start(Flowable.empty());
    }
}
