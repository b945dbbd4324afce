package com.ixretia.wasp.rpc.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.HandlerChain;
import javax.xml.rpc.handler.MessageContext;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.handler.HandlerRepository.HandlerChainRepresentation;
import org.ixretia.wasp.webservice.Current;
import org.junit.After;
import org.junit.Test;

import com.ixretia.wasp.rpc.handler.HandlerChainExample.RecordingHandler;
import com.ixretia.wasp.rpc.handler.HandlerChainInvoker.State;

/**
 * Checks the invokers against handlers that record their calls in a shared message context. The
 * repository is a singleton taken from Context, so chains persist across tests. Each test
 * therefore uses its own port name ("server", "stop", "none", "client") so that handlers added by
 * one test never run in another. The thread's processing type is reset after every test, since
 * getInstance depends on it. The tests show that requests run forward, responses and faults
 * backward, and false stops a chain. They also show that an exception becomes a fault State
 * holding the same object, and that each side runs only its own chains.
 */
public class HandlerChainInvokerTest {

    /**
     * A new context per test instance, reused across the calls within one test.
     */
    private final MapMessageContext context = new MapMessageContext();

    /**
     * Looks up the chain for a port, direction and side in the shared repository, creating the
     * port on first use.
     */
    private static HandlerChain chain(String port, int filterable, int side) {
        HandlerRepository repository =
                (HandlerRepository) Context.getInstance("wasp.core.jaxrpc_handler_repository");
        return repository.getHandlerChain(port).getHandlerChain(filterable, side);
    }

    /**
     * Reading the trace also clears it, so each assertion sees only the handlers of the call just
     * made.
     */
    private String trace() {
        Object trace = context.getProperty("trace");
        context.removeProperty("trace");
        return (String) trace;
    }

    @After
    public void resetProcessingType() {
        // Restores the default so a test that set type 1 cannot change getInstance for later tests
        // on this thread.
        Current.setProcessingType(0);
    }

    @Test
    public void serverRunsRequestForwardThenResponseAndFaultBackward() {
        // Fills both INPUT (0) and OUTPUT (1) server chains with a then b.
        for (int filterable = 0; filterable < 2; filterable++) {
            HandlerChain chain = chain("server", filterable, HandlerChainRepresentation.SERVER_SIDE);
            chain.add(new RecordingHandler("a", true));
            chain.add(new RecordingHandler("b", true));
        }
        HandlerChainInvoker invoker = HandlerChainInvoker.getServerChainInvoker();

        assertEquals(State.STATUS_OK, invoker.processInput(context, "server").statusCode);
        assertEquals("request:a request:b", trace());
        assertEquals(State.STATUS_OK, invoker.processOutput(context, "server").statusCode);
        // Same two handlers, reversed order, because responses run last to first.
        assertEquals("response:b response:a", trace());
        assertEquals(State.STATUS_OK, invoker.processFault(context, "server").statusCode);
        assertEquals("fault:b fault:a", trace());
    }

    @Test
    public void falseStopsTheChainAndThrownExceptionIsFault() {
        HandlerChain chain = chain("stop", HandlerChainRepresentation.INPUT,
                HandlerChainRepresentation.SERVER_SIDE);
        chain.add(new RecordingHandler("a", true));
        // b returns false, so the run stops at b.
        chain.add(new RecordingHandler("b", false));
        chain.add(new RecordingHandler("c", true));
        HandlerChainInvoker invoker = HandlerChainInvoker.getServerChainInvoker();

        assertEquals(State.STATUS_STOP, invoker.processInput(context, "stop").statusCode);
        // c is never reached once b has returned false.
        assertEquals("request:a request:b", trace());

        final JAXRPCException failure = new JAXRPCException("broken");
        // Inserted at index 0, this throws before any other handler runs.
        chain.add(0, new RecordingHandler("x", true) {
            public boolean handleRequest(MessageContext context) {
                throw failure;
            }
        });
        State state = invoker.processInput(context, "stop");
        assertEquals(State.STATUS_FAULT, state.statusCode);
        // The State keeps the very exception thrown, not a wrapper.
        assertSame(failure, state.thrownException);
    }

    @Test
    public void portWithNothingConfiguredIsOk() {
        // Port "none" is new, so its chains are empty and a run returns true, which is OK.
        State state = HandlerChainInvoker.getClientChainInvoker().processFault(context, "none");
        assertEquals(State.STATUS_OK, state.statusCode);
    }

    @Test
    public void clientRunsItsOwnChainsInMirroredDirections() {
        chain("client", HandlerChainRepresentation.OUTPUT, HandlerChainRepresentation.CLIENT_SIDE)
                .add(new RecordingHandler("out", true));
        HandlerChain input = chain("client", HandlerChainRepresentation.INPUT,
                HandlerChainRepresentation.CLIENT_SIDE);
        input.add(new RecordingHandler("in1", true));
        input.add(new RecordingHandler("in2", true));
        // This server-side handler on the same port must not appear in any client trace below.
        chain("client", HandlerChainRepresentation.INPUT, HandlerChainRepresentation.SERVER_SIDE)
                .add(new RecordingHandler("server", true));
        HandlerChainInvoker invoker = HandlerChainInvoker.getClientChainInvoker();

        assertEquals(State.STATUS_OK, invoker.processOutput(context, "client").statusCode);
        // The client's outgoing request uses the OUTPUT chain, so only "out" runs.
        assertEquals("request:out", trace());
        assertEquals(State.STATUS_OK, invoker.processInput(context, "client").statusCode);
        // Incoming responses use the client INPUT chain in reverse order; the server-side handler
        // does not run.
        assertEquals("response:in2 response:in1", trace());
        assertEquals(State.STATUS_OK, invoker.processFault(context, "client").statusCode);
        assertEquals("fault:in2 fault:in1", trace());
        // The four-argument overload selects the OUTPUT chain, so "out" handles a response here.
        invoker.processInput(context, "client", HandlerChainRepresentation.OUTPUT, 0);
        assertEquals("response:out", trace());
    }

    @Test
    public void getInstanceFollowsProcessingType() {
        assertSame(HandlerChainInvoker.getServerChainInvoker(), HandlerChainInvoker.getInstance());
        Current.setProcessingType(1);
        assertSame(HandlerChainInvoker.getClientChainInvoker(), HandlerChainInvoker.getInstance());
        // Any value other than 1 gives the server invoker.
        Current.setProcessingType(2);
        assertSame(HandlerChainInvoker.getServerChainInvoker(), HandlerChainInvoker.getInstance());
    }
}
