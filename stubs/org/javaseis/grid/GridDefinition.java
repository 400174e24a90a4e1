// Stand-in for the JavaSeis library (org.javaseis, which no registry serves): the grid of a data set.
package org.javaseis.grid;

import org.javaseis.properties.AxisDefinition;

/** The axes of a data set: axis 0 the samples of a trace, 1 the traces of a frame, 2 the frames of a volume, 3 the volumes of a hypercube, 4 the hypercubes. */
public class GridDefinition {

    protected final AxisDefinition[] axes;

    public GridDefinition(AxisDefinition[] axes) {
        this.axes = axes;
    }

    public int getNumDimensions() {
        return axes.length;
    }

    protected long lengthOf(int axis) {
        return axis < axes.length ? axes[axis].getLength() : 1;
    }

    public long getNumSamplesPerTrace() {
        return lengthOf(0);
    }

    public long getNumTracesPerFrame() {
        return lengthOf(1);
    }

    public long getNumFramesPerVolume() {
        return lengthOf(2);
    }

    public long getNumVolumesPerHypercube() {
        return lengthOf(3);
    }

    public AxisDefinition getAxis(int axis) {
        return axes[axis];
    }

    public String getAxisDomainString(int axis) {
        return axes[axis].domain;
    }

    public String getAxisLabelString(int axis) {
        return axes[axis].label;
    }

    public String getAxisUnitsString(int axis) {
        return axes[axis].units;
    }

    public long getAxisLength(int axis) {
        return axes[axis].getLength();
    }

    public long getAxisLogicalOrigin(int axis) {
        return axes[axis].getLogicalOrigin();
    }

    public long getAxisLogicalDelta(int axis) {
        return axes[axis].getLogicalDelta();
    }

    public double getAxisPhysicalOrigin(int axis) {
        return axes[axis].getPhysicalOrigin();
    }

    public double getAxisPhysicalDelta(int axis) {
        return axes[axis].getPhysicalDelta();
    }
}
