// Stand-in for the JavaSeis library (org.javaseis, which no registry serves): its data set reader, with the members
// the program calls, on a layout of its own.
package org.javaseis.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.ArrayList;

import org.javaseis.grid.GridDefinition;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;
import org.javaseis.properties.TraceProperties;

/**
 * A data set is a folder holding
 * - Grid.txt, one description a line, fields separated by blanks:
 *   {@code data <byte order> <data type> <trace format>} (byte order BIG_ENDIAN or LITTLE_ENDIAN),
 *   {@code axis <label> <domain> <units> <length> <logical origin> <logical delta> <physical origin> <physical delta>}
 *   once per axis, axis 0 first, and {@code property <label> <format> <count> <offset> <description>} per trace property;
 * - Traces.bin, the samples as 4-byte floats in that byte order, axis 0 running fastest.
 */
public class Seisio {

    public static final String GRID_FILE = "Grid.txt";
    public static final String TRACE_FILE = "Traces.bin";

    protected final String path;
    protected GridDefinition grid;
    protected DataDefinition data;
    protected TraceProperties traceProperties;
    protected RandomAccessFile traces;

    public static boolean isJavaSeis(String path) {
        return path != null && new File(path, GRID_FILE).isFile();
    }

    public Seisio(String path) {
        this.path = path;
    }

    /** Reads the descriptions and opens the samples; the stand-in only reads, whatever the mode. */
    public void open(String mode) throws IOException {
        ArrayList<AxisDefinition> axes = new ArrayList<AxisDefinition>();
        ArrayList<PropertyDescription> properties = new ArrayList<PropertyDescription>();
        for (String line : Files.readAllLines(new File(path, GRID_FILE).toPath())) {
            String[] f = line.trim().split("\\s+", 6);
            if (f[0].equals("data"))
                data = new DataDefinition(f[1], f[2], f[3]);
            else if (f[0].equals("axis")) {
                String[] a = line.trim().split("\\s+");
                axes.add(new AxisDefinition(a[1], a[2], a[3], Long.parseLong(a[4]), Long.parseLong(a[5]),
                        Long.parseLong(a[6]), Double.parseDouble(a[7]), Double.parseDouble(a[8])));
            } else if (f[0].equals("property"))
                properties.add(new PropertyDescription(f[1], f.length > 5 ? f[5] : "", f[2], Integer.parseInt(f[3]),
                        Integer.parseInt(f[4])));
        }
        grid = new GridDefinition(axes.toArray(new AxisDefinition[0]));
        traceProperties = new TraceProperties(properties.toArray(new PropertyDescription[0]));
        File samples = new File(path, TRACE_FILE);
        if (samples.isFile())
            traces = new RandomAccessFile(samples, "r");
    }

    public GridDefinition getGridDefinition() {
        return grid;
    }

    public DataDefinition getDataDefinition() {
        return data;
    }

    public TraceProperties getTraceProperties() {
        return traceProperties;
    }

    /** The traces of the frame at the given position (indices on axes 2 and up; those on axes 0 and 1 are not used). */
    public float[][] readFrame(int[] position) throws IOException {
        int samples = (int) grid.getNumSamplesPerTrace();
        int count = (int) grid.getNumTracesPerFrame();
        long frame = 0;
        for (int axis = grid.getNumDimensions() - 1; axis >= 2; axis--)
            frame = frame * grid.getAxisLength(axis) + position[axis];
        byte[] bytes = new byte[4 * samples * count];
        traces.seek(frame * bytes.length);
        traces.readFully(bytes);
        FloatBuffer buffer = ByteBuffer.wrap(bytes).order(data.getByteOrderString().equals("BIG_ENDIAN")
                ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        float[][] result = new float[count][samples];
        for (float[] trace : result)
            buffer.get(trace);
        return result;
    }

    public void close() throws IOException {
        if (traces != null)
            traces.close();
    }
}
