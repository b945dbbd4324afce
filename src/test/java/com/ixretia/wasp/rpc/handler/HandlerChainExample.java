/*
 * Demonstrates configuring and running handler chains. Two recording handlers are put on both
 * server-side chains of one port in the shared repository. The invoker chosen for the thread's
 * processing type then runs input, output and fault. On a fresh thread the type is 0, so the
 * server invoker runs. That gives "request:first request:second", then "response:second
 * response:first", then "fault:second fault:first". Setting the type to 1 afterwards switches
 * getInstance to the client invoker.
 */
package com.ixretia.wasp.rpc.handler;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.HandlerChain;
import javax.xml.rpc.handler.MessageContext;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.handler.HandlerRepository.HandlerChainRepresentation;
import org.ixretia.wasp.webservice.Current;

/**
 * Configures two handlers on a port's server chains and runs them through
 * the invoker that HandlerChainInvoker hands out.
 */
public class HandlerChainExample {

    /** Handler that records its name in the "trace" message property. */
    public static class RecordingHandler extends GenericHandler {
        private final String name;
        private final boolean result;

        public RecordingHandler(String name, boolean result) {
            this.name = name;
            this.result = result;
        }

        private boolean record(MessageContext context, String step) {
            Object trace = context.getProperty("trace");
            // Appends "step:name" with a space separator: after first and second handle a request,
            // trace is "request:first request:second".
            context.setProperty("trace", (trace == null ? "" : trace + " ") + step + ":" + name);
            // The fixed result lets a handler be built to stop the chain by passing false.
            return result;
        }

        public boolean handleRequest(MessageContext context) {
            return record(context, "request");
        }

        public boolean handleResponse(MessageContext context) {
            return record(context, "response");
        }

        public boolean handleFault(MessageContext context) {
            return record(context, "fault");
        }

        public QName[] getHeaders() {
            return new QName[0];
        }
    }

    public static void main(String[] args) {
        String port = "{urn:example}EchoPort";
        // The repository comes from Context, so this is the same shared instance the invokers use.
        HandlerRepository repository =
                (HandlerRepository) Context.getInstance("wasp.core.jaxrpc_handler_repository");
        HandlerChainRepresentation rep = repository.getHandlerChain(port);

        // INPUT is 0 and OUTPUT is 1, so both directions of the server side get the same two
        // handlers.
        for (int filterable = HandlerChainRepresentation.INPUT;
                filterable <= HandlerChainRepresentation.OUTPUT; filterable++) {
            HandlerChain chain = rep.getHandlerChain(filterable, HandlerChainRepresentation.SERVER_SIDE);
            chain.add(new RecordingHandler("first", true));
            chain.add(new RecordingHandler("second", true));
        }

        // With no processing type set on this thread, this returns the server invoker.
        HandlerChainInvoker invoker = HandlerChainInvoker.getInstance();
        System.out.println("invoker: " + invoker.getClass().getSimpleName());
        MapMessageContext context = new MapMessageContext();
        print("processInput", invoker.processInput(context, port), context);
        print("processOutput", invoker.processOutput(context, port), context);
        print("processFault", invoker.processFault(context, port), context);

        Current.setProcessingType(1);
        System.out.println("after Current.setProcessingType(1), invoker: "
                + HandlerChainInvoker.getInstance().getClass().getSimpleName());
    }

    /**
     * Prints the step's status and the handlers that ran.
     */
    private static void print(String step, HandlerChainInvoker.State state, MapMessageContext context) {
        // The names are indexed by statusCode, so STATUS_OK, STATUS_STOP and STATUS_FAULT are
        // expected to be 1, 2 and 3.
        String[] names = { "", "OK", "STOP", "FAULT" };
        System.out.println(step + ": " + names[state.statusCode] + ", handlers ran: "
                + context.getProperty("trace"));
        // Clearing the trace keeps each step's output to its own handlers.
        context.removeProperty("trace");
    }
}
