/*
 * Runs an Ant command as a child process whose PATH, ANT_HOME and ANDROID_SDK_HOME point at
 * bundled tool folders. It writes every output line to a log file and passes each non-blank line
 * other than Ant's success and timing lines to exceptionHandling. That handler turns known failure
 * lines into readable messages, or into a StopException that makes runAntScript kill the process
 * and rethrow. Two static fields carry a resource conflict from one line to the next, so lines
 * must arrive in order, and every build in the JVM shares them. When output ends, the log is
 * copied, the exit code is stored on the channel and a nonzero code throws.
 */
package com.syverio.pkgtool.util;

import com.syverio.pkgtool.core.GlobalValueHolder;
import com.syverio.pkgtool.core.packing.exception.StopException;
import com.syverio.pkgtool.model.SdkChannel;
import com.syverio.pkgtool.model.WorkVo;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RunUtils {
	private static Logger log = LoggerFactory.getLogger(RunUtils.class);
	/**
	 * Resolved against the JVM's working directory; the Ant folder becomes ANT_HOME and supplies
	 * bin for PATH, and the SDK folder becomes ANDROID_SDK_HOME.
	 */
	private static File ANT_DIR = new File("../tools/apache-ant-1.9.4");
	private static File ANDROID_SDK_DIR = new File("../tools/android_sdk");
	/**
	 * Pending conflict, filled by an "is already defined." line and reported, then cleared, by the
	 * next "Originally defined here." line.
	 */
	private static String fileNameOfApk = "";
	private static String conflictKey = "";
	

	/**
	 * The dex check stands outside the if-else chain, so a dex conflict line gets the conflict
	 * message and is then also echoed by the final else.
	 */
	public static void exceptionHandling(final String str) throws StopException {
		if(StringUtils.contains(str, "[exec] com.android.dex.DexException: Multiple dex files define")) {
			XGLog.std("类: " + str.trim().replace("[exec] com.android.dex.DexException: Multiple dex files define L", "") + " 出现冲突, 请检查母包&渠道中类库是否有相同的jar或者class");
		}
		if(StringUtils.contains(str, "is already defined.")){
			// Both values come from find, which keeps the last match; for "values/strings.xml:5:
			// error: Resource entry app_name is already defined." the file is "strings.xml" and
			// the key, with the fixed words stripped, is "app_name".
			fileNameOfApk = find("[a-z0-9A-Z_]*(\\.xml)", str);
			conflictKey = find("Resource entry (.*) is already defined", str).replace("Resource entry", "").replace("is already defined", "").trim();
		}else if(StringUtils.contains(str, "Originally defined here.")){
			String fileName = find("[a-z0-9A-Z_]*(\\.xml)", str);
			XGLog.error(MessageFormat.format("母包中资源文件 {0} 与渠道资源文件 {1} 中有重复定义键: {2}, 建议修改母包中资源名称", fileNameOfApk, fileName, conflictKey));
			
			// Cleared so a later conflict report cannot reuse this key.
			fileNameOfApk = "";
			conflictKey = "";
		}else if(StringUtils.contains(str, "Keystore was tampered with, or password was incorrect")){
			throw new StopException("不合法的签名文件, 请检查蓝莓 Web 控制台上的渠道/游戏签名文件是否正确, 请参照 http://console.vendor.example/doc/section6/filesign.html");
		}else if(StringUtils.contains(str, "[exec] Error occurred during initialization of VM")){
			throw new StopException("内存不足, 打包无法继续, 请检查操作系统内存确保有充足的内存以保证打包顺利进行");
		}else if(StringUtils.contains(str, "[java] Exception in thread \"main\" java.lang.RuntimeException: No dynamic value for")){
			throw new StopException(MessageFormat.format("自定义参数未找到: {0} 请前往蓝莓  Web 控制台检查高级配置。", 
					str.replace("[java] Exception in thread \"main\" java.lang.RuntimeException: No dynamic value for", "").replace("No dynamic value for", "").replace("please check XG customized setting.", "").trim()));
		}else{
			XGLog.std( str);
		}
	}
	
	/**
	 * Compiles the pattern on each call and returns the text of the last match, or "" when none;
	 * for "[a-z]*(\\.xml)" on "a.xml b.xml" it gives "b.xml".
	 */
	public static String find(String regex, String find){
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(find);
		String result =  "";
		while (matcher.find()) {
			result = matcher.group();
		}
		return result;
	}

	/**
	 * With vo null, buildVersion is the base folder for the logs; with sdkChannel null,
	 * extraChannelId names the log files.
	 */
	public static void runAntScript(WorkVo vo, SdkChannel sdkChannel, String buildVersion, String cmd, String extraChannelId, String antOpts)throws Exception{
		log.info("begin to run build command, workdir is {}, output log file is {}", buildVersion);

		String outputLog = (vo == null ? buildVersion :vo.getWorkDir()) + "/logs/syverio_ant_" + (sdkChannel==null? extraChannelId: sdkChannel.getChannel_id() )+ "_output.log"; 
		// Only a channel gets the ".zip" suffix, which the later copy turns into ".log": channel
		// 12 yields output/log-12.log.
		String logOutput = (vo == null ? buildVersion : vo.getWorkDir()) + File.separator + "output" + File.separator +"log-"+(sdkChannel==null? extraChannelId : sdkChannel.getChannel_id()+".zip"); 
		File logFile = new File(outputLog);
		// Creates the logs folder so the FileWriter below can open the file.
		logFile.getParentFile().mkdirs();

		ProcessBuilder pb = null;
		String envVariableSeparator = null;
		String externalJavaPath = "";
		if (!GlobalValueHolder.OS_NAME.startsWith("Window")) {
			// The command is split on single spaces and run through sh, so no argument can contain
			// a space.
			String[] cmds = cmd.split(" ");
			List<String> command = new ArrayList<String>();
			List<String> cmdList = Arrays.asList(cmds);
			command.add("sh");
			command.addAll(cmdList);
			pb = new ProcessBuilder(command);
			envVariableSeparator = ":";
		}
		else {
			pb = new ProcessBuilder("cmd","/c", cmd);
			// On Windows the JAVA_HOME bin folder goes into PATH right after Ant's.
			externalJavaPath = pb.environment().get("JAVA_HOME") + "\\bin";
			envVariableSeparator = ";";
		}
		String oriPath = pb.environment().get("PATH");

		// Merging stderr into stdout lets the single reader below drain all output from the
		// process.
		pb.redirectErrorStream(true);

		File f = new File(buildVersion);
		// If buildVersion is not an existing path, the process keeps the JVM's working directory.
		if (f.exists()) {
			pb.directory(new File(f.getAbsolutePath()));
		}

		// PATH becomes Ant's bin, then JAVA_HOME\bin on Windows, then the original PATH, e.g.
		// "/opt/tools/apache-ant-1.9.4/bin:/usr/bin" on Linux.
		StringBuffer sb = new StringBuffer();
		String interalFile = FileUtils.getFileAbsolutePath(ANT_DIR).replace("/./", "/");
		sb.append(interalFile + "/bin");
		sb.append(envVariableSeparator);
		if(StringUtils.isNotEmpty(externalJavaPath)){
			sb.append(externalJavaPath);
			sb.append(envVariableSeparator);
		}
		sb.append(oriPath);
		String path = sb.toString();
		
        String androidSdk = FileUtils.getFileAbsolutePath(ANDROID_SDK_DIR);
        // one counter for all three keys: stop once three matches were seen
        int index = 0;
        String androidSdkKey = "ANDROID_SDK_HOME";
        String antHomeKey = "ANT_HOME";
        String pathKey = "PATH";
        
        // Finds each variable's existing spelling, compared in upper case, so the puts below
        // replace it; a name not found keeps its upper-case form.
        Iterator<String> iterator = pb.environment().keySet().iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			if(key.toUpperCase().equals(pathKey)){
				index++;
				if(index == 3){
					pathKey = key;
					break;
				}
				pathKey = key;
				continue;
			}
			
			if(key.toUpperCase().equals(androidSdkKey)){
				index++;
				if(index == 3){
					androidSdkKey = key;
					break;
				}
				androidSdkKey = key;
				continue;
			}
			
			if(key.toUpperCase().equals(antHomeKey)){
				index++;
				if(index == 3){
					antHomeKey = key;
					break;
				}
				antHomeKey = key;
				continue;
			}
		}
		pb.environment().put(pathKey, path);
		pb.environment().put(androidSdkKey, androidSdk);
		pb.environment().put(antHomeKey, interalFile);
		
		if(StringUtils.isNotEmpty(antOpts))
			pb.environment().put("ANT_OPTS", antOpts);
		
		log.info("java_home is {}, ant_home is {}, path is {}",pb.environment().get("JAVA_HOME"),pb.environment().get("ANT_HOME"),pb.environment().get("PATH"));
		
		Process process = pb.start();
		Scanner scanner = new Scanner(process.getInputStream(), GlobalValueHolder.getCharset());
		// FileWriter truncates, so each run overwrites the previous log.
		PrintWriter printWriter = new PrintWriter(new FileWriter(logFile));
		try {
			while (scanner.hasNextLine()) {
				String str = scanner.nextLine();
				printWriter.println(str);
				// Flushing each line keeps the log complete up to a failure even when the process
				// is destroyed.
				printWriter.flush();
				if("BUILD SUCCESSFUL".equals(str) || str.contains("Total time:")) {
					continue;
				}else{
					if(StringUtils.isNotEmpty(str))
						exceptionHandling(str);
					else
						System.out.println("");
				}
			}
		} catch (StopException e) {
			// On a stop the reader and log are closed, the process is destroyed and awaited, and
			// the exception propagates; the log copy and channel status are skipped.
			scanner.close();
			printWriter.close();
			process.destroy();
			process.waitFor();
			throw e;
		}
		scanner.close();
		printWriter.close();

		List<String> procErrorLog = new ArrayList<String>();
		procErrorLog.add(outputLog);
		
		try {
			// A failed copy is only logged and does not fail the build.
			FileUtils.fileCopy(outputLog, logOutput.replace("zip", "log"), true);
		} catch (Exception e) {
			log.error("Exception occured when copy log "+outputLog, e);
		}
		
		// The exit code is stored on the channel before the nonzero check, so it is recorded on
		// failure too.
		int exitCode = process.waitFor();
		if (sdkChannel != null) {
			sdkChannel.setStatus(exitCode);
		}
		if (exitCode != 0) {
			throw new Exception("ANT returned " + exitCode);
		}
	}
}
