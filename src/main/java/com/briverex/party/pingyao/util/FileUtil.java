/*
 * Measures files and directories in bytes and converts byte counts to other units or to display
 * strings. getFileSize chains the file lookup, the length read and the unit conversion, while
 * getDirSize adds up file lengths recursively.
 */
package com.briverex.party.pingyao.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class FileUtil {

    public static String TAG = "FileUtil";

    /**
     * Unit codes are 1 bytes, 2 KB, 3 MB and 4 GB, each a step of 1024; any other code gives 0.
     * Example: 1536 with unit 2 gives 1.5.
     */
    public static double convertSize(long byteSize, int unit) {
        double size;
        switch (unit) {
            case 1:// b
                size = byteSize;
                break;
            case 2:// kb
                size = (double) byteSize / 1024;
                break;
            case 3:// mb
                size = (double) byteSize / (1024 * 1024);
                break;
            case 4:// gb
                size = (double) byteSize / (1024 * 1024 * 1024);
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }

    public static double getFileSize(File file, int unit) {
        long byteSize = getFileLength(file);
        return convertSize(byteSize, unit);
    }

    public static double getFileSize(String filePath, int unit) {
        File file = new File(filePath);
        return getFileSize(file, unit);
    }

    /**
     * Returns 0 when the file does not exist or reading it fails; the exception message is logged.
     */
    public static long getFileLength(File file) {
        long length = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                try {
                    length = fis.available();
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return length;
    }

    public static String formatSize(long byteSize) {
        StringBuilder sb = new StringBuilder();

        DecimalFormat format= new DecimalFormat("#.00");

        // Zero is handled on its own because the "#.00" pattern has no required integer digit and
        // would print ".00"; other sizes get two decimals, e.g. 1536 gives "1.50KB".
        if (byteSize == 0) {
            sb.append("0").append("B");
        } else if (byteSize < 1024) {
            sb.append(format.format((double) byteSize)).append("B");
        } else if (byteSize < 1024 * 1024) {
            sb.append(format.format((double) byteSize / 1024)).append("KB");
        } else if (byteSize < 1024 * 1024 * 1024) {
            sb.append(format.format((double) byteSize / (1024 * 1024))).append("MB");
        } else {
            sb.append(format.format((double) byteSize / (1024 * 1024 * 1024))).append("GB");
        }
        return sb.toString();
    }

    public static long getDirSize(File file) {
        long size = 0;
        try {
            // listFiles returns null for a path that is not a readable directory; the exception
            // that follows is caught and the size gathered so far is returned.
            File[] fileList = file.listFiles();
            for (File f : fileList) {
                size = size + (f.isDirectory() ? getDirSize(f) : f.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
