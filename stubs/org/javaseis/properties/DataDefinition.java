package org.javaseis.properties;

/** Stand-in for the JavaSeis library (not served by any registry): the byte order, data type and trace format of a data set. */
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
