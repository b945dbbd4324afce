/*
 * Stores, per port QName string, a HandlerChainRepresentation holding four chains. These are
 * indexed by message direction (INPUT/OUTPUT) and processing side (SERVER_SIDE/CLIENT_SIDE). The
 * invokers look a port up and pick one of the four chains. Callers configure a port by adding
 * handlers to the returned chains, since nothing else fills them. Ports are never removed, so
 * handlers added to a port persist for the life of the repository.
 */
package org.ixretia.wasp.handler;

import java.util.HashMap;
import java.util.Map;

import javax.xml.rpc.handler.HandlerChain;

/**
 * Keeps the handler chains of each port, by port QName string.
 */
public class HandlerRepository {

    /** Chains of each port, by port QName string. */
    private final Map ports = new HashMap();

    /**
     * Returns the handler chains of the specified port. A port asked for the
     * first time gets new, empty chains, which are kept.
     */
    public synchronized HandlerChainRepresentation getHandlerChain(String portQNameStr) {
        HandlerChainRepresentation rep = (HandlerChainRepresentation) ports.get(portQNameStr);

        // Creating on lookup means an unknown port never fails; it simply has empty chains, which
        // run as OK.
        if (rep == null) {
            rep = new HandlerChainRepresentation();
            ports.put(portQNameStr, rep);
        }

        return rep;
    }

    /**
     * The four handler chains of one port, one for each direction and
     * processing side.
     */
    public static class HandlerChainRepresentation {
        /** Direction of a message coming in. */
        public static final int INPUT = 0;
        /** Direction of a message going out. */
        public static final int OUTPUT = 1;

        /** Server-side processing. */
        public static final int SERVER_SIDE = 0;
        /** Client-side processing, like processing type 1. */
        public static final int CLIENT_SIDE = 1;

        /** Chains indexed by [filterable][processingSide]. */
        private final HandlerChain[][] chains = new HandlerChain[2][2];

        /**
         * All four chains exist from the start, so getHandlerChain never returns null.
         */
        public HandlerChainRepresentation() {
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    chains[i][j] = new HandlerChainImpl();
                }
            }
        }

        /** Returns the chain for the given direction and processing side. */
        public HandlerChain getHandlerChain(int filterable, int processingSide) {
            // Both indexes must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
            return chains[filterable][processingSide];
        }
    }
}
