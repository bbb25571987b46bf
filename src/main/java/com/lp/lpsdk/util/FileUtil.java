/*
 * Small helpers over a directory and file name joined with the platform separator: write a string,
 * check existence, read the whole file back as UTF-8, and check read and write access.
 */
package com.lp.lpsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static void writeFile(String fileDir, String fileName, String content) throws IOException {
        File dir = new File(fileDir);
        if (!dir.exists()) {
            // The mkdirs result is ignored; if the directory can't be made, opening the stream
            // below throws IOException to the caller.
            dir.mkdirs();
        }
        File file = new File(fileDir + File.separator + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream output = new FileOutputStream(file);
        // getBytes uses the default charset while readFile decodes UTF-8; on Android the default
        // is UTF-8, so the two match.
        output.write(content.getBytes());
        output.close();
    }

    public static boolean fileExists(String fileDir, String fileName) {
        final File file = new File(fileDir + File.separator + fileName);
        return file.exists();
    }

    public static String readFile(String fileDir, String fileName) {
        String value = "";
        File file = new File(fileDir + File.separator + fileName);
        try (FileInputStream inStream = new FileInputStream(file)) {
            // The buffer is sized from available() and filled by one read; on any error the empty
            // string is returned.
            int l = inStream.available();
            byte[] buffer = new byte[l];
            inStream.read(buffer);
            value = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isReadWritable(String fileDir, String fileName) {
        final File file = new File(fileDir + File.separator + fileName);
        return file.canRead() && file.canWrite();
    }
}
