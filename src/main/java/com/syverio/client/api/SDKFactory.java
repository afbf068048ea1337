/*
 * Finds channel, payment, share, survey, feedback, live and push modules by reflection and keeps
 * each one in a static field that its getter returns. load fills the private syverio-pwd directory
 * from assets, copying it again when the bundled build number is newer. It then builds class
 * loaders for the "channel" and "data" dex files, whose names come from XGHelpUtils.getAppName,
 * and falls back to this class's own loader. Each call to loadDex marks syverio-opt to be cleared
 * on the next load and posts an XGApkLoaderEvent. load ends by starting a "hotUpdate"
 * HandlerThread and sending message 1 to it, while loadByApplication separately builds the modules
 * whose constructors take a Context.
 */
package com.syverio.client.api;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.syverio.client.api.update.HotUpdate;
import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGChannelUtil;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.XGFCMPush;
import com.syverio.client.inner.XGFeedback;
import com.syverio.client.inner.XGLive;
import com.syverio.client.inner.XGPay;
import com.syverio.client.inner.XGQuestionnaire;
import com.syverio.client.inner.XGShare;
import com.syverio.client.inner.event.XGEventBus;
import com.syverio.client.inner.event.type.system.XGApkLoaderEvent;
import com.syverio.client.message.api.MessageHandler;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKFactory {
    /**
     * Channel implementations, in the order of XGChannelUtil.getChannelIds. alreadyLoaded keeps
     * channel ids unique, even across repeated load calls.
     */
    private static List<XGChannel> sSDKs = new ArrayList<XGChannel>();

    private static IAdjust sAdjust = null;

    private static HotUpdate.MyHandler myHandler = null;

    private static HandlerThread handlerThread = null;

    private static XGShare sShare = null;

    private static XGQuestionnaire sXGQuestionnaire = null;

    private static XGFeedback sXGFeedback = null;

    private static XGPay sXGPay = null;

    private static XGLive sXGLive = null;

    private static XGFCMPush sXGFCMPush = null;

    private static IFirebaseAnalytics sFirebaseAnalytics = null;

    /**
     * Set by load from the XGDATA_VERSION field of the data agent, or "0.0" when that field cannot
     * be read.
     */
    private static String dataVersion;

    /**
     * Overwritten by every getSYVERIOClassLoader call that builds a loader, so after load it holds
     * the data file name if one exists, otherwise the channel name.
     */
    private static String loadFileApkName;

    private static ITbs sTbs=null;

    @Deprecated
    public static XGChannel getSDK() {
        return getSDKs().get(0);
    }

    public static List<XGChannel> getSDKs() {
        // Returns the live list itself, so a caller that changes it changes what later getters and
        // alreadyLoaded see.
        return sSDKs;
    }

    /**
     * Null until loadByApplication has run, and also null when the class is absent, is of the
     * wrong type or has no public Context constructor.
     */
    public static IAdjust getXGAdjust() {
        return sAdjust;
    }

    /**
     * Null until load runs, or when FcmPush is absent or has no static getInstance.
     */
    public static XGFCMPush getXGFCMPush() {
        return sXGFCMPush;
    }

    public static XGFeedback getXGFeedback() {
        return sXGFeedback;
    }

    public static IFirebaseAnalytics getXGFirebaseAnalytics() {
        return sFirebaseAnalytics;
    }

    public static XGLive getXGLive() {
        return sXGLive;
    }

    public static XGPay getXGPay() {
        return sXGPay;
    }

    public static XGQuestionnaire getXGQuestionnaire() {
        return sXGQuestionnaire;
    }

    public static XGShare getXGShare() {
        return sShare;
    }

    public static ITbs getXGTbs() {return sTbs;}

    private static boolean alreadyLoaded(XGChannel sdk) {
        for (XGChannel loadedSdk : sSDKs) {
            // Matches by channel id only, so two different implementation objects that report the
            // same id count as one.
            if (StringUtil.equals(loadedSdk.getChannelId(), sdk.getChannelId())) {
                return true;
            }
        }
        return false;

    }

    /**
     * Returns true only after the whole asset has been copied. On an IOException it logs and
     * returns false, and a partly written destFile may be left behind. The finally block closes
     * whichever streams were opened on every path.
     */
    public static boolean copyFromAssets(Context context, String name, final File destFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(name));
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int read = 0;
            byte[] buffer = new byte[8 * 1024];
            // The loop ends when read returns 0 or -1 (end of stream).
            while ((read = in.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();

            return true;
        } catch (IOException e) {
            XGLog.e("can not find " + name + " from assets");
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    XGLog.e("error in close stream", e);
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    XGLog.e("error in close stream", e);
                }
            }
        }
        return false;
    }

    private static DexClassLoader createClassLoader(Context context, String channelpwd) {
        // The dex file name comes from the app-name lookup, so an empty name would point the
        // loader at the syverio directory itself.
        File dexPath = new File(context.getDir("syverio", Context.MODE_PRIVATE), channelpwd);
        // Optimized dex output goes to syverio-opt, which load deletes on the next start whenever
        // loadDex has set the saved flag.
        File dexOutputDir = context.getDir("syverio-opt", Context.MODE_PRIVATE);
        return loadDex(context, dexPath.getAbsolutePath(), dexOutputDir.getAbsolutePath());
    }

    private static void deleteDir(File dir) {
        // dir must exist and be listable, because the listFiles result is iterated without a null
        // check.
        File[] list = dir.listFiles();
        for (File file : list) {
            if (file.getName().equals(".") || file.getName().equals("..")) {
                continue;
            }
            if (file.isFile()) {
                file.delete();
            }
            if (file.isDirectory()) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

    /**
     * Uses the dex loader for the "channel" file when one is configured, otherwise this class's
     * own loader.
     */
    private static ClassLoader getChannelClzLoader(Context context) {
        ClassLoader channelLoader = getSYVERIOClassLoader(context, "channel");
        return channelLoader != null ? channelLoader : SDKFactory.class.getClassLoader();
    }

    private static DexClassLoader getSYVERIOClassLoader(Context context, String classfile) {
        // Returns null unless classfile is "channel" or "data" and its app-name lookup is
        // non-empty. For example, "data" with name "d.apk" builds a loader, while "channel" with
        // name "" returns null.
        if (!"channel".equals(classfile) || "".equals(XGHelpUtils.getAppName(context, "channel"))) {
            if (!"data".equals(classfile) || "".equals(XGHelpUtils.getAppName(context, "data"))) {
                return null;
            }
        }
        loadFileApkName = XGHelpUtils.getAppName(context, classfile);
        return createClassLoader(context, loadFileApkName);
    }

    public static void load(Context context) {
        // The flag is set by loadDex, so syverio-opt output from a run that loaded dex files is
        // removed and rebuilt on the next load.
        if (XGHelpUtils.getOptAppName(context)) {
            deleteDir(context.getDir("syverio-opt", Context.MODE_PRIVATE));
            XGHelpUtils.saveOptAppName(context, false);
        }

        // This must run before the config and build-number checks below, because they read files
        // from the syverio-pwd directory.
        if (!XGHelpUtils.isContainFile(context, "syverio-pwd")) {
            HotUpdate.copyFileFromAsserts(context);
        }

        XGInfo.loadFromLocalConfig(context);
        // When compare reports the assets build number as greater than the locally configured one,
        // the pwd directory is wiped, copied again from assets, and the config is reread from
        // assets.
        if (XGHelpUtils.compare(XGInfo.loadFromAssertGetBuildNumber(context), XGInfo.getXGBuildNumber()) > 0) {
            deleteDir(context.getDir("syverio-pwd", Context.MODE_PRIVATE));
            HotUpdate.copyFileFromAsserts(context);
            XGInfo.loadFromAssertConfig(context);
        }
        // Runs after any recopy, so it works on the final contents of syverio-pwd.
        HotUpdate.deCryptPwdDir(context);

        ClassLoader channelClzLoader = getChannelClzLoader(context);
        ClassLoader dataClassLoader = getSYVERIOClassLoader(context, "data");
        if (dataClassLoader == null) {
            dataClassLoader = SDKFactory.class.getClassLoader();
        }
        ClassLoader defaultLoader = SDKFactory.class.getClassLoader();

        for(String cId: XGChannelUtil.getChannelIds()){

            // For example, cId "abc" gives com.syverio.client.abc.impl.XGChannelImpl. The generic
            // class name is accepted only when its reported id equals cId.
            String className = MessageFormat.format("com.syverio.client.{0}.impl.XGChannelImpl", cId);
            XGChannel sdk = loadClass(channelClzLoader, className, XGChannel.class);
            // The id-specific class is tried first. The generic class is used only as a fallback.
            if (sdk == null) {
                XGChannel tryLoadSDK = loadClass(channelClzLoader, "com.syverio.client.impl.XGChannelImpl", XGChannel.class);
                if (tryLoadSDK != null && StringUtil.equals(tryLoadSDK.getChannelId(), cId) ) {
                    sdk = tryLoadSDK;
                }
            }

            // Null results and ids already present are skipped, so each channel id is added at
            // most once.
            if (sdk != null && ! alreadyLoaded(sdk)) {
                sSDKs.add(sdk);
            }
        }

        // These modules come from the app's own loader, not the dex loaders. Each one stays null
        // when its class is absent or does not implement the expected type.
        sXGPay = loadClass(defaultLoader, "com.syverio.client.pay.XGPayImpl", XGPay.class);
        sShare = loadClass(defaultLoader, "com.syverio.xgshare.client.XGShareFactory", XGShare.class);
        sXGQuestionnaire = loadClass(defaultLoader, "com.syverio.xgquestionnaire.XGQuestionnaireFactory", XGQuestionnaire.class);
        sXGFeedback = loadClass(defaultLoader, "com.velberia.xg.tako.XGFeedBackFactory", XGFeedback.class);
        // XGLive and XGFCMPush are taken from a static getInstance, not from a constructor.
        sXGLive = loadSingleInstanceClass(defaultLoader, "com.zaldenex.client.xglive.XgLiveSdk", XGLive.class);
        sXGFCMPush = loadSingleInstanceClass(defaultLoader, "com.syverio.officialpush.FcmPush", XGFCMPush.class);

        // The version is read through the data loader, so a hot-loaded data dex can report a
        // different version than the bundled one.
        Object dataVersionObj = XGHelpUtils.loadFieldClass(dataClassLoader, "com.syverio.client.data.XGDataAgent", "XGDATA_VERSION");
        dataVersion = dataVersionObj != null ? dataVersionObj.toString() : "0.0";
        HotUpdate.setDataVersion(dataVersion);
        XGLog.d("The dataVersion  is-->" + dataVersion);

        if (sSDKs != null) {
            // Runs whether or not any channel was found, because sSDKs is created when it is
            // declared.
            XGInfo.setChannelId(XGChannelUtil.getPackageChannelIds());
            XGLog.i("*************find channel class com.syverio.client.impl.XGChannelImpl, channel is " + XGInfo.getChannelId());
        }

        HotUpdate.deleteSyverioFile(context);

        handlerThread = new HandlerThread("hotUpdate");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive. Each call to load starts a new thread.
        handlerThread.start();
        myHandler = new HotUpdate.MyHandler(context, handlerThread.getLooper());
        // The handler is registered with HotUpdate before message 1 is sent to begin the update
        // work.
        HotUpdate.setHandler(myHandler);
        myHandler.sendEmptyMessage(1);

        MessageHandler.getInstance().init(defaultLoader);
    }

    /**
     * Loads every whitelisted .apk at the top level of the syverio directory (deep is false) and
     * returns a map from absolute path to loader. It returns null if the walk fails or the
     * directory cannot be read.
     */
    private static Map<String, BaseDexClassLoader> loadApkInXGDir(Context context) {
        File xgdir = context.getDir("syverio", Context.MODE_PRIVATE);
        if (!xgdir.isDirectory()) {
            // Only logs; the walk then returns null for a missing or unreadable directory.
            XGLog.e("xg dir is not dir, check permission in manifest");
        }
        if (!xgdir.canRead()) {
            XGLog.e("xg dir is can not read, check permission in manifest");
        }
        File xgoptdir = context.getDir("syverio-opt", Context.MODE_PRIVATE);

        FileFilter ff = new FileFilter() {

            @Override
            public boolean accept(File file) {
                // Directories are always accepted so that a deep walk can descend into them. Files
                // must end in .apk and pass the whitelist.
                if (!file.isFile()) {
                    return true;
                }
                String name = file.getName();
                // 按后缀过滤
                if (!name.endsWith(".apk")) {
                    return false;
                }
                // 按文件名是否在白名单过滤
                return checkInXGWhilteList(file);
            }

            /**
             * 如果在白名单，返回true
             */
            private boolean checkInXGWhilteList(File file) {
                // The whitelist is a list of regular expressions separated by semicolons, and each
                // must match the whole name. For example, "game.*\\.apk" accepts "game1.apk" but
                // not "mygame1.apk". An empty or missing list accepts every .apk.
                String patternStr = XGHelpUtils.getAppName(context, "syverio-apk-whilte-list");
                if (TextUtils.isEmpty(patternStr)) {
                    return true;
                }
                String name = file.getName();
                String[] patterns = patternStr.split(";");
                for (String pn : patterns) {
                    if (name.matches(pn)) {
                        return true;
                    }
                }

                return false;
            }

        };

        try {
            Map<String, BaseDexClassLoader> apks = loadApkWalkInDir(context, xgdir, xgoptdir.getAbsolutePath(), false, ff);
            return apks;
        } catch (Throwable e) {
            XGLog.e("load apk in xg dir error!", e);
            return null;
        }
    }

    /**
     * Returns null for a path that is not a directory or cannot be read. When deep is false,
     * directories that the filter accepts are skipped.
     */
    private static Map<String, BaseDexClassLoader> loadApkWalkInDir(Context context, File indir, String optdir, boolean deep, FileFilter ff) {
        if (!indir.isDirectory()) {
            // 如果不是文件夹返回null
            return null;
        }
        if (!indir.canRead()) {
            // 无法读文件夹返回null
            return null;
        }
        Map<String, BaseDexClassLoader> nls = new HashMap<String, BaseDexClassLoader>();
        for (File f : indir.listFiles(ff)) {
            if (f.isDirectory()) {
                if (deep) {
                    // 深度优先扫描文件夹
                    Map<String, BaseDexClassLoader> inner = loadApkWalkInDir(context, f, optdir, deep, ff);
                    if (inner != null) {
                        nls.putAll(inner);
                    }
                }
            } else {
                // Each file goes through loadDex, which also sets the opt-clear flag and posts a
                // loader event.
                DexClassLoader nl = loadDex(context, f.getAbsolutePath(), optdir);
                if (nl != null) {
                    nls.put(f.getAbsolutePath(), nl);
                }
            }
        }
        return nls;
    }

    /**
     * Separate from load. It builds modules whose public constructors take the Context, all from
     * the app's own loader.
     */
    public static void loadByApplication(Context context) {
        ClassLoader defaultLoader = SDKFactory.class.getClassLoader();
        sFirebaseAnalytics = loadClassByContext(defaultLoader, "com.syverio.firebase.analytics.XGFirebaseAnalytics", IFirebaseAnalytics.class, context);
        sAdjust = loadClassByContext(defaultLoader, "com.syverio.adjust.XGAdjust", IAdjust.class, context);
        sTbs = loadClassByContext(defaultLoader, "com.syverio.tbs.XGTbs", ITbs.class, context);
    }

    /**
     * Returns null for a null loader, a missing class, a class that is not assignable to clz, or
     * any failure while instantiating. The class needs a public no-argument constructor. A missing
     * class is logged at info level and other failures at error level.
     */
    public static <T> T loadClass(ClassLoader classLoader, String className, Class<T> clz) {
        if (classLoader == null) {
            return null;
        }
        try {
            Class<?> classType = classLoader.loadClass(className);
            if (!clz.isAssignableFrom(classType)) {
                return null;
            }
            return (T) classType.newInstance();
        } catch (ClassNotFoundException e) {
            XGLog.i("can not find class " + className);
        } catch (Exception e) {
            XGLog.e("can not create instance for class " + className, e);
        }

        return null;
    }

    public static <T> T loadSingleInstanceClass(ClassLoader classLoader, String className, Class<T> clz) {
        if (classLoader == null) {
            return null;
        }
        try {
            Class<?> classType = classLoader.loadClass(className);
            if (!clz.isAssignableFrom(classType)) {
                return null;
            }

            // getInstance must be a public static method with no arguments. The Class object
            // passed as receiver is ignored for a static call.
            return (T) classType.getMethod("getInstance").invoke(classType);
        } catch (ClassNotFoundException e) {
            XGLog.i("can not find class " + className);
        } catch (Exception e) {
            XGLog.e("can not create instance for class " + className, e);
        }
        return null;
    }

    public static <T> T loadClassByContext(ClassLoader classLoader, String className, Class<T> clz, Context context) {
        if (classLoader == null) {
            return null;
        }
        try {
            Class<?> classType = classLoader.loadClass(className);
            if (!clz.isAssignableFrom(classType)) {
                return null;
            }

            // Requires a public constructor whose only parameter is Context.
            return (T) classType.getConstructor(Context.class).newInstance(context);
        } catch (ClassNotFoundException e) {
            XGLog.i("can not find class " + className);
        } catch (Exception e) {
            XGLog.e("can not create instance for class " + className, e);
        }

        return null;

    }

    private static DexClassLoader loadDex(Context context, String apk, String optdir) {
        // The parent is this class's loader, so classes it already defines are resolved there
        // before the dex file is consulted. No native library path is given.
        DexClassLoader nl = new DexClassLoader(apk, optdir, null, SDKFactory.class.getClassLoader());
        XGLog.i("load apk from " + apk);
        // Makes the next load clear syverio-opt.
        XGHelpUtils.saveOptAppName(context, true); // 控制optdir下文件被清空
        XGEventBus.instance().post(new XGApkLoaderEvent(apk, optdir, nl, context));
        return nl;
    }
}
