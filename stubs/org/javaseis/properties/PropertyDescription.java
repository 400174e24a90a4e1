// Stand-in for the JavaSeis library (org.javaseis, which no registry serves): one trace header property of a data set.
package org.javaseis.properties;

public class PropertyDescription {

    protected final String label, description, format;
    protected final int count, offset;

    public PropertyDescription(String label, String description, String format, int count, int offset) {
        this.label = label;
        this.description = description;
        this.format = format;
        this.count = count;
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getFormatString() {
        return format;
    }

    public String getLabel() {
        return label;
    }

    public int getOffset() {
        return offset;
    }
}
