/*
 * Merges a channel SDK's Android manifest into a per-channel template manifest, then adds the
 * components that optional features need. adapter loads the template from the channel's temp
 * manifest directory and gives it the channel's package name. It loads the SDK manifest when its
 * path exists, then runs update steps that copy uses-sdk limits, permissions, application
 * meta-data, activities, services, receivers and supports-screens from the SDK into the template.
 * Feature flags on the WorkVo, and for share also on the channel, add feedback, share, push and
 * update entries. The specialHandle hook runs next, and the template is then written back. The
 * uses-sdk step edits the apktool yml file found from the template's directory rather than the
 * XML.
 */
package com.syverio.pkgtool.manifest;

import com.syverio.pkgtool.model.SdkChannel;
import com.syverio.pkgtool.model.WorkVo;
import com.syverio.pkgtool.util.WorkingDirUtils;
import com.syverio.pkgtool.util.XGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.yaml.snakeyaml.Yaml;

/**
 * A subclass can override the protected update methods and specialHandle to change how one kind of
 * element is merged. The public add methods work on any loaded NewManifestUtil and can be called
 * on their own.
 */
public class DefaultManifestAdapter implements ManifestAdapter {

	/**
	 * Reports whether any activity in the given manifest has an android:name ending in the splash
	 * activity class name, so a name with extra text in front still matches. getAttribute returns
	 * an empty string for an absent attribute, so an activity without a name simply fails the
	 * test.
	 */
	private boolean isChannelSplashRequired(NewManifestUtil channelManifestUtil) {
		NodeList activityList = channelManifestUtil.getDocument().getElementsByTagName("activity");
		for (int i = 0; i < activityList.getLength(); i++) {
			Element activity = (Element) activityList.item(i);
			String name = activity.getAttribute("android:name");
			if (name.endsWith("com.syverio.client.api.splash.XGSplashActivity")) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The order of steps matters: the template is loaded and renamed first, SDK elements are
	 * merged next, feature entries are added after that, and output comes last.
	 */
	@Override
	public void adapter(WorkVo workVo, SdkChannel channel) throws Exception{	
		// The template and SDK manifests come from two per-channel directories, both computed from
		// the same workVo and channel.
		String tplManifestDir=WorkingDirUtils.getChannelTmpManifestDir(workVo, channel);
		NewManifestUtil newTplUtil = new NewManifestUtil(workVo, channel);
		// The template must be loaded before anything else, because every later step reads or
		// edits its document.
		newTplUtil.load(tplManifestDir);
        // 更新模板ymlfilename的packageName
		newTplUtil.resetYmlPackageName(tplManifestDir, channel.getPackage_name());		
		// This runs before any add step, because addUmengPush builds several action names from
		// getPackageName.
		newTplUtil.setPackageName(channel.getPackage_name());
		
		String sdkManifestDir=WorkingDirUtils.getChannelSdkManifestDir(workVo, channel);
		NewManifestUtil newSdkUtil=new NewManifestUtil(workVo, channel);
		FileInputStream manifestIs=null;
		File sdkManifestDirFile=new File(sdkManifestDir);
		// The SDK manifest is optional. When the path does not exist, manifestIs stays null,
		// nothing is loaded into newSdkUtil, and each update step below checks the SDK document
		// for null first.
		if(sdkManifestDirFile.exists() == true) {
			manifestIs = new FileInputStream(new File(WorkingDirUtils.getChannelSdkManifestDir(workVo, channel)));
		}
		if(null!=manifestIs){
			newSdkUtil.load(manifestIs);	
		}
				
		//合并							
		updateUsesSdk(newTplUtil, newSdkUtil);	
        updateUsesPermission(newTplUtil, newSdkUtil);
        updateMetadata(newTplUtil, newSdkUtil);
        updateActivity(newTplUtil, newSdkUtil);
        updateService(newTplUtil, newSdkUtil);
        updateReceiver(newTplUtil, newSdkUtil);
        updateSupportsScreens(newTplUtil, newSdkUtil);
        
		// Feedback depends only on the build flag. Its permissions and activities go in after the
		// SDK merge.
		if(workVo.isIntegradeFeedback()==true){
			addFeedbackActivity(newTplUtil);
		}
		
		//determine to add share 
		if (true == workVo.isIntegradeShare() && true == channel.isIntegradeShare()) {
			addShareActivity(newTplUtil, channel);
		}
		
		// Push adds receivers, services and meta-data whose action names depend on the package
		// name set above.
		if(workVo.isIntegradePush()==true){			
			addUmengPush(newTplUtil);			
		}
		
		if (workVo.isIntegradeDeltaUpdate()) {
			addUpdateActivity(newTplUtil);
		}
		// specialHandle runs after every merge and feature step, so an override sees the full
		// template before it is written.
		specialHandle(newTplUtil, newSdkUtil);
		
		// Writes the merged template to the same directory it was loaded from.
		newTplUtil.output(tplManifestDir);	   
	}
	
	/**
	 * Adds permissions by name, then four activities: image editing, a gallery picker, scrawl
	 * editing and feedback posting. Each element is created from the template's own Document,
	 * because DOM only lets a node be inserted into the document that created it.
	 */
	public void addFeedbackActivity(NewManifestUtil manifestUtil) throws Exception{
		XGLog.debug("add XG feedback");
		
		manifestUtil.addUsePermission("android.permission.INTERNET");
		manifestUtil.addUsePermission("android.permission.READ_PHONE_STATE");
		manifestUtil.addUsePermission("android.permission.ACCESS_NETWORK_STATE");
		manifestUtil.addUsePermission("android.permission.CHANGE_NETWORK_STATE");
		manifestUtil.addUsePermission("android.permission.ACCESS_WIFI_STATE");
		manifestUtil.addUsePermission("android.permission.CHANGE_WIFI_STATE");
		manifestUtil.addUsePermission("android.permission.ACCESS_DOWNLOAD_MANAGER");
		manifestUtil.addUsePermission("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
		manifestUtil.addUsePermission("android.permission.SYSTEM_ALERT_WINDOW");
		manifestUtil.addUsePermission("android.permission.SYSTEM_OVERLAY_WINDOW");
		manifestUtil.addUsePermission("android.permission.READ_EXTERNAL_STORAGE");
		manifestUtil.addUsePermission("android.permission.WRITE_EXTERNAL_STORAGE");
		manifestUtil.addUsePermission("android.permission.MOUNT_UNMOUNT_FILESYSTEMS");
		manifestUtil.addUsePermission("android.permission.READ_LOGS");
		manifestUtil.addUsePermission("android.permission.WAKE_LOCK");
		manifestUtil.addUsePermission("android.permission.DISABLE_KEYGUARD");
		manifestUtil.addUsePermission("android.permission.VIBRATE");
		manifestUtil.addUsePermission("android.permission.RECORD_AUDIO");
		manifestUtil.addUsePermission("android.permission.ACCESS_FINE_LOCATION");
		manifestUtil.addUsePermission("android.permission.ACCESS_COARSE_LOCATION");
		manifestUtil.addUsePermission("android.permission.GET_ACCOUNTS");
		manifestUtil.addUsePermission("android.permission.READ_PROFILE");
		manifestUtil.addUsePermission("android.permission.GET_TASKS");
					
		org.w3c.dom.Document manifestDoc=manifestUtil.getDocument();
		Element imageEditorAtty=manifestDoc.createElement("activity");						
		imageEditorAtty.setAttribute("android:name", "com.android.image.edit.ImageEditorActivity");	
		imageEditorAtty.setAttribute("android:configChanges", "orientation|keyboard|keyboardHidden");
		imageEditorAtty.setAttribute("android:screenOrientation", "portrait");		
		manifestUtil.addActivity(imageEditorAtty);

		Element customGalleryAtty=manifestDoc.createElement("activity");
		customGalleryAtty.setAttribute("android:name", "com.velberia.xg.tako.widget.CustomGalleryActivity");
		customGalleryAtty.setAttribute("android:label", "@string/xg_title_activity_gallery");
		customGalleryAtty.setAttribute("android:theme", "@android:style/Theme.Holo.Light.NoActionBar");
		
		// The gallery's filter answers the two tako pick actions. The DEFAULT category lets
		// implicit intents for those actions reach it.
		Element intenttFilter = manifestDoc.createElement("intent-filter");
		customGalleryAtty.appendChild(intenttFilter);
		
		Element action = manifestDoc.createElement("action");
		action.setAttribute("android:name", "tako.ACTION_PICK");
		intenttFilter.appendChild(action);
		
		action = manifestDoc.createElement("action");
		action.setAttribute("android:name", "tako.ACTION_MULTIPLE_PICK");
		intenttFilter.appendChild(action);
		
		Element category = manifestDoc.createElement("category");
		category.setAttribute("android:name", "android.intent.category.DEFAULT");
		intenttFilter.appendChild(category);
		// The filter and its children are attached before addActivity, so the activity arrives
		// complete.
		manifestUtil.addActivity(customGalleryAtty);
							
		Element scrawlImageAtty=manifestDoc.createElement("activity");
		scrawlImageAtty.setAttribute("android:name", "com.velberia.xg.tako.widget.ScrawlImageActivity");
		scrawlImageAtty.setAttribute("android:label", "@string/xg_title_activity_edit_image");
		scrawlImageAtty.setAttribute("android:theme", "@android:style/Theme.Holo.Light.NoActionBar");				
		manifestUtil.addActivity(scrawlImageAtty);
			
		Element postFeedbackAtty=manifestDoc.createElement("activity");
		postFeedbackAtty.setAttribute("android:name", "com.velberia.xg.tako.widget.PostFeedbackActivity");
		postFeedbackAtty.setAttribute("android:configChanges", "orientation|screenSize");
		postFeedbackAtty.setAttribute("android:label", "@string/xg_title_activity_post_feedback");
		postFeedbackAtty.setAttribute("android:theme", "@android:style/Theme.Holo.Light.NoActionBar");				
		manifestUtil.addActivity(postFeedbackAtty);
	}
	
	/**
	 * Returns without touching the manifest when the channel's config has none of wechatid,
	 * qqappid or weiboid. Otherwise it adds the share activity plus two QQ activities.
	 */
	public void addShareActivity(NewManifestUtil manifestUtil, SdkChannel sdkChannel) {
		
		Properties properties = sdkChannel.getSdkConfigProperties();
		if (!properties.containsKey("wechatid")
				&& !properties.containsKey("qqappid")
				&& !properties.containsKey("weiboid")) {
			return; // 没有任何分享ID，不加入 shareactivity
		}

		XGLog.debug("add XG share");

		org.w3c.dom.Document manifestDoc = manifestUtil.getDocument();
		// Once any id is present, the share activity goes in. The QQ activities below are added
		// even when qqappid is the missing id.
		Element shareActivity = manifestUtil.getDocument().createElement(
				"activity");
		shareActivity.setAttribute("android:name",
				"com.syverio.xgshare.XGShareActivity");
		manifestUtil.addActivity(shareActivity);

		// QQ Add
		Element authActivity = manifestDoc.createElement("activity");
		// AuthActivity gets a VIEW filter with DEFAULT and BROWSABLE categories, so a link using
		// the scheme set below can open it.
		authActivity.setAttribute("android:name", "com.tencent.tauth.AuthActivity");
		authActivity.setAttribute("android:launchMode", "singleTask");
		authActivity.setAttribute("android:noHistory", "true");
		Element intentFilter = manifestDoc.createElement("intent-filter");
		authActivity.appendChild(intentFilter);
		Element action = manifestDoc.createElement("action");
		action.setAttribute("android:name", "android.intent.action.VIEW");
		intentFilter.appendChild(action);
		Element category = manifestDoc.createElement("category");
		category.setAttribute("android:name", "android.intent.category.DEFAULT");
		intentFilter.appendChild(category);
		category = manifestDoc.createElement("category");
		category.setAttribute("android:name", "android.intent.category.BROWSABLE");
		intentFilter.appendChild(category);
		Element data = manifestDoc.createElement("data");
		// The scheme is tencent followed by the QQ app id; for example, qqappid 1105 gives
		// tencent1105. With only a wechat or weibo id, the empty default leaves just tencent.
		data.setAttribute("android:scheme", "tencent" + properties.getProperty("qqappid", ""));
		intentFilter.appendChild(data);
		manifestUtil.addActivity(authActivity);

		// The variable is reused for the second QQ activity, which needs no intent filter.
		authActivity = manifestDoc.createElement("activity");
		authActivity.setAttribute("android:name", "com.tencent.connect.common.AssistActivity");
		authActivity.setAttribute("android:configChanges", "orientation|keyboardHidden|screenSize");
		authActivity.setAttribute("android:theme", "@android:style/Theme.Translucent.NoTitleBar");
		manifestUtil.addActivity(authActivity);
	}
	
	/**
	 * Adds push permissions, receivers, services and three meta-data entries to the template,
	 * passing every element through addActivity whatever its tag. Most components share the :push
	 * process name, which places them together in one separate process. Registration and service
	 * action names are prefixed with the template's package name, so adapter must call
	 * setPackageName before this runs.
	 */
	public void addUmengPush(NewManifestUtil newTplUtil) throws Exception{
		XGLog.debug("Add XG push");
		// add userpermission
		org.w3c.dom.Document manifestDoc=newTplUtil.getDocument();		
						
		newTplUtil.addUsePermission("android.permission.WRITE_SETTINGS");
		newTplUtil.addUsePermission("android.permission.RECEIVE_BOOT_COMPLETED");
		newTplUtil.addUsePermission("android.permission.GET_TASKS");
		newTplUtil.addUsePermission("android.permission.BROADCAST_PACKAGE_ADDED");
		newTplUtil.addUsePermission("android.permission.BROADCAST_PACKAGE_CHANGED");
		newTplUtil.addUsePermission("android.permission.BROADCAST_PACKAGE_INSTALL");
		newTplUtil.addUsePermission("android.permission.BROADCAST_PACKAGE_REPLACED");
		newTplUtil.addUsePermission("android.permission.RESTART_PACKAGES");		
		
		//add activity
		Element notificationProxyBroadcastReceiverAtty=manifestDoc.createElement("receiver");
		notificationProxyBroadcastReceiverAtty.setAttribute("android:name", "com.umeng.message.NotificationProxyBroadcastReceiver");
		notificationProxyBroadcastReceiverAtty.setAttribute("android:exported", "false");						
		newTplUtil.addActivity(notificationProxyBroadcastReceiverAtty);
				
		Element systemReceiverAtty=manifestDoc.createElement("receiver");				
		systemReceiverAtty.setAttribute("android:name", "com.umeng.message.SystemReceiver");
		systemReceiverAtty.setAttribute("android:process", ":push");
		Element intentFilter = null;
		Element action = null;
		// One filter per action; PACKAGE_REMOVED, the last, also needs the package scheme.
		for (String systemAction : new String[] {"android.intent.action.BOOT_COMPLETED", "android.net.conn.CONNECTIVITY_CHANGE", "android.intent.action.PACKAGE_REMOVED"}) {
			intentFilter = manifestDoc.createElement("intent-filter");
			action = manifestDoc.createElement("action");
			intentFilter.appendChild(action);
			action.setAttribute("android:name", systemAction);
			systemReceiverAtty.appendChild(intentFilter);
		}
		// intentFilter still refers to the filter made on the final loop pass.
		Element data=manifestDoc.createElement("data");
		data.setAttribute("android:scheme", "package");
		intentFilter.appendChild(data);				
		newTplUtil.addActivity(systemReceiverAtty);
				
		Element messageReceiverAtty=manifestDoc.createElement("receiver");				
		messageReceiverAtty.setAttribute("android:name", "com.umeng.message.MessageReceiver");
		messageReceiverAtty.setAttribute("android:exported", "false");
		messageReceiverAtty.setAttribute("android:process", ":push");		
		intentFilter = manifestDoc.createElement("intent-filter");
		action = manifestDoc.createElement("action");
		action.setAttribute("android:name", "org.agoo.android.intent.action.RECEIVE");
		intentFilter.appendChild(action);
		messageReceiverAtty.appendChild(intentFilter);
		newTplUtil.addActivity(messageReceiverAtty);
				
		Element electionReceiverAtty=manifestDoc.createElement("receiver");
		electionReceiverAtty.setAttribute("android:name", "com.umeng.message.ElectionReceiver");
		electionReceiverAtty.setAttribute("android:process", ":push");						
		intentFilter = manifestDoc.createElement("intent-filter");
		action = manifestDoc.createElement("action");
		action.setAttribute("android:name", "org.agoo.android.intent.action.ELECTION_RESULT_V4");
		intentFilter.appendChild(action);
		Element category= manifestDoc.createElement("category");
		category.setAttribute("android:name", "umeng");
		intentFilter.appendChild(category);		
		electionReceiverAtty.appendChild(intentFilter);
		newTplUtil.addActivity(electionReceiverAtty);
				
		Element registrationReceiverAtty=manifestDoc.createElement("receiver");
		registrationReceiverAtty.setAttribute("android:name", "com.umeng.message.RegistrationReceiver");
		registrationReceiverAtty.setAttribute("android:exported", "false");						
		intentFilter = manifestDoc.createElement("intent-filter");
		action = manifestDoc.createElement("action");
		// The action is the package name plus a fixed suffix; for example, com.example.game gives
		// com.example.game.intent.action.COMMAND.
		action.setAttribute("android:name", new StringBuilder().append(newTplUtil.getPackageName()).append(".intent.action.COMMAND").toString());
		intentFilter.appendChild(action);
		registrationReceiverAtty.appendChild(intentFilter);
		newTplUtil.addActivity(registrationReceiverAtty);
				
		Element umengMessageBootReceiverAtty=manifestDoc.createElement("receiver");
		umengMessageBootReceiverAtty.setAttribute("android:name", "com.umeng.message.UmengMessageBootReceiver");
		intentFilter = manifestDoc.createElement("intent-filter");
		action = manifestDoc.createElement("action");
		action.setAttribute("android:name", "android.intent.action.BOOT_COMPLETED");
		intentFilter.appendChild(action);
		umengMessageBootReceiverAtty.appendChild(intentFilter);
		newTplUtil.addActivity(umengMessageBootReceiverAtty);					               
				
		Element umengServiceAtty=manifestDoc.createElement("service");
		umengServiceAtty.setAttribute("android:name", "com.umeng.message.UmengService");
		umengServiceAtty.setAttribute("android:label", "PushService");
		umengServiceAtty.setAttribute("android:exported", "true");
		umengServiceAtty.setAttribute("android:process", ":push");						
		intentFilter = manifestDoc.createElement("intent-filter");
		action = manifestDoc.createElement("action");
		// START and COCKROACH are package-prefixed the same way. PING_V4 and the umeng category
		// are fixed.
		action.setAttribute("android:name", new StringBuilder().append(newTplUtil.getPackageName()).append(".intent.action.START").toString());
		intentFilter.appendChild(action);
		action = manifestDoc.createElement("action");
		action.setAttribute("android:name", new StringBuilder().append(newTplUtil.getPackageName()).append(".intent.action.COCKROACH").toString());
		intentFilter.appendChild(action);		
		action = manifestDoc.createElement("action");
		// The action is appended before its name is set. DOM keeps the reference, so the later
		// setAttribute still appears in the output.
		intentFilter.appendChild(action);
		action.setAttribute("android:name", "org.agoo.android.intent.action.PING_V4");
		category=manifestDoc.createElement("category");
		category.setAttribute("android:name", "umeng");
		intentFilter.appendChild(category);		
		umengServiceAtty.appendChild(intentFilter);
		newTplUtil.addActivity(umengServiceAtty);		
				
		// UmengIntentService needs only a name and the push process.
		Element umengIntentServiceAtty=manifestDoc.createElement("service");
		umengIntentServiceAtty.setAttribute("android:name", "com.umeng.message.UmengIntentService");
		umengIntentServiceAtty.setAttribute("android:process", ":push");		
		newTplUtil.addActivity(umengIntentServiceAtty);
						
		// Uses two filters with one action each, rather than one filter holding two actions.
		Element umengMessageReceiverAtty=manifestDoc.createElement("service");
		umengMessageReceiverAtty.setAttribute("android:name", "com.umeng.message.UmengMessageIntentReceiverService");
		umengMessageReceiverAtty.setAttribute("android:process", ":push");
		umengMessageReceiverAtty.setAttribute("android:exported", "true");
		intentFilter = manifestDoc.createElement("intent-filter");
		action =  manifestDoc.createElement("action");			
		intentFilter.appendChild(action);
		action.setAttribute("android:name", "org.android.agoo.client.MessageReceiverService");
		umengMessageReceiverAtty.appendChild(intentFilter);
		
		intentFilter = manifestDoc.createElement("intent-filter");	
		action =  manifestDoc.createElement("action");			
		intentFilter.appendChild(action);
		action.setAttribute("android:name", "org.android.agoo.client.ElectionReceiverService");
		umengMessageReceiverAtty.appendChild(intentFilter);
		newTplUtil.addActivity(umengMessageReceiverAtty);
				
		// Gets four separate filters, one per callback action.
		Element umengCallbackServiceAtty=manifestDoc.createElement("service");
		umengCallbackServiceAtty.setAttribute("android:name", "com.umeng.message.UmengMessageCallbackHandlerService");
		umengCallbackServiceAtty.setAttribute("android:exported", "false");						
		intentFilter = manifestDoc.createElement("intent-filter");
		action = manifestDoc.createElement("action");
		action.setAttribute("android:name", "com.umeng.messge.registercallback.action");
		intentFilter.appendChild(action);
		umengCallbackServiceAtty.appendChild(intentFilter);
		
		intentFilter = manifestDoc.createElement("intent-filter");
		action = manifestDoc.createElement("action");
		action.setAttribute("android:name", "com.umeng.message.unregistercallback.action");
		intentFilter.appendChild(action);
		umengCallbackServiceAtty.appendChild(intentFilter);
		
		intentFilter = manifestDoc.createElement("intent-filter");	
		action =  manifestDoc.createElement("action");			
		intentFilter.appendChild(action);				
		action.setAttribute("android:name", "com.umeng.message.message.handler.action");
		umengCallbackServiceAtty.appendChild(intentFilter);
		
		intentFilter = manifestDoc.createElement("intent-filter");	
		action =  manifestDoc.createElement("action");			
		intentFilter.appendChild(action);				
		action.setAttribute("android:name", "com.umeng.message.autoupdate.handler.action");
		umengCallbackServiceAtty.appendChild(intentFilter);
		newTplUtil.addActivity(umengCallbackServiceAtty);
		
		Element umengDownloadResourceServiceAtty=manifestDoc.createElement("service");
		umengDownloadResourceServiceAtty.setAttribute("android:name", "com.umeng.message.UmengDownloadResourceService");
		newTplUtil.addActivity(umengDownloadResourceServiceAtty);				
				
		//add metadata
		Element meta = manifestDoc.createElement("meta-data");
		meta.setAttribute("android:name", "UMENG_APPKEY");
		// Values come from the replace map; if a key is absent the value is null and the
		// attribute gets whatever value setAttribute makes of null.
		meta.setAttribute("android:value", newTplUtil.getReplaceMap().get("umengAppKey"));
		newTplUtil.addActivity(meta);
			
		meta = manifestDoc.createElement("meta-data");
		meta.setAttribute("android:name", "UMENG_MESSAGE_SECRET");
		meta.setAttribute("android:value", newTplUtil.getReplaceMap().get("umengMessageSecret"));
		newTplUtil.addActivity(meta);	
		
		meta = manifestDoc.createElement("meta-data");
		meta.setAttribute("android:name", "UMENG_CHANNEL");
		// UMENG_CHANNEL takes the channel's id rather than a replace-map value.
		meta.setAttribute("android:value", newTplUtil.getChannel().getChannel_id());
		newTplUtil.addActivity(meta);
						
	}

	/**
	 * Adds the three permissions the update component needs, a service, and an install receiver.
	 * INTERNET and WRITE_EXTERNAL_STORAGE are also added by addFeedbackActivity; how a repeated
	 * name is treated is left to addUsePermission.
	 */
	public void addUpdateActivity(NewManifestUtil manifestUtil) throws Exception{
		XGLog.debug("add XG update");
		org.w3c.dom.Document manifestDoc = manifestUtil.getDocument();
		
		//permission
		manifestUtil.addUsePermission("android.permission.INTERNET");
		manifestUtil.addUsePermission("android.permission.WRITE_EXTERNAL_STORAGE");
		manifestUtil.addUsePermission("android.permission.ACCESS_NETWORK_STATE");
		
		//activity
		Element serviceAtty = manifestDoc.createElement("service");
		serviceAtty.setAttribute("android:name", "com.syverio.update.service.UpdateService");
		serviceAtty.setAttribute("android:label", "SYVERIO Update Service");
		serviceAtty.setAttribute("android:process", ":syverio_update_service");
		Element intentFilter = manifestDoc.createElement("intent-filter");	
		Element action =  manifestDoc.createElement("action");			
		intentFilter.appendChild(action);				
		action.setAttribute("android:name", "com.syverio.update.patch.service");
		serviceAtty.appendChild(intentFilter);
		manifestUtil.addActivity(serviceAtty);
		
		// The install receiver listens for the patch install action.
		Element receiverAtty = manifestDoc.createElement("receiver");
		receiverAtty.setAttribute("android:name", "com.syverio.update.receiver.InstallReceiver");
		intentFilter = manifestDoc.createElement("intent-filter");	
		action =  manifestDoc.createElement("action");			
		intentFilter.appendChild(action);				
		action.setAttribute("android:name", "com.syverio.update.patch.install.action");
		receiverAtty.appendChild(intentFilter);
		manifestUtil.addActivity(receiverAtty);

	}
	
	/**
	 * Extension hook with an empty body. It receives both the template and the SDK utils; an
	 * override should check the SDK document for null, as the update methods do.
	 */
	protected void specialHandle(NewManifestUtil manifestUtil, NewManifestUtil sdkUtil) throws Exception{
	}

	/**
	 * Passes every activity element in the SDK document, at any depth, to the template's
	 * addActivity. The nodes still belong to the SDK document, so moving them into the template's
	 * document is up to addActivity.
	 */
	protected void updateActivity(NewManifestUtil newTplUtil, NewManifestUtil newSdkUtil) throws Exception{
		if(null == newSdkUtil.getDocument())
			return;
		
		NodeList nList = newSdkUtil.getDocument().getElementsByTagName("activity");
		for (int i = 0; i < nList.getLength(); i++) {
			Element node = (Element) nList.item(i);
			newTplUtil.addActivity(node);
		}
	}
	
	/**
	 * Meta-data that passes the parent check goes through addMetaData rather than addActivity.
	 */
	protected void updateMetadata(NewManifestUtil newTplUtil, NewManifestUtil newSdkUtil) throws Exception{
		if(null == newSdkUtil.getDocument())
			return;
		
		NodeList nList = newSdkUtil.getDocument().getElementsByTagName("meta-data");
		for (int i = 0; i < nList.getLength(); i++) {
			Element node = (Element) nList.item(i);
			// Meta-data inside the SDK's components travel with them; only the application's own go here.
			if (!"application".equals(node.getParentNode().getNodeName()))
				continue;
			newTplUtil.addMetaData(node);
		}
	}
	
	/**
	 * Passes every receiver element in the SDK document to addActivity.
	 */
	protected void updateReceiver(NewManifestUtil newTplUtil, NewManifestUtil newSdkUtil) throws Exception{
		if(null == newSdkUtil.getDocument())
			return;
		
		NodeList nList = newSdkUtil.getDocument().getElementsByTagName("receiver");
		for (int i = 0; i < nList.getLength(); i++) {
			Element node = (Element) nList.item(i);
			newTplUtil.addActivity(node);
		}
	}
	
	/**
	 * Passes every service element in the SDK document to addActivity.
	 */
	protected void updateService(NewManifestUtil newTplUtil, NewManifestUtil newSdkUtil) throws Exception{
		
		if(null == newSdkUtil.getDocument())
			return;
		
		NodeList nList = newSdkUtil.getDocument().getElementsByTagName("service");
		for (int i = 0; i < nList.getLength(); i++) {
			Element node = (Element) nList.item(i);
			newTplUtil.addActivity(node);
		}
		
	}
	
	/**
	 * When the SDK manifest declares the splash activity, removes the template's own splash
	 * activity and rewrites the template's launcher intent values. Returns early when the SDK
	 * document is null or has no such activity.
	 */
	protected void updateSplashActivity(NewManifestUtil newTplUtil, NewManifestUtil newSdkUtil) throws Exception{
		if(null == newSdkUtil.getDocument())
			return;
		
		if(!isChannelSplashRequired(newSdkUtil))
			return;
		
		NodeList nList = newTplUtil.getDocument().getElementsByTagName("activity");
		for (int i = 0; i < nList.getLength(); i++) {
			Element node = (Element) nList.item(i);
			String name = node.getAttribute("android:name");
			if(name.endsWith("com.syverio.client.api.splash.XGSplashActivity")){
				// removeChild on the application element requires the matched activity to be its
				// direct child.
				newTplUtil.getApplication().removeChild(node);
			}
		}
		
		// Rewrites attribute values, whatever the attribute name, inside each intent-filter: MAIN
		// becomes xg.game.MAIN and LAUNCHER becomes DEFAULT.
		nList = newTplUtil.getDocument().getElementsByTagName("intent-filter");
		boolean mainFound = false;
		boolean launcherFound = false;
		for (int i = 0; i < nList.getLength(); i++) {
			Element node = (Element) nList.item(i);
			NodeList nl = node.getChildNodes();
			for(int j = 0; j < nl.getLength(); j++) {
				Node n = nl.item(j);
				// Text and comment children have no attributes, so getAttributes returns null for
				// them.
				NamedNodeMap nmap = n.getAttributes();
				if(null == nmap)
					continue;
				
				for(int k = 0; k < nmap.getLength(); k++) {
					Attr attr = (Attr) nmap.item(k);
					if(null == attr.getValue())
						continue;
					
					if("android.intent.action.MAIN".equals(attr.getValue())){
						attr.setValue("xg.game.MAIN");
						mainFound = true;
					}else if("android.intent.category.LAUNCHER".equals(attr.getValue())){
						attr.setValue("android.intent.category.DEFAULT");
						launcherFound = true;
					}
				}
			}
			
			// The flags carry over between filters. The scan stops after the first filter by which
			// both a MAIN and a LAUNCHER value have been rewritten, even if they were in different
			// filters, and later filters stay as they are.
			if(mainFound && launcherFound)
				return;
		}
	}
	
	/**
	 * supports-screens is a manifest-level element, so it is passed to addBeforeApplication rather
	 * than addActivity.
	 */
	protected void updateSupportsScreens(NewManifestUtil newTplUtil, NewManifestUtil newSdkUtil) throws Exception{
		if(null == newSdkUtil.getDocument())
			return;
		
		NodeList nList = newSdkUtil.getDocument().getElementsByTagName("supports-screens");
		for (int i = 0; i < nList.getLength(); i++) {
			Element node = (Element) nList.item(i);
			newTplUtil.addBeforeApplication(node);
		}
	}
	
	/**
	 * Uses the Element overload of addUsePermission, unlike the name-string calls in the add
	 * methods.
	 */
	protected void updateUsesPermission(NewManifestUtil newTplUtil, NewManifestUtil newSdkUtil) throws Exception{
		if(null == newSdkUtil.getDocument())
			return;
		
		NodeList nList = newSdkUtil.getDocument().getElementsByTagName("uses-permission");
		for (int i = 0; i < nList.getLength(); i++) {
			Element node = (Element) nList.item(i);
			newTplUtil.addUsePermission(node);
		}
	}
	
	/**
	 * The default merge passes false, leaving targetSdkVersion untouched.
	 */
	protected void updateUsesSdk(NewManifestUtil newTplUtil, NewManifestUtil newSdkUtil) throws Exception{
		updateUsesSdk(newTplUtil, newSdkUtil, false);
	}
	
	/**
	 * Merges the SDK's uses-sdk limits into the sdkInfo map of the template's yml file rather than
	 * the XML. Only the first uses-sdk element counts. Nothing is read or written when the SDK
	 * document is null or has no uses-sdk.
	 */
	protected void updateUsesSdk(NewManifestUtil newTplUtil, NewManifestUtil newSdkUtil, boolean updateTargetSdkVersion) throws Exception{
		if(null == newSdkUtil.getDocument())
			return;
		
		NodeList nList = newSdkUtil.getDocument().getElementsByTagName("uses-sdk");
		if(nList.getLength() == 0)
			return;
		
		AndroidUsesSDKVersion asv = NewManifestUtil.parseUsesSDKVersion((Element) nList.item(0));
		
		// The yml path is derived from the same temp manifest directory adapter loaded the
		// template from.
		String ymlFileName=newTplUtil.getYmlFilename(WorkingDirUtils.getChannelTmpManifestDir(newTplUtil.getWorkVo(), newTplUtil.getChannel()));
		
		Yaml yamlUtil=new Yaml();
		// apktool writes its class tag on the first line, which SnakeYAML refuses; it is kept aside and written back.
		String yml = new String(Files.readAllBytes(Paths.get(ymlFileName)), StandardCharsets.UTF_8);
		// If the text starts with !!, the tag line is split off together with its newline. With no
		// newline at all, indexOf gives -1, the tag is empty, and the whole text is parsed.
		String ymlTag = yml.startsWith("!!") ? yml.substring(0, yml.indexOf('\n') + 1) : "";
		// Raw Map types are used. SnakeYAML yields nested maps for the file's mappings, so sdkInfo
		// is read as a Map too.
		Map ymlData=(Map)yamlUtil.load(yml.substring(ymlTag.length()));
		
		Map sdkInfoMap=(Map)ymlData.get("sdkInfo");
		// A new sdkInfo block gets only the SDK's positive values, so zero or unset limits are not
		// written.
		if(null==sdkInfoMap){
			sdkInfoMap = new HashMap();
			if(asv.getMinSdkVersion()>0)
				sdkInfoMap.put("minSdkVersion", Integer.toString(asv.getMinSdkVersion()));
			if(asv.getMaxSdkVersion()>0)
				sdkInfoMap.put("maxSdkVersion", Integer.toString(asv.getMaxSdkVersion()));
			if (updateTargetSdkVersion && asv.getTargetSdkVersion() > 0)
				sdkInfoMap.put("targetSdkVersion", Integer.toString(asv.getTargetSdkVersion()));
			ymlData.put("sdkInfo", sdkInfoMap);
		}else{
			// When sdkInfo exists, the tighter bound wins: template min 14 and SDK min 19 give 19,
			// and template max 28 and SDK max 23 give 23. Template values go through
			// Integer.parseInt, so a non-numeric one throws NumberFormatException out of adapter.
			Object min = sdkInfoMap.get("minSdkVersion");
			Object max = sdkInfoMap.get("maxSdkVersion");
			// A zero SDK limit leaves the template's value as it is.
			if (asv.getMinSdkVersion() != 0) {
				sdkInfoMap.put(
						"minSdkVersion",
						Integer.toString(min == null ? asv.getMinSdkVersion()
								: Math.max(asv.getMinSdkVersion(),
										Integer.parseInt(String.valueOf(min)))));
			}
			if(asv.getMaxSdkVersion()!=0)
				sdkInfoMap.put("maxSdkVersion", Integer.toString(max==null ? asv.getMaxSdkVersion() : Math.min(asv.getMaxSdkVersion(), Integer.parseInt(String.valueOf(max)))));
			// The target version is copied straight from the SDK without comparison, and only when
			// the flag is set.
			if (updateTargetSdkVersion && asv.getTargetSdkVersion() > 0)
				sdkInfoMap.put("targetSdkVersion", Integer.toString(asv.getTargetSdkVersion()));
		}
		
		// The tag line split off above is written back in front of the dumped map, so the file
		// starts as it did.
		FileWriter writer=new FileWriter(ymlFileName);
		writer.write(ymlTag + yamlUtil.dumpAsMap(ymlData));
		writer.close();
	}
}
