/*
 * Builds a modal dialog of two-column label rows (Java version, operating system and architecture,
 * thread count, maximum heap and project path) above Copy and Close buttons. The constructor
 * itself shows the dialog, and because the dialog is modal the call returns only after Close
 * disposes it. Copy paints the info panel into an RGB image of the panel's current size and hands
 * it to the system clipboard through ImageTransferable2.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows what the program runs on; its picture can be copied to the clipboard. */
public class InfoDialog extends JDialog implements ActionListener {

    public static boolean stateFlag;

    /**
     * Any number of rows and two columns, with 12-pixel gaps between columns and 4 between rows,
     * so each addRow call fills exactly one row.
     */
    protected JPanel infoPanel = new JPanel(new GridLayout(0, 2, 12, 4));
    protected JButton copyButton = new JButton("Copy");
    protected JButton closeButton = new JButton("Close");

    public InfoDialog() {
        try {
            Runtime rt = Runtime.getRuntime();
            addRow("Java", System.getProperty("java.version"));
            addRow("System", System.getProperty("os.name") + " " + System.getProperty("os.arch"));
            // Reports AppContext.threadCount rather than the runtime's own processor count.
            addRow("Processors", Integer.toString(AppContext.threadCount));
            // Maximum heap in bytes, shifted right by 20 to give whole megabytes.
            addRow("Memory (MB)", Long.toString(rt.maxMemory() >> 20));
            addRow("Projects", AppContext.getInstance().getPath());
            infoPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

            JPanel buttons = new JPanel();
            buttons.add(copyButton);
            buttons.add(closeButton);
            copyButton.addActionListener(this);
            closeButton.addActionListener(this);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(infoPanel, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setModal(true);
            pack();
            setLocationRelativeTo(null);
            // Blocks here until the dialog is disposed, since it is modal; any failure while
            // building is logged instead of thrown.
            setVisible(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void addRow(String name, String value) {
        infoPanel.add(new JLabel(name));
        infoPanel.add(new JLabel(value));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == copyButton) {
                // The panel must already be laid out, because its current width and height size
                // the image.
                BufferedImage image = new BufferedImage(infoPanel.getWidth(), infoPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
                infoPanel.paint(image.getGraphics());
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable2(this, image), null);
            } else if (e.getSource() == closeButton) {
                dispose();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
