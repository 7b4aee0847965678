package org.apache.ignite.internal.cli.core.flow.builder;

import java.util.function.Function;
import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.core.exception.ExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.Flow;

/** Builds a flow of steps, with its error handlers and its printing. */
public interface FlowBuilder<I, O> {
    <OT> FlowBuilder<I, OT> then(Flow<O, OT> flow);

    <OT> FlowBuilder<I, OT> map(Function<O, OT> mapper);

    FlowBuilder<I, O> exceptionHandler(ExceptionHandler<?> exceptionHandler);

    FlowBuilder<I, O> verbose(boolean[] verbose);

    /** Prints the result with the decorator of its type. */
    FlowBuilder<I, O> print();

    FlowBuilder<I, O> print(Decorator<O, ? extends TerminalOutput> decorator);

    Flow<I, O> build();

    /** Runs the flow from no input. */
    void start();
}
