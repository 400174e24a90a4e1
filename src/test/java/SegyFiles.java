/*
 * Builds trace files for tests, imports one as project p, and lets tests answer file and option
 * dialogs from a daemon thread that polls the open windows. write() fills one ByteBuffer with
 * header values and float samples, then writes it out in a single call. project() passes the
 * written file's path to ProjectRegistrar.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Writes small trace files: a 3600-byte header (2 ms, format 5), then shots x channels traces of ns float samples. */
public class SegyFiles {

    public static File write(File dir, String name, int shots, int channels, int ns, ByteOrder order) throws Exception {
        // Each trace is a 240-byte header plus 4 bytes per sample; 10 samples give 280 bytes, so 3
        // shots by 4 channels take 3600 + 12 x 280 = 6960 bytes.
        int size = 240 + 4 * ns;
        ByteBuffer b = ByteBuffer.allocate(3600 + shots * channels * size).order(order);
        // Absolute puts leave the buffer position alone, and every byte that is not set stays
        // zero.
        b.putShort(3216, (short) 2000);
        b.putShort(3220, (short) ns);
        b.putShort(3224, (short) 5);
        for (int s = 0; s < shots; s++) {
            for (int c = 0; c < channels; c++) {
                int at = 3600 + (s * channels + c) * size;
                // Values at the SEG-Y trace header offsets: record and trace numbers from 1,
                // coordinate scalar -10, source x 1000 per shot, source y 5, receiver x 100 per
                // channel and receiver y 0.
                b.putInt(at + 8, s + 1);
                b.putInt(at + 12, c + 1);
                b.putShort(at + 70, (short) -10);
                b.putInt(at + 72, 1000 * (s + 1));
                b.putInt(at + 76, 5);
                b.putInt(at + 80, 100 * c);
                b.putInt(at + 84, 0);
                for (int k = 0; k < ns; k++)
                    b.putFloat(at + 240 + 4 * k, s * 100 + c + k / 1000f);
            }
        }
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    /** Imports a file of 3 shots x 4 channels x 10 samples into project p under dir as the import does, and opens it. */
    public static void project(File dir) throws Exception {
        SeismicDataset d = new SeismicDataset();
        for (Object value : new Object[] { dir.getPath() + File.separator, "p", "2D", "" })
            d.attributes.set("", value);
        d.attributes.set("", new java.util.ArrayList<String>(java.util.List.of(write(dir, "a.sgy", 3, 4, 10, ByteOrder.BIG_ENDIAN).getPath())));
        ItemRegistry registry = new ItemRegistry();
        registry.addItem(d);
        // Only the constructor's work on the registry is needed; the registrar itself is not kept.
        new ProjectRegistrar(registry);
        AppContext.getInstance().setPath(dir.getPath());
        AppContext.getInstance().setProjectName("p");
    }

    /** The next file dialog that opens is answered with the file through its Open button, or cancelled where it is null or not taken, from another thread (on a display). */
    public static void chooseWhenAsked(File file) {
        answerWhenShown(w -> w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JFileChooser, w -> {
            javax.swing.JFileChooser c = (javax.swing.JFileChooser) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
            if (file == null) {
                c.cancelSelection();
                return;
            }
            c.setSelectedFile(file);
            ((javax.swing.plaf.basic.BasicFileChooserUI) c.getUI()).getApproveSelectionAction()
                    .actionPerformed(new java.awt.event.ActionEvent(c, java.awt.event.ActionEvent.ACTION_PERFORMED, null)); // its Open button
            if (c.isShowing())
                c.cancelSelection(); // it went into a folder instead of giving it
        });
    }

    /** The first showing window that the test picks is given the answer on the event thread, from a daemon thread that waits for it. */
    static void answerWhenShown(java.util.function.Predicate<java.awt.Window> asks, java.util.function.Consumer<java.awt.Window> answer) {
        // The thread checks every window each 50 ms and ends after the first match. Because it is
        // a daemon, it never keeps the JVM alive when no window matches.
        Thread waiting = new Thread(() -> {
            try {
                while (true) {
                    for (java.awt.Window w : java.awt.Window.getWindows()) {
                        if (w.isShowing() && asks.test(w)) {
                            javax.swing.SwingUtilities.invokeLater(() -> answer.accept(w));
                            return;
                        }
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
            }
        });
        waiting.setDaemon(true);
        waiting.start();
    }
}
