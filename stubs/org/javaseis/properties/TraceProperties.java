// Stand-in for the JavaSeis library (org.javaseis, which no registry serves): the trace header properties of a data set.
package org.javaseis.properties;

public class TraceProperties {

    protected final PropertyDescription[] properties;

    public TraceProperties(PropertyDescription[] properties) {
        this.properties = properties;
    }

    public PropertyDescription[] getTraceProperties() {
        return properties;
    }
}
