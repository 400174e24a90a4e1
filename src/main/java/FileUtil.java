/*
 * Static path helpers built on java.io.File and java.nio.file: tests that answer false for null,
 * joining, recursive deletion, prefix listing, folder creation and a count-prefixed float block on
 * a RandomAccessFile. delete and listFiles share one convention. A path naming an existing entry
 * (or, for listing, ending in a separator) is taken whole. Any other path is split: its last
 * component becomes a name prefix, matched with startsWith inside the parent folder.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class FileUtil {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean isValidPath(String path) {
        try {
            if (path == null || path.trim().isEmpty())
                return false;
            // A path that doesn't exist yet passes when its absolute parent is an existing folder.
            // Malformed text makes Paths.get throw InvalidPathException, which the catch turns
            // into false.
            File f = Paths.get(path).toFile();
            return f.exists() || (f.getAbsoluteFile().getParentFile() != null && f.getAbsoluteFile().getParentFile().isDirectory());
        } catch (Exception e) {
            return false;
        }
    }

    /** Joins a folder and a name; with an empty name it gives the folder with a trailing separator. */
    public static String combine(String dir, String name) {
        if (dir == null || dir.isEmpty())
            return name;
        if (dir.endsWith(File.separator) || dir.endsWith("/"))
            return dir + name;
        return dir + File.separator + name;
    }

    public static String getFolder(String path) {
        String parent = new File(path).getParent();
        // A bare name such as "a.txt" has no parent and gives "". "dir/a.txt" gives "dir" plus the
        // separator, ready to concatenate with a name.
        return parent == null ? "" : parent + File.separator;
    }

    /** Deletes a file or a folder with everything in it; a path that doesn't exist is a prefix: the files that start with it go. */
    public static void delete(String path) {
        if (path == null || path.isEmpty())
            return;
        File f = new File(path);
        if (f.exists()) {
            deleteTree(f);
            return;
        }
        // Here the path names nothing, so delete("out/run") removes out/run1.dat and a folder
        // out/run_old alike, with all their contents.
        File dir = f.getAbsoluteFile().getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File c : files) {
            if (c.getName().startsWith(f.getName()))
                deleteTree(c);
        }
    }

    private static void deleteTree(File f) {
        // Children go first because File.delete fails on a non-empty folder. listFiles is null for
        // a plain file, which ends the recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children)
                deleteTree(c);
        }
        f.delete();
    }

    public static void copyFile(String from, String to) throws IOException {
        Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copies the files of one folder whose names start with filter into another folder. */
    public static void copyFiles(String from, String to, String filter) throws IOException {
        File[] files = new File(from).listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isFile() && f.getName().startsWith(filter))
                copyFile(f.getPath(), new File(to, f.getName()).getPath());
        }
    }

    /**
     * Lists the entries whose path starts with prefix (a folder ending in a separator, or a folder
     * plus the start of a name): full paths or plain names, descending into subfolders when recursive.
     */
    public static ArrayList<String> listFiles(String prefix, boolean fullPaths, boolean recursive) {
        ArrayList<String> result = new ArrayList<String>();
        File start = new File(prefix);
        File dir;
        String namePrefix;
        // For example, "data/run" that is not a folder lists "data" and keeps only names starting
        // with "run", while "data/" lists everything in data.
        if (prefix.endsWith(File.separator) || prefix.endsWith("/") || start.isDirectory()) {
            dir = start;
            namePrefix = "";
        } else {
            dir = start.getAbsoluteFile().getParentFile();
            namePrefix = start.getName();
        }
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return result;
        for (File f : files) {
            // The prefix also filters subfolders, so only matching ones are entered. Below them
            // every file is listed, since the recursive call's prefix ends in a separator.
            if (!f.getName().startsWith(namePrefix))
                continue;
            if (f.isFile())
                result.add(fullPaths ? f.getPath() : f.getName());
            else if (recursive && f.isDirectory()) {
                for (String sub : listFiles(f.getPath() + File.separator, fullPaths, true))
                    result.add(fullPaths ? sub : f.getName() + File.separator + sub);
            }
        }
        return result;
    }

    public static ArrayList<String> listFolders(String dir, boolean fullPaths) {
        ArrayList<String> result = new ArrayList<String>();
        File[] files = new File(dir).listFiles();
        if (files == null)
            return result;
        for (File f : files) {
            if (f.isDirectory())
                result.add(fullPaths ? f.getPath() : f.getName());
        }
        return result;
    }

    /** Creates a new folder in parent; returns its path, or null when it exists or can't be made. */
    public static String createFolder(String parent, String name) {
        File f = new File(parent, name);
        // An existing target gives null rather than being reused, and mkdirs also makes missing
        // parents, so a non-null result is always a folder this call made.
        if (f.exists() || !f.mkdirs())
            return null;
        return f.getPath() + File.separator;
    }

    public static void makeDirectories(String path) {
        new File(path).mkdirs();
    }

    public static void resetDirectory(String path) {
        // The exists check matters: for a missing path, delete would remove every sibling whose
        // name starts with it before the folder is made.
        if (exists(path))
            delete(path);
        makeDirectories(path);
    }

    /** Reads a block written by writeFloats: the count, then the floats. */
    public static float[] readFloats(RandomAccessFile file) throws IOException {
        int count = file.readInt();
        // The count is read as a big-endian int and the floats as big-endian IEEE words,
        // ByteBuffer's default order, so a count of 3 reads 4 + 12 bytes.
        byte[] bytes = new byte[count * 4];
        file.readFully(bytes);
        float[] data = new float[count];
        ByteBuffer.wrap(bytes).asFloatBuffer().get(data);
        return data;
    }

    public static void writeFloats(RandomAccessFile file, float[] data, int count) throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(count * 4);
        // Only the first count floats go out: count 2 writes the int 2, then 8 bytes.
        bb.asFloatBuffer().put(data, 0, count);
        file.writeInt(count);
        file.write(bb.array());
    }
}
