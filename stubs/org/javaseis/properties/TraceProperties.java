package org.javaseis.properties;

/** Stand-in for the JavaSeis library (not served by any registry): the trace header properties of a data set. */
public class TraceProperties {

    protected final PropertyDescription[] properties;

    public TraceProperties(PropertyDescription[] properties) {
        this.properties = properties;
    }

    public PropertyDescription[] getTraceProperties() {
        return properties;
    }
}
