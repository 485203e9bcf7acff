/*
 * Heuristic root check. isRootSystem returns true when an executable su binary sits in one of five
 * standard system directories or in any PATH directory. Otherwise, if the qingchangLicense string
 * resource is non-empty, it asks the PbQingChangInterface proxy's checkRootStatus. Any exception
 * along the way makes it return false.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.pbmobile.R;
import com.galrero.thirdsdkinterface.PbQingChangInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PbExcuteAsRoot {
    public static List<String> getSystemPathDirs(){
        String path=System.getenv("PATH");
        // PATH entries are colon-separated, and the list from Arrays.asList is fixed-size. An
        // unset PATH makes split throw, which isRootSystem turns into false.
        String [] paths=path.split(":");
        List<String> dList= Arrays.asList(paths);
        return dList;
    }

    //检查是否在常用目录存在su
    public static boolean hasSuInStandardDirs(){
        String standardPath[]={"/system/bin/","/system/xbin/","/system/sbin/","/sbin/","/vendor/bin/"};
        try{
            for(int i=0;i<standardPath.length;i++){
                String p=standardPath[i];
                File file=new File(p+"su");

                // Requires both existence and execute permission; a non-executable su file does
                // not count.
                if(file!=null&&file.exists()&&file.canExecute()){//该目录下存在su可执行文件，而且可以执行
                    return true;
                }
            }
        }catch (Exception e){}
        return false;
    }

    //检查PATH路径里面是否有可执行的su
    public static boolean hasSuInPathEnv(){
        List<String> dirs=getSystemPathDirs();
        int size=dirs.size();
        try{
            for(int i=0;i<size;i++){
                File suFile=new File(dirs.get(i),"su");
                if(suFile!=null&&suFile.exists()&&suFile.canExecute()){//该目录下存在su可执行文件，而且可以执行
                    return true;
                }
            }
        }catch (Exception e){}
        return false;
    }

    public static boolean isRootSystem(){
        try {
            boolean isRoot=hasSuInStandardDirs()||hasSuInPathEnv();
            if (isRoot) {
                return true;
            }
            Context context = PbGlobalData.getInstance().getContext();
            // The third-party check runs only when a license string is configured and the proxy
            // factory returns an instance.
            if(!TextUtils.isEmpty(context.getString(R.string.qingchangLicense))){
                PbQingChangInterface pbQingChangInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbQingChangInterface.class);
                if(pbQingChangInterface != null && pbQingChangInterface.checkRootStatus()){
                    return true;
                }
            }
        }catch (Exception e){
            return false;
        }

        return false;
    }
}
