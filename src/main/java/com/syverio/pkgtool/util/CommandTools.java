/*
 * Runs an external command in a given working directory, with stderr merged into stdout, and
 * returns only the first output line. It returns an empty string when there is no output or the
 * start fails. When waiting is requested, it drains the remaining output before waitFor. The
 * finally block destroys the process and closes the scanner.
 */
package com.syverio.pkgtool.util;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

/**
 * 执行命令
 *
 */
public abstract class CommandTools {
	/**
	 * 执行命令
	 * @param path 执行命令的工作目录
	 * @param isGetOutput 是否等待命令执行结束
	 * @param cmds 待执行的命令
	 * @return 命令输出的第一行
	 */
	public static String runCommand(File path, boolean isGetOutput, String... cmds) {
		Process process = null;
        Scanner out = null;
        ProcessBuilder builder = new ProcessBuilder(cmds);
        StringBuilder sb = new StringBuilder();
        builder.redirectErrorStream(true);
        builder.directory(path);
        try {
            process = builder.start();
            out = new Scanner(process.getInputStream(), "UTF-8");
            if (out.hasNextLine()) {
            	sb.append(out.nextLine());
            }
            // Reading the remaining lines keeps the child from blocking on a full pipe before
            // waitFor. Those lines are discarded.
            if (isGetOutput) {
            	while (out.hasNextLine()) {
            		out.nextLine();
            	}
            	process.waitFor();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // Without waiting, this can stop the command right after its first line has been
                // read.
                process.destroy();
            }
            if (out != null) {
                out.close();
                out = null;
            }
        }
        return sb.toString();
    }
}
