/*
 * Scans each table file byte by byte. For every line that starts after the first two lines, it
 * writes that line's start offset to a sibling file named with ".index" appended, so row n's
 * offset is the n-th long. In a folder, existing .index files are skipped. Any exception is logged
 * and ends the run.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * An index of the table files that TableSink wrote (a line of column names, a line of types, then one line
 * per row): for the file at the path, or for each file of the folder at the path, the byte offset of each
 * row, written beside it as the file's name plus ".index", one long per row.
 */
public class Indexer
{
    public Indexer(String path)
    {
        try {
            File target = new File(path);
            File[] files = target.isDirectory() ? target.listFiles() : new File[] { target };
            for (File file : files) {
                if (file.isFile() && !file.getName().endsWith(".index"))
                    index(file);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void index(File file) throws Exception
    {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file));
             DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file.getPath() + ".index")))) {
            long position = 0;
            int lines = 0;
            int b;
            while ((b = in.read()) >= 0) {
                position++;
                // An offset is written after the second and each later newline, and only if bytes
                // follow it: for a 16-byte file of a 4-byte name line, an 8-byte type line and one
                // 4-byte row, only 12 is written.
                if (b == '\n' && ++lines >= 2 && position < file.length())
                    out.writeLong(position);
            }
        }
    }
}
