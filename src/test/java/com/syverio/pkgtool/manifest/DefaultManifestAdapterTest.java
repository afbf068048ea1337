/*
 * Runs DefaultManifestAdapter.adapter on copies of the fixture's mother AndroidManifest.xml and
 * apktool.yml. The copies sit in tmp/fenredor under a temporary folder that serves as the WorkVo's
 * work dir, and the rewritten manifest is parsed back from there. The first test enables share,
 * push and splash and checks the added components and meta-data. The second checks that a splash
 * activity already declared is not added a second time.
 */
package com.syverio.pkgtool.manifest;

import static com.syverio.pkgtool.MainTest.named;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syverio.pkgtool.model.SdkChannel;
import com.syverio.pkgtool.model.WorkVo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DefaultManifestAdapterTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void channelWithPushShareAndSplashGetsItsComponentsAndSettings() throws Exception {
		// The nested folder name matches the channel id set below.
		File tmp = dir.newFolder("tmp", "fenredor");
		for (String name : new String[] {"AndroidManifest.xml", "apktool.yml"}) {
			Files.copy(new File("../example-pkgtool/mother", name).toPath(), new File(tmp, name).toPath());
		}
		SdkChannel channel = new SdkChannel();
		channel.setChannel_id("fenredor");
		channel.setPackage_name("com.castles.coins.fenredor");
		channel.setIntegradeShare(true);
		// The splash is enabled with XgOrientation 1, and the test expects "landscape" for it.
		channel.getSdkConfigProperties().setProperty("isXGSplashActivity", "true");
		channel.getSdkConfigProperties().setProperty("XgOrientation", "1");
		// The QQ app id 1105230 must reach AuthActivity as the scheme "tencent1105230".
		channel.getSdkConfigProperties().setProperty("qqappid", "1105230");
		channel.getPushProperties().setProperty("umengAppKey", "5f1b7b149fbb2659");
		channel.getPushProperties().setProperty("umengMessageSecret", "castles-push-secret");
		WorkVo vo = new WorkVo();
		// The work dir is the temporary root, not the tmp/fenredor folder itself.
		vo.setWorkDir(dir.getRoot().getPath());
		vo.setIntegradeShare(true);
		vo.setIntegradePush(true);

		new DefaultManifestAdapter().adapter(vo, channel);

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(tmp, "AndroidManifest.xml"));
		assertEquals("com.castles.coins.fenredor", doc.getDocumentElement().getAttribute("package"));
		Element splash = named(doc, "activity", NewManifestUtil.XG_SPLASH_ACTIVITY);
		assertEquals("landscape", splash.getAttribute("android:screenOrientation"));
		// The splash takes the MAIN action, and an xg.game.MAIN action must appear elsewhere in
		// the manifest.
		assertEquals("android.intent.action.MAIN", ((Element) splash.getElementsByTagName("action").item(0)).getAttribute("android:name"));
		assertNotNull(named(doc, "action", "xg.game.MAIN"));
		assertNotNull(named(doc, "activity", "com.syverio.xgshare.XGShareActivity"));
		Element auth = named(doc, "activity", "com.tencent.tauth.AuthActivity");
		assertEquals("tencent1105230", ((Element) auth.getElementsByTagName("data").item(0)).getAttribute("android:scheme"));
		assertEquals("5f1b7b149fbb2659", named(doc, "meta-data", "UMENG_APPKEY").getAttribute("android:value"));
		assertEquals("castles-push-secret", named(doc, "meta-data", "UMENG_MESSAGE_SECRET").getAttribute("android:value"));
		// UMENG_CHANNEL takes the channel id.
		assertEquals("fenredor", named(doc, "meta-data", "UMENG_CHANNEL").getAttribute("android:value"));

		// Umeng's SystemReceiver: boot, connectivity, and package removal with the package scheme
		Element receiver = named(doc, "receiver", "com.umeng.message.SystemReceiver");
		// Three filters, with their actions checked in document order as boot, connectivity and
		// package removal.
		assertEquals(3, receiver.getElementsByTagName("intent-filter").getLength());
		String[] actions = {"android.intent.action.BOOT_COMPLETED", "android.net.conn.CONNECTIVITY_CHANGE", "android.intent.action.PACKAGE_REMOVED"};
		for (int i = 0; i < 3; i++) {
			assertEquals(actions[i], ((Element) receiver.getElementsByTagName("action").item(i)).getAttribute("android:name"));
		}
		// The first data element is the package scheme. Its filter's first action must be
		// PACKAGE_REMOVED, so the scheme sits with that action.
		Element data = (Element) receiver.getElementsByTagName("data").item(0);
		assertEquals("package", data.getAttribute("android:scheme"));
		assertEquals(actions[2], ((Element) ((Element) data.getParentNode()).getElementsByTagName("action").item(0)).getAttribute("android:name"));
	}

	@Test
	public void splashAlreadyDeclaredAfterTheGameActivityIsNotAddedAgain() throws Exception {
		File tmp = dir.newFolder("tmp", "fenredor");
		Files.copy(new File("../example-pkgtool/mother/apktool.yml").toPath(), new File(tmp, "apktool.yml").toPath());
		String mother = new String(Files.readAllBytes(new File("../example-pkgtool/mother/AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
		// Inserts the splash activity just before </application>, so it comes after the game
		// activity.
		Files.write(new File(tmp, "AndroidManifest.xml").toPath(), mother.replace("</application>",
				"<activity android:name=\"" + NewManifestUtil.XG_SPLASH_ACTIVITY + "\"/></application>").getBytes(StandardCharsets.UTF_8));
		SdkChannel channel = new SdkChannel();
		channel.setChannel_id("fenredor");
		channel.setPackage_name("com.castles.coins.fenredor");
		channel.getSdkConfigProperties().setProperty("isXGSplashActivity", "true");
		channel.getSdkConfigProperties().setProperty("XgOrientation", "1");
		// No share or push flags are set, so only the splash handling matters here.
		WorkVo vo = new WorkVo();
		vo.setWorkDir(dir.getRoot().getPath());

		new DefaultManifestAdapter().adapter(vo, channel);

		NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(tmp, "AndroidManifest.xml")).getElementsByTagName("activity");
		int splashes = 0;
		for (int i = 0; i < activities.getLength(); i++) {
			if (NewManifestUtil.XG_SPLASH_ACTIVITY.equals(((Element) activities.item(i)).getAttribute("android:name"))) {
				splashes++;
			}
		}
		// Exactly one splash activity remains, the one already present.
		assertEquals(1, splashes);
	}
}
