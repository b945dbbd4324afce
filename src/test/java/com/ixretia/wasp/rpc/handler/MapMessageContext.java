/*
 * Gives the invoker tests and the example a plain property map to use as a SOAP message context.
 * Handlers record their trace in it.
 */
package com.ixretia.wasp.rpc.handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPMessage;

/**
 * The caller's message context: properties kept in a map, no SOAP message.
 */
public class MapMessageContext implements SOAPMessageContext {
    private final Map properties = new HashMap();
    /**
     * Null until setMessage is called.
     */
    private SOAPMessage message;

    public void setProperty(String name, Object value) {
        // HashMap stores null values, so containsProperty can be true while getProperty returns
        // null.
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void removeProperty(String name) {
        properties.remove(name);
    }

    public boolean containsProperty(String name) {
        return properties.containsKey(name);
    }

    public Iterator getPropertyNames() {
        return properties.keySet().iterator();
    }

    public SOAPMessage getMessage() {
        return message;
    }

    public void setMessage(SOAPMessage message) {
        this.message = message;
    }

    /**
     * No SOAP actor roles are reported.
     */
    public String[] getRoles() {
        return new String[0];
    }
}
