/*
 * Loads an Android manifest into a DOM, rewrites it for one SDK channel and writes it back with
 * placeholders filled in. `load(String)` first gathers values into `replaceMap` from the channel's
 * customized, push and SDK config properties and its package name. It then parses the file, may
 * override the application class, normalizes activity launch modes and may hand the launcher role
 * to a splash activity. The add and modify methods change the shared `document`, `root` and
 * `application` fields, so one of the `load` methods must run first. `output` serializes the DOM
 * and then replaces every `${key}` and `$key$` in the written file from `replaceMap`.
 */
package com.syverio.pkgtool.manifest;

import com.syverio.pkgtool.model.SdkChannel;
import com.syverio.pkgtool.model.WorkVo;
import com.syverio.pkgtool.util.FileUtils;
import com.syverio.pkgtool.util.StringUtils;
import com.syverio.pkgtool.util.WorkingDirUtils;
import com.syverio.pkgtool.util.XGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewManifestUtil {

    public static final String XG_APPLICATION = "com.syverio.client.api.XGApplication";
    /**
     * Used by `modifyMainActivity` to recognize a splash activity that the manifest already
     * declares.
     */
    public static final String XG_SPLASH_ACTIVITY = "com.syverio.client.api.splash.XGSplashActivity";

    /**
     * Captures the text between two dollar signs, e.g. "$appKey$" yields group 1 "appKey", which
     * is then looked up in `replaceMap`.
     */
    public static final String XG_PARAM_PLACE_HOLDER = "\\$([^$]+)\\$";
    /**
     * Captures the text inside "${...}", e.g. "${channelId}" yields "channelId".
     */
    public static final String MANIFEST_VAR_PLACE_HOLDER = "\\$\\{([^}]*)\\}";

    /**
     * The key under which the orientation derived from XgOrientation is stored, and later read
     * when the splash activity is built.
     */
    public static final String ORIENTATION = "orientation";

    /*占位符的替换值, e.g. ${xxxx} 和 $xxxx$*/
    private Map<String ,String> replaceMap = new HashMap<String ,String>();
    /*输入的配置*/
    private WorkVo workVo;
    /*当前渠道的信息*/
    private SdkChannel channel;

    /**
     * Set from the channel in `loadChannelProperties` and otherwise only exposed through the
     * deprecated getter.
     */
    private Properties sdkConfigProperties;
    /**
     * Set by `load`. `root` is the document element, and `application` is the first
     * `<application>` element, which stays null when there is none.
     */
    private Document document;
    private Element application;
    private Element root;

    public NewManifestUtil(){

    }

    /**
     * The channel must be non-null here, because its id is put into `replaceMap` immediately.
     */
    public NewManifestUtil(WorkVo workVo, SdkChannel channel){
        this.workVo = workVo;
        this.channel = channel;

        replaceMap.put("channelId",channel.getChannel_id());
    }

    /**
     * Later puts overwrite earlier ones, so the precedence rises from customized properties, to
     * push properties, to SDK config properties, to `packageName`.
     */
    private void loadChannelProperties(String manifestFilename){

        sdkConfigProperties = channel.getSdkConfigProperties();

        final Properties customizedProperties = FileUtils.loadPropertiesFile(
                WorkingDirUtils.getChannelCustomizedPropertyFile(workVo,channel));

        //游戏的自定义属性,会被后面同名的属性覆盖
        for(Object obj : customizedProperties.keySet()){
            replaceMap.put(obj.toString(), customizedProperties.getProperty(obj.toString()));
        }

        //推送相关属性
        for(Object obj : channel.getPushProperties().keySet()){
            replaceMap.put(obj.toString(),channel.getPushProperties().getProperty(obj.toString()));
        }
        //AndroidManifest 里用到的渠道的基本信息和sdkconfig里的可自定义属性
        for(Object obj : channel.getSdkConfigProperties().keySet()){
            // XgOrientation is not stored under its own name. "1" becomes "landscape" and any
            // other value becomes "portrait", kept under the "orientation" key.
            if(("XgOrientation").equals(obj)){
                String strOrientation  = channel.getSdkConfigProperties().getProperty("XgOrientation");
                replaceMap.put(ORIENTATION,(("1").equals(strOrientation))? "landscape" : "portrait");
            }else {
                replaceMap.put(obj.toString(), channel.getSdkConfigProperties().getProperty(obj.toString()));
            }
        }
        // Put last, so the channel's package name wins over a same-named key from any of the
        // property sets above.
        replaceMap.put("packageName",channel.getPackage_name());
    }

    /**
     * Attributes are read by their literal qualified names. This works because the factories in
     * `load` keep the default, non-namespace-aware parsing. Blank attributes leave the field
     * unset, and a non-numeric value makes `Integer.parseInt` throw `NumberFormatException`.
     */
    public static AndroidUsesSDKVersion parseUsesSDKVersion(Element element) {
        AndroidUsesSDKVersion usesSDKVersion = new AndroidUsesSDKVersion();
        String minSdkVersion = element.getAttribute("android:minSdkVersion");
        String maxSdkVersion = element.getAttribute("android:maxSdkVersion");
        String targetSdkVersion = element.getAttribute("android:targetSdkVersion");
        if(minSdkVersion != null && minSdkVersion.trim().length() > 0){
            usesSDKVersion.setMinSdkVersion(Integer.parseInt(minSdkVersion));
        }
        if(maxSdkVersion != null && maxSdkVersion.trim().length() > 0){
            usesSDKVersion.setMaxSdkVersion(Integer.parseInt(maxSdkVersion));
        }
        if(targetSdkVersion != null && targetSdkVersion.trim().length() > 0){
            usesSDKVersion.setTargetSdkVersion(Integer.parseInt(targetSdkVersion));
        }
        return usesSDKVersion;
    }

    /**
     * With an empty map, the file is left exactly as written, placeholders included.
     */
    private void replace(String filename) throws IOException {
        if(replaceMap.isEmpty()){
            return;
        }
        Path path = Paths.get(filename);
        Charset charset = StandardCharsets.UTF_8;
        String content = new String(Files.readAllBytes(path));
        // Braced placeholders are resolved first; otherwise the dollar pattern would capture the
        // text between the dollar signs of two braced ones, e.g. "{a} and " out of "${a} and
        // ${b}".
        content = replaceByRegPattern(content, MANIFEST_VAR_PLACE_HOLDER);
        content = replaceByRegPattern(content,XG_PARAM_PLACE_HOLDER);
        Files.write(path, content.getBytes(charset));

    }

    /**
     * Every match must map to a non-blank value, or a `RuntimeException` naming the key aborts the
     * whole rewrite. If there is no match at all, the input is returned unchanged. Example:
     * "pkg=${packageName}" with packageName=com.a.b becomes "pkg=com.a.b".
     */
    private String replaceByRegPattern(String content, String regPattern){
        Pattern pattern = Pattern.compile(regPattern);
        Matcher matcher = pattern.matcher(content);
        String key = null;
        String value = null;
        StringBuffer sb = null;
        if (matcher.find()) {
            sb = new StringBuffer();
            do {
                key = matcher.group(1);
                value = replaceMap.get(key);
                if (value == null || "".equals(value.trim())) {
                    throw new RuntimeException("未找到键: " + key + " 请前往示例 Web控制台检查高级配置.");
                }
                // `quoteReplacement` makes any "$" or "\" in the value literal instead of a group
                // reference.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(value));

            } while (matcher.find());
            matcher.appendTail(sb);
            content = sb.toString();
        }
        return content;
    }

    /**
     * The duplicate check compares `android:name` with every element child of `<application>`, not
     * only activities. A service with the same name therefore also blocks the add. The appended
     * node is a deep copy made by `newElement`.
     */
    public void addActivity(Element activity){
        if(application == null || activity.getAttribute("android:name") == null){
            return;
        }
        NodeList lst = application.getChildNodes();
        for(int i=0;i<lst.getLength();i++){
            Node node = lst.item(i);
            if(node.getNodeType() == Node.ELEMENT_NODE){
                Element activity2 = (Element)node;
                if(activity.getAttribute("android:name").equals(activity2.getAttribute("android:name"))){
                    //already exist this activity
                    return;
                }
            }
        }

        Element e = newElement(document,activity);

        this.application.appendChild(e);
    }

    /**
     * Placing the copy right before `<application>` keeps it among the top-level declarations.
     * Without an application element, it goes to the end of the root.
     */
    public void addBeforeApplication(Element e) throws Exception{
        Element e2 = newElement(document,e);
        if(this.application != null){
            this.root.insertBefore(e2,this.application);
        }else{
            this.root.appendChild(e2);
        }

    }

    /**
     * There is no duplicate check, so adding the same meta-data twice produces two entries.
     */
    public void addMetaData(Element metadata){
        if(application == null || metadata.getAttribute("android:name") == null){
            return;
        }
        Element e = newElement(document,metadata);
        this.application.appendChild(e);
    }

    /**
     * Appended after all existing root children, including `<application>`.
     */
    public void addRootElement(Element element){
        Element e = newElement(document,element);
        this.root.appendChild(e);
    }

    /**
     * Duplicates are found by `android:name` among all `<uses-permission>` elements anywhere in
     * the document. The new element is inserted before `<application>` when one exists.
     */
    public void addUsePermission(String permission) throws Exception{
        if(permission == null || permission.length() == 0){
            throw new Exception("can not add use permission, permission name is null");
        }
        NodeList lst = document.getElementsByTagName("uses-permission");
        int len = lst.getLength();
        Element p = null;
        for(int i=0;i<len;i++){
            p = (Element)lst.item(i);
            String per = p.getAttribute("android:name");
            if(permission.equals(per)){
                return;
            }
        }
        p = document.createElement("uses-permission");
        p.setAttribute("android:name", permission);
        if(this.application != null){
            this.root.insertBefore(p,this.application);
        }else{
            this.root.appendChild(p);
        }
    }

    /**
     * The element is skipped when either a `<uses-permission>` or a `<permission>` element already
     * carries the same `android:name`. Otherwise a deep copy is inserted before `<application>`.
     */
    public void addUsePermission(Element up) throws Exception{
        NodeList lst = this.document.getElementsByTagName("uses-permission");
        int len = lst.getLength();
        Element p = null;
        String per = null;
        for(int i=0;i<len;i++){
            p = (Element)lst.item(i);
            per = p.getAttribute("android:name");
            if(up.getAttribute("android:name").equals(per)){
                return;
            }
        }
        lst = this.document.getElementsByTagName("permission");
        len = lst.getLength();
        for(int i=0;i<len;i++){
            p = (Element)lst.item(i);
            per = p.getAttribute("android:name");
            if(up.getAttribute("android:name").equals(per)){
                return;
            }
        }
        p = newElement(document,up);
        if(this.application != null){
            this.root.insertBefore(p,this.application);
        }else{
            this.root.appendChild(p);
        }
    }

    public Element getApplication() {
        return application;
    }

    public SdkChannel getChannel() {
        return channel;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * Per the DOM API, an absent attribute yields an empty string rather than null.
     */
    public String getInstallLocation() {
        return this.root.getAttribute("android:installLocation");
    }

    public String getPackageName() throws Exception{
        return this.root.getAttribute("package");
    }


    /**
     * Returns the live map, so entries a caller adds here are used by the substitution in
     * `output`.
     */
    public Map<String,String> getReplaceMap() {
        return replaceMap;
    }

    @Deprecated
    public Properties getSdkConfigProperties() { return sdkConfigProperties; }

    public WorkVo getWorkVo() {
        return workVo;
    }

    /*
    * 获取apktool.yml文件名，与AndroidManifest.xml同路径
    * */
    public String getYmlFilename(String manifestOutputPath){
        // `replaceAll` treats the first argument as a regex, so its dot matches any character.
        // Every occurrence in the path is replaced, e.g. "/w/out/AndroidManifest.xml" becomes the
        // yml file in "/w/out".
        final String ymlFilename = manifestOutputPath.replaceAll("AndroidManifest.xml","apktool.yml");
        return ymlFilename;
    }

    /*禁止解析外部实体*/
    private static void disableExternalEntities(DocumentBuilderFactory dbf) throws Exception{
        // `setFeature` throws when the parser implementation does not recognize a feature, so
        // parsing then fails before any input is read.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    /**
     * Only parses and locates root and application. It neither fills `replaceMap` from the channel
     * nor rewrites application, launch modes or the splash activity, unlike the file-based
     * overload.
     */
    public void load(InputStream inputStream) throws Exception{
        DocumentBuilderFactory dbf = DocumentBuilderFactory
                .newInstance();
        disableExternalEntities(dbf);
        DocumentBuilder db = dbf.newDocumentBuilder();
        this.document = db.parse(inputStream);
        this.root = this.document.getDocumentElement();
        NodeList lst = document.getElementsByTagName("application");
        if (lst.getLength() > 0) {
            this.application = (Element) lst.item(0);
        }
    }

    public void load(String manifestFileName) throws Exception{

        // Properties go into `replaceMap` before parsing, because the application override and
        // `modifyMainActivity` below read from it. The channel must already be set.
        loadChannelProperties(manifestFileName);

        DocumentBuilderFactory dbf = DocumentBuilderFactory
                .newInstance();
        disableExternalEntities(dbf);
        DocumentBuilder db = dbf.newDocumentBuilder();
        this.document = db.parse(new File(manifestFileName));

        this.root = this.document.getDocumentElement();

        NodeList lst = document.getElementsByTagName("application");

        if (lst.getLength() > 0) {
            this.application = (Element) lst.item(0);

            // A non-blank "application" value from the channel properties replaces `android:name`.
            // Otherwise the class from the source manifest is kept.
            String app_name = StringUtils.defaultIfEmpty(replaceMap.get("application"), "");
            if(app_name == null || "".equals(app_name)){
                //使用原始 Application
                final String originalApplicationName = application.getAttribute("android:name");
                if(originalApplicationName != null && !"".equals(originalApplicationName)){
                    XGLog.debug("use original application(from mother apk): " + originalApplicationName);
                }
            }else{
                XGLog.debug("use specified application: " + app_name);
                application.setAttribute("android:name", app_name);
            }
        }

        // Searches the whole document. Any non-empty launch mode other than singleTop is forced to
        // "standard", e.g. "singleTask" becomes "standard", while activities without the attribute
        // stay untouched.
        NodeList activities = document.getElementsByTagName("activity");
        for(int i=0;i<activities.getLength();i++){
            Element e = (Element)activities.item(i);
            String launchMode = e.getAttribute("android:launchMode");
            if(launchMode != null && launchMode.length() > 0){
                if(!"singleTop".equals(launchMode)){
                    e.setAttribute("android:launchMode","standard");
                }
            }
        }

        // The channel id is compared case-insensitively with the literal, and the matching channel
        // keeps its manifest launcher setup.
        if(!"yingyongbao".equalsIgnoreCase(channel.getChannel_id())) {
            this.modifyMainActivity();
        }else{
            XGLog.debug("no splash processing for yingyongbao");
        }
    }

    public void modifyApplicationIcon(String icon){
        if(this.root != null){
            this.application.setAttribute("android:icon", icon);
        }
    }

    /**
     * A null or blank label leaves the existing one in place.
     */
    public void modifyApplicationLabel(String newLabel) throws Exception {
        if(this.root != null){
            if(newLabel != null && !"".equals(newLabel.trim())) {
                this.application.setAttribute("android:label", newLabel);
            }
        }
    }

    public void modifyApplicationName(String name){
        this.application.setAttribute("android:name", name);
    }

    /**
     * Hands the launcher role to a splash activity. MAIN/LAUNCHER entries of the other activities
     * are renamed, and unless a splash activity already exists, a new one is appended that
     * declares MAIN/LAUNCHER.
     */
    public void modifyMainActivity(){

        XGLog.debug("modify main adtivity");

        // 如果未配置isXGSplashActivity或为false，则直接返回
        final String isXGSplashActivity = replaceMap.get("isXGSplashActivity");
        // A missing or empty setting counts as "false". Any other value except "false" (ignoring
        // case), such as "true" or "yes", enables the splash processing.
        if("false".equalsIgnoreCase(StringUtils.defaultIfEmpty(isXGSplashActivity, "false"))) {
            XGLog.debug("isXGSplashActivity: false, no need to change splash activity.");
            return;
        }

        if(application == null) {
            XGLog.debug("application is null");
            return;
        }

        boolean has_xg = false;

        NodeList activitys = application.getElementsByTagName("activity");
        int len = activitys.getLength();
        int replaced = 0;
        Node node = null;
        Element e_temp = null;
        Element e = null;
        NodeList intent_filters = null;
        Node intent_filter = null;
        Element e_filter = null;
        NodeList lst = null;
        String name = null;

        /**
         * 将原启动 Activity 的 MAIN/LAUNCHER 替换掉, 替换两处后停止
         */
        for(int i=0;i< len;i++){
            node = activitys.item(i);
            if(node.getNodeType() != Node.ELEMENT_NODE){
                continue;
            }
            e_temp = (Element)node;

            name = e_temp.getAttribute("android:name");
            // Any activity whose name contains "XGSplash" counts as an existing splash. Its own
            // intent filters are not renamed.
            if(XG_SPLASH_ACTIVITY.equals(name) || name.contains("XGSplash")){
                has_xg = true;
                continue;
            }
            // Renaming stops once more than one MAIN/LAUNCHER entry has been renamed, e.g. one
            // action plus one category; the check runs per activity, so all filters of the current
            // activity are processed first.
            if(replaced > 1){
                continue;
            }
            // `getElementsByTagName` also finds intent filters nested at any depth below the
            // activity.
            intent_filters = e_temp.getElementsByTagName("intent-filter");
            if(intent_filters == null){
                continue;
            }
            int ifilters = intent_filters.getLength();
            for(int j=0;j<ifilters;j++){
                intent_filter = intent_filters.item(j);
                if(intent_filter.getNodeType() != Node.ELEMENT_NODE){
                    continue;
                }
                e_filter = (Element)intent_filter;
                lst = e_filter.getChildNodes();
                if(lst == null){
                    continue;
                }
                int size = lst.getLength();
                for(int k=0;k<size;k++){
                    node = lst.item(k);
                    if(node.getNodeType() != Node.ELEMENT_NODE){
                        continue;
                    }
                    e = (Element)node;
                    if(e.getNodeName().equals("action")){
                        if("android.intent.action.MAIN".equals(e.getAttribute("android:name"))){
                            // The MAIN action gets a custom name and LAUNCHER becomes DEFAULT, so
                            // the original activity no longer appears as a launcher entry.
                            e.setAttribute("android:name", "xg.game.MAIN");
                            replaced++;
                        }
                    }
                    if(e.getNodeName().equals("category")){
                        if("android.intent.category.LAUNCHER".equals(e.getAttribute("android:name"))){
                            e.setAttribute("android:name", "android.intent.category.DEFAULT");
                            replaced++;
                        }
                    }
                }
            }
        }

        // At this point the renaming above has already been applied to the other activities, even
        // when a splash exists and nothing is added.
        if(has_xg){
            XGLog.debug("com.syverio.client.api.splash.XGSplashActivity exists, no further processing");
            return;
        }



        XGLog.debug("add com.syverio.client.api.splash.XGSplashActivity");

        // The new splash activity takes the orientation only when "orientation" was set. It always
        // gets a fullscreen theme and MAIN/LAUNCHER, and it is appended as the last child of
        // `<application>`.
        Element activity = this.document.createElement("activity");
        activity.setAttribute("android:name", "com.syverio.client.api.splash.XGSplashActivity");
        // Takes the orientation derived from XgOrientation; if that key was never set the attribute
        // is left out.
        if(this.replaceMap.get("orientation") != null){
            activity.setAttribute("android:screenOrientation", this.replaceMap.get("orientation"));
        }
        activity.setAttribute("android:theme", "@android:style/Theme.NoTitleBar.Fullscreen");

        Element intent_filter_1 = this.document.createElement("intent-filter");
        activity.appendChild(intent_filter_1);

        Element action = this.document.createElement("action");
        action.setAttribute("android:name", "android.intent.action.MAIN");
        intent_filter_1.appendChild(action);

        Element category = this.document.createElement("category");
        category.setAttribute("android:name", "android.intent.category.LAUNCHER");
        intent_filter_1.appendChild(category);

        this.application.appendChild(activity);


    }

    /**
     * For each activity, sets `android:value` to "true" on the first meta-data whose name matches
     * the key, ignoring case. Meta-data nested anywhere below the activity counts.
     */
    public void modifyUnityMainActivity(){
        NodeList activitys = this.application.getElementsByTagName("activity");
        Element e_activity = null;
        for(int i=0;i< activitys.getLength();i++){
            e_activity = (Element)activitys.item(i);
            NodeList metadatas = e_activity.getElementsByTagName("meta-data");
            if(metadatas != null && metadatas.getLength() > 0){
                Element e_metadata = null;
                for(int j=0;j<metadatas.getLength();j++){
                    e_metadata = (Element)metadatas.item(j);
                    String name = e_metadata.getAttribute("android:name");
                    if("unityplayer.ForwardNativeEventsToDalvik".equalsIgnoreCase(name)){
                        e_metadata.setAttribute("android:value", "true");
                        break;
                    }
                }
            }

        }
    }

    /**
     * Deep-copies `src` into `doc` by creating fresh nodes rather than importing, so `src` may
     * belong to another document. Attributes are copied by qualified name, keeping prefixes such
     * as "android:". Element children are copied recursively, while text, comments and other
     * non-element nodes are dropped.
     */
    public Element newElement(Document doc,Element src){
        Element element = doc.createElement(src.getTagName());
        NamedNodeMap nnm = src.getAttributes();
        int len = nnm.getLength();
        for(int i=0;i<len;i++){
            Node node = nnm.item(i);
            element.setAttribute(node.getNodeName(), node.getNodeValue());
        }
        NodeList lst = src.getChildNodes();
        int size = lst.getLength();
        Node node = null;
        for(int i=0;i<size;i++){
            node = lst.item(i);
            if(node instanceof  Element){
                Element temp = this.newElement(doc,(Element)node);
                element.appendChild(temp);
            }

        }
        return element;
    }

    /**
     * Writes the DOM as indented UTF-8 and then substitutes placeholders in the written file. If a
     * key is missing, `replace` throws before rewriting, so the file keeps its raw placeholders.
     */
    public void output(String outputFileName) throws Exception{
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        DOMSource source = new DOMSource(document);
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        PrintWriter pw = new PrintWriter(new FileOutputStream(outputFileName));
        StreamResult result = new StreamResult(pw);
        transformer.transform(source, result);
        pw.flush();
        pw.close();

        replace(outputFileName);
    }

    /**
     * Applies `String.replaceAll(regex, value)` to every attribute of `ele` and its element
     * descendants, while text content is not touched. `value` is a replacement string, so "$1"
     * refers to a group. Example: regex "\\.old" with ".new" turns "com.old.Main" into
     * "com.new.Main".
     */
    public void replaceElementValue(Element ele,String regex,String value){
        if(ele == null || regex == null || value == null){
            return;
        }
        NamedNodeMap attrs = ele.getAttributes();
        if(attrs != null){
            for(int i=0;i<attrs.getLength();i++){
                Attr attr = (Attr)attrs.item(i);
                String attrValue = attr.getValue();
                if(attrValue != null){
                    String temp = attrValue.replaceAll(regex,value);
                    if(temp != attrValue){
                        attr.setValue(temp);
                    }
                }
            }
        }
        NodeList lst = ele.getChildNodes();
        for(int i=0;i<lst.getLength();i++){
            Node node = lst.item(i);
            if(node.getNodeType() == Node.ELEMENT_NODE){
                replaceElementValue((Element)node, regex, value);
            }
        }
    }

    /*
    * apktool.yml 中的原包名替换为新包名
    * */
    public void resetYmlPackageName(String manifestFilename, String newPkgName) throws Exception {

        // Reads the package attribute still in the DOM, so this has to run before `setPackageName`
        // changes it.
        final String oriPkgName = getPackageName();

        final String ymlFilename = this.getYmlFilename(manifestFilename);

        String content = FileUtils.read(ymlFilename, oriPkgName, newPkgName);

        // The content returned for the original and new names is written back over the same yml
        // file.
        FileUtils.write(ymlFilename, content);

    }

    public void setChannel(SdkChannel channel) {
        this.channel = channel;
    }

    public void setInstallLocation(String loc){
        // Also stored in `replaceMap`, so a "${android:installLocation}" placeholder resolves to
        // the same value.
        this.root.setAttribute("android:installLocation", loc);
        this.replaceMap.put("android:installLocation", loc);
    }

    public void setPackageName(String packageName) throws Exception{
        // Also stored under "package", so "${package}" in the output resolves to the new package
        // name.
        this.root.setAttribute("package", packageName);
        this.replaceMap.put("package",packageName);
    }

    public void setWorkVo(WorkVo workVo) {
        this.workVo = workVo;
    }
}
