/*
 * Holds the packing tool's process-wide static state: directory names, the system config
 * properties, and a ConfigObject filled from config.properties. init must run first. It sets
 * WORK_BASIC_DIR from the work_base_dir system property, resolves JAVA_HOME, loads sysConfigPros
 * and the config file, and throws if required keys are missing. createWork then builds a WorkVo
 * under getWorksDir() and sets the shared outputPath that getOutputPath returns. isIOS reads
 * sysConfigPros, so its answer depends on init having loaded it.
 */
package com.syverio.pkgtool.core;

import com.syverio.pkgtool.core.packing.exception.StopException;
import com.syverio.pkgtool.model.ConfigObject;
import com.syverio.pkgtool.model.Game;
import com.syverio.pkgtool.model.SdkChannel;
import com.syverio.pkgtool.model.WorkVo;
import com.syverio.pkgtool.util.FileUtils;
import com.syverio.pkgtool.util.StringUtils;
import com.syverio.pkgtool.util.XGLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class GlobalValueHolder {


	/**
	 * Empty until init replaces it with WORK_BASIC_DIR + config.properties; getSystem and isIOS
	 * read it.
	 */
	public static Properties sysConfigPros = new Properties();
	/**
	 * Empty means paths resolve against the current working directory; init stores it with a
	 * trailing separator so plain concatenation stays valid.
	 */
	public static String BASIC_DIR = "";
	public static String WORK_BASIC_DIR = "";

	public static final String SINGLE_THREAD_FILE ="siglethread";
	public static final String CONFIG_FILE = "config.properties";

	/**
	 * Overwritten by each createWork call, so it always reflects the most recent work.
	 */
	public static String outputPath;

	public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

	public static final String WORK_DIR = ".." ;
	public static final String OUTPUT_DIR = "output" ;

	/**
	 * These names end with the platform separator so a file name can be appended directly.
	 */
	public static final String CHANNELS_DIR = "channels"+File.separator;
	public static final String PLUGINS_DIR = "plugins"+File.separator;
	public static final String GAME_SIGN_DIR = "game_sign"+File.separator;
	public static final String CHANNEL_SIGN_DIR = "channel_sign"+File.separator;
	public static final String COMMON_DIR = "common"+File.separator;
	public static final String TOOLS_DIR = "tools"+File.separator;
	 public static final String KEYSTORE_PROPERTIES = "keystore.properties";

	/**
	 * Read once at class load; getCharset and isIOS only test its prefix.
	 */
	public static final String OS_NAME = System.getProperty("os.name");
	public static final String OS_WINDOWS = "Windows" ;
	public static  final String OS_MAC = "Mac";
	public static final List<String> CHANNELS_INTEGRATE_SHARE = Arrays.asList("jinshan","mi","sina");
	/**
	 * Filled by init from config.properties plus system-property overrides.
	 */
	public static ConfigObject CONFIG_OBJECT = new ConfigObject();
	//game 274 is processed in multiple steps
	public static boolean IS_COK_STEP = false;

	public static String JAVA_HOME;

	public static final String SDK_VERSION = "2.5";

	public static final String PACKING_CLIENT_VERSION = "20160310001";
	//默认加载者两个地址
	public static final String DEFAULT_FILE_SERVER_URL = "http://console.packtool.example";
    public static final String DEFAULT_WEB_SERVER_URL = "http://console.packtool.example/internal";


	/**
	 *
	 * @param workSubDir
	 * @param apkPath
	 * @param game
	 * @param channelList
	 * @return
	 */
	public static WorkVo createWork(String workSubDir,String apkPath, Game game, List<SdkChannel> channelList ){
		WorkVo workVo = new WorkVo() ;
		workVo.setSelectedApk(apkPath);
		File apkFile = new File(apkPath) ;
		// When isIOS is true the path need not exist; otherwise a missing file aborts with a
		// RuntimeException.
		if(!isIOS() && !apkFile.exists()){
			String errorMessage = "[" + apkFile.getAbsolutePath() + "] orig apk doesn't exist, please check." ;
			throw new RuntimeException(errorMessage);
		}
		String apkName = apkFile.getName() ;
		// Drops the last four characters, e.g. "game.apk" becomes "game"; a name shorter than four
		// characters makes substring throw.
		workVo.setApkName(apkName.substring(0,apkName.length()-4));
		workVo.setWorkSubDir(workSubDir);
		// For example, with an empty base and subdir "a1", the work dir is "works" + separator +
		// "a1".
		workVo.setWorkDir(getWorksDir()+workVo.getWorkSubDir()) ;
		workVo.setGame(game) ;
		workVo.setChannels(channelList) ;

		String outputDirStr = workVo.getWorkDir()+File.separator+OUTPUT_DIR ;
		File outputDir = new File(outputDirStr) ;
		// Replaces the literal text "\.\" with "\" to collapse a current-directory segment in
		// backslash paths; paths using "/" are unchanged.
		outputPath = FileUtils.getFileAbsolutePath(outputDir).replace("\\.\\", "\\") ;
		new File(outputPath).mkdirs() ;
		return workVo;
	}


	/**
	 * Windows-prefixed OS names get GBK; every other OS gets UTF-8.
	 */
	public static String getCharset(){
		if(OS_NAME.startsWith("Window")){
			return "GBK" ;
		}else{
			return "UTF-8" ;
		}
	}

	public static String getOutputPath(){
		return outputPath;
	}

	public static String getSystem(String name, String defaultValue){
		return sysConfigPros.getProperty(name, defaultValue);
	}

	public static String getWorksDir(){
		return WORK_BASIC_DIR + "works" + File.separator ;
	}

	//初始化一下配置文件.
	public static void init(String args[]) throws StopException {
		XGLog.std("PACKING_CLIENT_VERSION : "+PACKING_CLIENT_VERSION);
		// Appends a separator if missing, e.g. "/data/pack" becomes "/data/pack/".
		if(StringUtils.isNotBlank(System.getProperty("work_base_dir"))){
			String workBasicDir = System.getProperty("work_base_dir");
			if(!workBasicDir.endsWith(""+File.separatorChar))
				workBasicDir+= File.separatorChar;
			WORK_BASIC_DIR = workBasicDir;
		}
		// The JAVA_HOME system property wins; the environment variable is only consulted when it
		// is blank, and the field may still end up null.
		if(StringUtils.isNotBlank(System.getProperty("JAVA_HOME"))){
		    GlobalValueHolder.JAVA_HOME = System.getProperty("JAVA_HOME");
 	    }

		if(StringUtils.isBlank(GlobalValueHolder.JAVA_HOME)){
		    GlobalValueHolder.JAVA_HOME = System.getenv("JAVA_HOME");

			
		}
		
		XGLog.debug("JAVA_HOME : "+GlobalValueHolder.JAVA_HOME);
		
		sysConfigPros = FileUtils.loadPropertiesFile(WORK_BASIC_DIR + CONFIG_FILE);


		// This inserts "./" but resolves to the same file path as the load above, so both objects
		// hold the same keys in separate instances.
		Properties pros = FileUtils.loadPropertiesFile(WORK_BASIC_DIR + "./" + CONFIG_FILE);

		String token = StringUtils.trim(pros.getProperty("token"));
		String debug = StringUtils.trim(pros.getProperty("debug"));
        // Server URLs fall back to the built-in defaults when the trimmed value is empty.
        String webServerUrl = StringUtils.defaultIfEmpty(StringUtils.trim(pros.getProperty("web_server_url")), DEFAULT_WEB_SERVER_URL);
        String fileServerUrl = StringUtils.defaultIfEmpty(StringUtils.trim(pros.getProperty("file_server_url")), DEFAULT_FILE_SERVER_URL);

		CONFIG_OBJECT.setUserName(StringUtils.trim(pros.getProperty("user_name")));
		CONFIG_OBJECT.setPassword(StringUtils.trim(pros.getProperty("password")));
		CONFIG_OBJECT.setGameId(StringUtils.trim(pros.getProperty("game_id")));
		CONFIG_OBJECT.setPlanId(StringUtils.trim(pros.getProperty("plan_id")));
		CONFIG_OBJECT.setChannels(StringUtils.trim(pros.getProperty("channel_list")));
		CONFIG_OBJECT.setApkFile(StringUtils.trim(pros.getProperty("apk_filename")));
		CONFIG_OBJECT.setOutputDir(StringUtils.trim(pros.getProperty("output_dir")));
		CONFIG_OBJECT.setCpsChannelIds(StringUtils.trim(pros.getProperty("cps")));
		CONFIG_OBJECT.setShell(StringUtils.trim(pros.getProperty("shell")));
		// Demo mode starts on when no apk_filename is set; the isDemo system property below can
		// only switch it on, never off.
		CONFIG_OBJECT.setUseDemo(StringUtils.isEmpty(CONFIG_OBJECT.getApkFile()));
        CONFIG_OBJECT.setWebServerUrl(webServerUrl);
        CONFIG_OBJECT.setFileServerUrl(fileServerUrl);
        CONFIG_OBJECT.setSingleThread(StringUtils.trim(pros.getProperty("single_thread")));
        
        
        // A non-blank token system property overrides the token from the file.
        if(StringUtils.isNotBlank(System.getProperty("token"))) {
        	token=System.getProperty("token");
        }

		if(StringUtils.isNotBlank(System.getProperty("isDemo"))&&"true".equalsIgnoreCase(System.getProperty("isDemo"))){
			CONFIG_OBJECT.setUseDemo(true);			
		}
		
		// Missing required keys raise RuntimeException rather than StopException.
		notNullCheck(CONFIG_OBJECT.getGameId(), "gameId missed.");
		notNullCheck(CONFIG_OBJECT.getPlanId(), "plan_id missed.");
		notNullCheck(CONFIG_OBJECT.getChannels(), "channel_list missed.");

		// Stops only when token, user name and password are all empty; any one of them lets init
		// continue.
		if(StringUtils.isEmpty(token) && StringUtils.isEmpty(CONFIG_OBJECT.getUserName()) && StringUtils.isEmpty(CONFIG_OBJECT.getPassword())){
			throw new StopException("both user_name & password are missed.");
		}

		CONFIG_OBJECT.setToken(token);
		CONFIG_OBJECT.setUpgradeLatestVersion(true);

		//如果是debug
		if(!StringUtils.isEmpty(debug) && "true".equals(debug))
			CONFIG_OBJECT.setDebug(true);
		// init only ever sets this flag to true; it never resets it.
		if("274".equals(CONFIG_OBJECT.getGameId())){
			IS_COK_STEP = true;
		}

	}

	/**
	 * Returns true or throws with the given message when the value is empty.
	 */
	private static boolean notNullCheck(String value, String message){
		if(StringUtils.isEmpty(value))
			throw new RuntimeException(message);
		return true;
	}

	public static boolean isIOS(){
	    String os = getSystem("os", "");//读取配置文件
	    // With a non-empty os setting the method returns false; with none it returns whether
	    // OS_NAME starts with "Mac".
	    if( StringUtils.isNotEmpty(os) && !os.toLowerCase(Locale.getDefault()).startsWith("W")){
	        return false;
	    }
	    return OS_NAME.startsWith(OS_MAC); 
		
	}
}
