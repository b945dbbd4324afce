/*
 * Maps client-side traffic onto a port's handler chains. Outgoing requests run handleRequest on
 * the OUTPUT chain. Incoming responses and faults run handleResponse or handleFault on the INPUT
 * chain. The three-argument entry points fix the direction and pass operation 0, which these
 * overloads never read. The four-argument overloads let a caller choose another direction, as the
 * test does to run a response through the OUTPUT chain. getProcessingSide reports CLIENT_SIDE, and
 * the tests show that only client-side chains run here. Every result or exception comes back
 * wrapped in a State.
 */
package com.ixretia.wasp.rpc.handler;

import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.ixretia.wasp.handler.HandlerRepository.HandlerChainRepresentation;

/**
 * Runs the client-side handler chains: the request goes out, the response
 * and the fault come in.
 */
public class ClientHandlerChainInvoker extends HandlerChainInvoker {

    public State processInput(SOAPMessageContext context, String portQNameStr) {
        return processInput(context, portQNameStr, HandlerChainRepresentation.INPUT, 0);
    }

    public State processOutput(SOAPMessageContext context, String portQNameStr) {
        return processOutput(context, portQNameStr, HandlerChainRepresentation.OUTPUT, 0);
    }

    public State processFault(SOAPMessageContext context, String portQNameStr) {
        // On the client a fault arrives the same way a response does, so it uses the INPUT chain
        // rather than OUTPUT.
        return processFault(context, portQNameStr, HandlerChainRepresentation.INPUT, 0);
    }

    /** Runs handleResponse of the chain on the response coming in. */
    public State processInput(SOAPMessageContext context, String portQNameStr,
            int filterable, int operation) {
        try {
            // The chain returns false when a handler stopped it; the tests read that as
            // STATUS_STOP and true as STATUS_OK.
            return new State(getHandlerChain(filterable, portQNameStr).handleResponse(context));
        } catch (Exception e) {
            // Any exception, including a handler's JAXRPCException, is returned inside the State
            // as a fault instead of being thrown.
            return new State(e);
        }
    }

    /** Runs handleRequest of the chain on the request going out. */
    public State processOutput(SOAPMessageContext context, String portQNameStr,
            int filterable, int operation) {
        try {
            return new State(getHandlerChain(filterable, portQNameStr).handleRequest(context));
        } catch (Exception e) {
            return new State(e);
        }
    }

    /** Runs handleFault of the chain on the fault coming in. */
    public State processFault(SOAPMessageContext context, String portQNameStr,
            int filterable, int operation) {
        try {
            return new State(getHandlerChain(filterable, portQNameStr).handleFault(context));
        } catch (Exception e) {
            return new State(e);
        }
    }

    protected int getProcessingSide() {
        return HandlerChainRepresentation.CLIENT_SIDE;
    }
}
