/*
 * Runs the handler chain that HandlerRepository creates for each port and direction. The list
 * itself holds the handlers in order. Each handle method walks the list and returns false as soon
 * as one handler does. A handler's exception passes straight out to the caller, which the invokers
 * turn into a fault State. An empty chain returns true for every message.
 */
package org.ixretia.wasp.handler;

import java.util.ArrayList;
import java.util.Map;

import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerChain;
import javax.xml.rpc.handler.MessageContext;

/**
 * List of handlers, run in JAX-RPC order: requests first to last, responses
 * and faults last to first. Each run stops at the first handler that returns
 * false.
 */
public class HandlerChainImpl extends ArrayList implements HandlerChain {
    private static final long serialVersionUID = 1L;

    /** SOAP actor roles of this chain. */
    private String[] roles = new String[0];

    public boolean handleRequest(MessageContext context) {
        for (int i = 0; i < size(); i++) {
            // Handlers after the one that returned false never see the message: with a, b (false),
            // c, the trace stops at b.
            if (!((Handler) get(i)).handleRequest(context)) {
                return false;
            }
        }

        return true;
    }

    public boolean handleResponse(MessageContext context) {
        // Walks backwards so the handler that saw the request first sees the response last.
        for (int i = size() - 1; i >= 0; i--) {
            if (!((Handler) get(i)).handleResponse(context)) {
                return false;
            }
        }

        return true;
    }

    public boolean handleFault(MessageContext context) {
        for (int i = size() - 1; i >= 0; i--) {
            if (!((Handler) get(i)).handleFault(context)) {
                return false;
            }
        }

        return true;
    }

    /** The handlers are added already made; nothing is configured here. */
    public void init(Map config) {
    }

    /** Destroys each handler and empties the chain. */
    public void destroy() {
        // Every handler is destroyed in list order before the list is emptied.
        for (int i = 0; i < size(); i++) {
            ((Handler) get(i)).destroy();
        }

        clear();
    }

    public void setRoles(String[] soapActorNames) {
        // The array is kept as passed, so later changes by the caller show through getRoles.
        this.roles = soapActorNames;
    }

    public String[] getRoles() {
        return roles;
    }
}
