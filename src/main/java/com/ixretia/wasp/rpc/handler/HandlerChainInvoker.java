/*
 * Chooses and describes invokers that run JAX-RPC handler chains on SOAP messages, and defines the
 * result those runs report. One server and one client invoker are created when the class loads and
 * shared afterwards, and getInstance picks between them by the current processing type. Subclasses
 * implement input, output and fault processing and supply their processing side, which
 * getHandlerChain uses with the port name to fetch a chain from the repository.
 */
package com.ixretia.wasp.rpc.handler;

import javax.xml.rpc.handler.HandlerChain;
import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.webservice.Current;

public abstract class HandlerChainInvoker {

    /**
     * Runs in each constructor, so the repository is looked up from the context once per invoker,
     * when the class loads.
     */
    protected HandlerRepository handlerRep =
            (HandlerRepository) Context.getInstance("wasp.core.jaxrpc_handler_repository");

    /**
     * Both shared instances are built during static initialisation, so the context must already
     * hold the repository at that point.
     */
    private static HandlerChainInvoker serverInstance = new ServerHandlerChainInvoker();
    private static HandlerChainInvoker clientInstance = new ClientHandlerChainInvoker();

    public static class State {
        public static final int STATUS_OK = 1;
        public static final int STATUS_STOP = 2;
        public static final int STATUS_FAULT = 3;

        public int statusCode;
        /**
         * Exception, that was generated during processing called to handlers.
         */
        public Exception thrownException;

        /**
         * A true result maps to STATUS_OK and false to STATUS_STOP; thrownException stays null in
         * both cases.
         */
        public State(boolean processingResult) {
            this.statusCode = processingResult ? STATUS_OK : STATUS_STOP;
        }
        
        /**
         * Only this constructor yields STATUS_FAULT, and it keeps the exception for the caller to
         * inspect.
         */
        public State(Exception exception) {
            this.statusCode = STATUS_FAULT;
            this.thrownException = exception;
        }
    }

    /**
     * Constructs a new instance of HandlerChainInvoker
     */
    protected HandlerChainInvoker() {
        super();
    }

    public static HandlerChainInvoker getServerChainInvoker() {
        return serverInstance;
    }

    public static HandlerChainInvoker getClientChainInvoker() {
        return clientInstance;
    }

    public static HandlerChainInvoker getInstance() {
        // Only the value 1 selects the client invoker; any other value falls through to the server
        // invoker.
        int processingType = Current.getProcessingType();

        // processing type 1 is client-side processing
        if (processingType == 1) {
            return getClientChainInvoker();
        } else {
            return getServerChainInvoker();
        }
    }

    public abstract State processInput(SOAPMessageContext context,
            String portQNameStr);

    public abstract State processOutput(SOAPMessageContext context,
            String portQNameStr);

    public abstract State processFault(SOAPMessageContext context,
            String portQNameStr);

    public abstract State processFault(SOAPMessageContext context,
            String portQNameStr, int filterable, int operation);

    public abstract State processInput(SOAPMessageContext context,
            String portQNameStr, int filterable, int operation);

    public abstract State processOutput(SOAPMessageContext context,
            String portQNameStr, int filterable, int operation);

    /**
     * Returns handler chain for port indentified by portQNameStr, selected
     * for the given direction and this invoker's processing side.
     */
    protected HandlerChain getHandlerChain(int filterable,
            String portQNameStr) {
        // The lookup has two steps: the port name picks a representation, then the direction and
        // this invoker's side pick the chain within it.
        HandlerRepository.HandlerChainRepresentation rep = handlerRep
                .getHandlerChain(portQNameStr);
        return rep.getHandlerChain(filterable, getProcessingSide());
    }

    /**
     * Returns value of processing side, that can be obtained from HandlerChain
     * object.
     */
    protected abstract int getProcessingSide();
}
