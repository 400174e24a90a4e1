// Stand-in for the JavaSeis library (org.javaseis, which no registry serves): one axis of a data set's grid.
package org.javaseis.properties;

public class AxisDefinition {

    public final String label, domain, units;
    protected final long length, logicalOrigin, logicalDelta;
    protected final double physicalOrigin, physicalDelta;

    public AxisDefinition(String label, String domain, String units, long length, long logicalOrigin,
            long logicalDelta, double physicalOrigin, double physicalDelta) {
        this.label = label;
        this.domain = domain;
        this.units = units;
        this.length = length;
        this.logicalOrigin = logicalOrigin;
        this.logicalDelta = logicalDelta;
        this.physicalOrigin = physicalOrigin;
        this.physicalDelta = physicalDelta;
    }

    public long getLength() {
        return length;
    }

    public long getLogicalOrigin() {
        return logicalOrigin;
    }

    public long getLogicalDelta() {
        return logicalDelta;
    }

    public double getPhysicalOrigin() {
        return physicalOrigin;
    }

    public double getPhysicalDelta() {
        return physicalDelta;
    }
}
