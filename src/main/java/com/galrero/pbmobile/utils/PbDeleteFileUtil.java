/*
 * Deletes a single file or a whole directory tree by path, printing each outcome to standard
 * output and returning whether it succeeded. delete chooses deleteFile or deleteDirectory based on
 * what the path is. deleteDirectory empties the tree depth-first through itself and deleteFile,
 * then removes the directory itself.
 */
package com.galrero.pbmobile.utils;

import java.io.File;

public class PbDeleteFileUtil {
    //删除文件或者文件夹
    public static boolean delete(String fileName){
        File file=new File(fileName);
        if (!file.exists()){
            System.out.println("删除文件失败:"+fileName+"不存在！");
            return false;
        }else {
            if(file.isFile()){
                return deleteFile(fileName);
            }else {
                return deleteDirectory(fileName);
            }
        }

    }

    //删除目录及目录下的文件
    public static boolean deleteDirectory(String dirName) {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dirName.endsWith(File.separator)){
            dirName = dirName+File.separator;
        }
        File dirFile = new File(dirName);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("删除目录失败："+dirName+"不存在！");
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Stops at the first child that cannot be removed. Anything deleted before it stays
        // deleted, so a failure can leave a partly emptied tree.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } //删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) {
            System.out.println("删除目录失败！");
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            System.out.println("删除目录"+dirName+"成功！");
            return true;
        } else {
            return false;
        }
    }

    //删除单个文件
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // A missing path and a directory both return false here; directories have to go through
        // deleteDirectory.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("删除单个文件"+fileName+"成功！");
                return true;
            } else {
                System.out.println("删除单个文件"+fileName+"失败！");
                return false;
            }
        } else {
            System.out.println("删除单个文件失败："+fileName+"不存在！");
            return false;
        }
    }
}
