// Stand-in for the JavaSeis library (org.javaseis, which no registry serves): the byte order, data type and trace format of a data set.
package org.javaseis.properties;

public class DataDefinition {

    protected final String byteOrder, dataType, traceFormat;

    public DataDefinition(String byteOrder, String dataType, String traceFormat) {
        this.byteOrder = byteOrder;
        this.dataType = dataType;
        this.traceFormat = traceFormat;
    }

    public String getByteOrderString() {
        return byteOrder;
    }

    public String getDataTypeString() {
        return dataType;
    }

    public String getTraceFormatString() {
        return traceFormat;
    }
}
