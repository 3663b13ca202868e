/*
 * Byte-stream helpers that read whole streams or files into bytes or UTF-8 text, copy files and
 * write strings to files. Reading and copying build on a 1024-byte read loop that runs until read
 * reports no more data. Helpers given a stream leave it open for the caller, while those given a
 * path or File open and close their own streams. The try variants turn failures into an empty
 * string or false, and log failed copies and saves under the "xlib" tag.
 */
package hr.talravo.xlib;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XStreams
{
    //### File utilities ####################
    public static void seekStream(InputStream aStream, long aOffset) throws IOException
    {
        // Rewinds to the marked position, so the stream must support mark and reset; InputStream's
        // default reset throws IOException.
        aStream.reset();

        long countSkip = 1L;
        // Skipping repeats until skip returns 0, because one skip may move fewer bytes than asked.
        // For an offset of 3000, skips of 2048 and 952 leave 0, and the next skip(0) ends the
        // loop.
        while(countSkip > 0L)
        {
            countSkip = aStream.skip(aOffset);
            aOffset -= countSkip;
        }
    }

    /**
     * Returns null on a read error, where the text variant below returns an empty string.
     */
    public static byte[] bytesLoadFromStream(InputStream aStream) {
        try {
            byte[] b = new byte[1024];
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(1024);
            try
            {
                int count;
                while((count = aStream.read(b)) > 0) bytesOut.write(b, 0, count);
                return bytesOut.toByteArray();
            }
            finally{bytesOut.close();}
        } catch(IOException e){ return null; }
    }

    public static String stringLoadFromStream(InputStream aStream) {
        try {
            byte[] b = new byte[1024];
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(1024);
            try
            {
                int count;
                while((count = aStream.read(b)) > 0) bytesOut.write(b, 0, count);
                // The bytes are gathered first and decoded once, so a multi-byte UTF-8 character
                // split across two 1024-byte reads still decodes correctly.
                return bytesOut.toString("UTF-8");
            }
            finally{bytesOut.close();}
        } catch(IOException e) { return ""; }
    }

    public static String stringLoadFromFile(String aFilePath) throws IOException
    {
        InputStream in = new BufferedInputStream(new FileInputStream(aFilePath));
        try
        {
            return stringLoadFromStream(in);
        }
        finally{ in.close(); }
    }

    public static String tryStringLoadFromFile(String aFilePath) {
        try { return stringLoadFromFile(aFilePath); }
        catch (Exception ee) { return ""; }
    }

    public static String tryStringLoadFromFile(File aFile) {
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(aFile));
            try {
                return stringLoadFromStream(in);
            } finally{ in.close(); }
        } catch (Exception ee) { return ""; }
    }



    /**
     * Neither flushes nor closes either stream; callers such as copyFile and saveToFile close
     * them.
     */
    public static void moveInToOut(InputStream aIn, OutputStream aOut) throws IOException
    {
        byte[] b = new byte[1024];
        int count;

        while((count = aIn.read(b)) > 0) aOut.write(b, 0, count);
    }

    public static void copyFile(File aSourceFile, File aDestFile) throws IOException
    {
        InputStream in = new FileInputStream(aSourceFile);
        try
        {
            OutputStream ou = new FileOutputStream(aDestFile);
            // The nested finally blocks close the output and then the input, and the input is
            // still closed if opening the output fails.
            try { moveInToOut(in, ou); } finally{ ou.close(); }
        }
        finally{ in.close(); }
    }

    public static boolean tryCopyFile(File aSourceFile, File aDestFile)
    {
        try
        {
            copyFile(aSourceFile, aDestFile);
            return true;
        }
        catch(Exception e)
        {
            Log.w("xlib", "tryCopyFile", e);
            return false;
        }
    }

    /**
     * aIn stays open; only the file stream created here is closed.
     */
    public static void saveToFile(InputStream aIn, String aFilePath) throws IOException
    {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(aFilePath));
        try { moveInToOut(aIn, out); } finally { out.close(); }
    }

    public static void stringSaveToFile(String aFilePath, String aString) throws IOException
    {
        byte[] bytes = aString.getBytes("UTF-8");
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(aFilePath));
        try
        {
            out.write(bytes);
            out.flush();
        }
        finally{ out.close(); }
    }

    public static boolean tryStringSaveToFile(String aFilePath, String aString)
    {
        try
        {
            stringSaveToFile(aFilePath, aString);
            return true;
        }
        catch(Exception ee)
        {
            Log.w("xlib", "tryStringSaveToFile", ee);
            return false;
        }
    }

    public static boolean tryStringSaveToFile(File aFile, String aString)
    {
        try
        {
            byte[] bytes = aString.getBytes("UTF-8");
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(aFile));
            try
            {
                out.write(bytes);
                out.flush();
            }
            finally{ out.close(); }
            return true;
        }
        catch(Exception ee)
        {
            Log.w("xlib", "tryStringSaveToFile", ee);
            return false;
        }
    }

    // return true if sLen and sLastModified has been modified
    public static boolean isFileModified(File file, long sLen, long sLastModified) {
        // True when the size differs from sLen, when the stored timestamp is 0, or when the file
        // is now older than sLastModified. A newer timestamp with the same size counts as
        // unchanged.
        long lastModified = file.lastModified();
        return file.length() != sLen || sLastModified == 0 || lastModified < sLastModified;
    }

    //end class XStreams
}
