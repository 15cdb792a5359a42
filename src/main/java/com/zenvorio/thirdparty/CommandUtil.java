package com.zenvorio.thirdparty;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 *  usage: 执行系统shell命令，封装为java函数，方便使用方调用。
 */

public class CommandUtil {

    private CommandUtil() {}

    /**
     * The holder class is initialized only on the first getSingleInstance() call, so the instance
     * is created once and lazily, under the JVM's class-initialization lock.
     */
    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    public static final CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 读取系统配置内容
     * @param key 待读取的配置内容id
     */
    public String getProperty(String key) {
        try {
            // SystemProperties.get is reached through reflection. Any failure, including the class
            // or method not being found, makes this method return null instead of throwing.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = { String.class };
            Method get = SystemProperties.getMethod("get", paramTypes);
            //参数
            Object[] params = { key };
            Object invoke = get.invoke(null, params);
            if (invoke!=null){
                return (String)invoke;
            }else
                return null;

        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 执行shell命令
     * @param command 执行的命令，例如 getprop ro.build.version.release （获取安卓系统版本）
     */
    public String exec(String command) {

        String resStr = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        Process process = null;
        try {
            // The command is not passed as an argument. It is written to the standard input of one
            // "sh" process, so pipes and other shell syntax in it work.
            process = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());
            // Error output is never read: the shell sends it to /dev/null, so it can't fill its
            // pipe and block the command.
            out.write("exec 2>/dev/null\n".getBytes());
            out.write(command.getBytes());
            out.write('\n');
            out.flush();
            // Closing stdin gives the shell end of input, so it exits after running the command.
            // Without this, the read below would never see the end of the output.
            out.close();
            // The output is read while the command runs, since a full pipe would block it.
            // Any exception before this line leaves resStr null, so callers must handle a null
            // result.
            resStr = getStrFromBufferInputStream(in);
            process.waitFor();

        } catch (Exception e) {
            // 执行失败时返回null
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null)
                process.destroy();
        }

        return resStr;
    }

    /*
        输入输出辅助函数
    */
    private static  String getStrFromBufferInputStream(BufferedInputStream bufferedInputStream) {
        // Reading stops at end of stream.
        if (null == bufferedInputStream) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        // 存储字节数组源
        StringBuilder result = new StringBuilder();
        // 读取的有效字节数
        try {
            int realLen;
            while ((realLen = bufferedInputStream.read(buffer)) > 0) {
                result.append(new String(buffer, 0, realLen));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

}
