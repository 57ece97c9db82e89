/* Stand-in for PictureSelector's file tools (the served build lacks deleteFile(String)). */
package com.luck.picture.lib.tools;

import java.io.File;

public class PictureFileUtils {
    // 删除文件，或目录及其中的全部内容
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
