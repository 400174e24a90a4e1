/*
 * Wraps JFileChooser for opening one file, choosing several, saving, and picking a folder. Each
 * chooser starts in lastDirectory, which all of them share, and only an approved dialog updates
 * it, so a cancel leaves the start folder as it was.
 */
import java.io.File;

import javax.swing.JFileChooser;

/** File choosers that start where the last one ended; each returns the chosen path, or null on cancel. */
public class FileDialogs {

    /**
     * Null until the first approved dialog.
     */
    static File lastDirectory;

    /**
     * With nothing remembered, the chooser keeps its own start folder.
     */
    public static void restoreDirectory(JFileChooser chooser) {
        if (lastDirectory != null)
            chooser.setCurrentDirectory(lastDirectory);
    }

    public static void storeDirectory(JFileChooser chooser) {
        File dir = chooser.getCurrentDirectory();
        File selected = chooser.getSelectedFile();
        // In folder mode the chosen folder itself is remembered, not its parent.
        if (selected != null && selected.isDirectory() && chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY)
            dir = selected;
        if (dir != null)
            lastDirectory = dir;
    }

    public static String chooseFile() {
        JFileChooser chooser = new JFileChooser();
        restoreDirectory(chooser);
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
            return null;
        storeDirectory(chooser);
        return chooser.getSelectedFile().getPath();
    }

    /** Chooses files to read; none on cancel. */
    public static File[] chooseFiles(java.awt.Component parent) {
        JFileChooser chooser = new JFileChooser();
        restoreDirectory(chooser);
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return new File[0];
        storeDirectory(chooser);
        return chooser.getSelectedFiles();
    }

    /** Chooses a file to write; the extension is added when the chosen name lacks it. */
    public static String chooseSaveFile(String extension) {
        JFileChooser chooser = new JFileChooser();
        restoreDirectory(chooser);
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
            return null;
        storeDirectory(chooser);
        String path = chooser.getSelectedFile().getPath();
        // Case-sensitive: with .txt, data becomes data.txt, while data.TXT becomes data.TXT.txt.
        if (!path.endsWith(extension))
            path += extension;
        return path;
    }

    public static String choosePath(String title) {
        JFileChooser chooser = new JFileChooser();
        restoreDirectory(chooser);
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
            return null;
        storeDirectory(chooser);
        return chooser.getSelectedFile().getPath();
    }
}
