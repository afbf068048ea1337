/*
 * Runs the packaging tool end to end. It copies the mother sources into a fresh target/pkgtool-run
 * and builds mother.apk with apktool, which must be runnable from PATH. It then writes
 * config.properties with the fixture's portal address replaced by this test's server and runs Main
 * in a child JVM on the test classpath. Afterwards it checks what the portal recorded and each
 * channel's rewritten manifest under works. A second test calls PortalServiceImpl directly and
 * checks two refusals. Each test gets its own server on a free port, stopped afterwards.
 */
package com.syverio.pkgtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.syverio.pkgtool.core.GlobalValueHolder;
import com.syverio.pkgtool.ws.PortalService;
import com.syverio.pkgtool.ws.PortalServiceImpl;
import com.syverio.standin.PortalServer;
import com.syverio.standin.StandInServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The packaging tool's start: {@link Main} on the fixture in example-pkgtool (a mother APK that apktool
 * builds from its sources, and config.properties), against the stand-in portal. The run folder is
 * target/pkgtool-run.
 */
public class MainTest {

	/**
	 * A relative path, so the tests must run from a directory beside example-pkgtool.
	 */
	private static final File FIXTURE = new File("../example-pkgtool");

	private StandInServer server;

	@Before
	public void startPortal() throws Exception {
		server = new StandInServer(0);
	}

	@After
	public void stopPortal() {
		server.stop();
	}

	@Test
	public void startRunAdaptsEachChannelAndReportsToThePortal() throws Exception {
		File run = new File("target/pkgtool-run");
		// Clearing the folder matters: the checks below take the first entry of works and assume
		// it belongs to this run.
		org.apache.commons.io.FileUtils.deleteDirectory(run);
		org.apache.commons.io.FileUtils.copyDirectory(new File(FIXTURE, "mother"), new File(run, "mother"));
		// A non-zero exit fails the test before the tool ever runs.
		assertEquals(0, exec(run, "apktool", "b", "mother", "-o", "mother.apk"));
		String config = new String(Files.readAllBytes(new File(FIXTURE, "config.properties").toPath()), StandardCharsets.UTF_8);
		// Only exact occurrences of the fixture's address are replaced, so the tool reports to
		// this test's server.
		Files.write(new File(run, "config.properties").toPath(), config.replace("http://127.0.0.1:8480", server.url()).getBytes(StandardCharsets.UTF_8));

		// The child uses the same Java home and classpath as the test. Logs at warn level keep the
		// printed output short.
		assertEquals(0, exec(run, new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dorg.slf4j.simpleLogger.defaultLogLevel=warn", Main.class.getName()));

		PortalServer portal = PortalServer.of(server);
		// One packing log per channel, fenredor and playstore.
		assertEquals(2, portal.packingLogs.size());
		for (JsonObject log : portal.packingLogs) {
			assertEquals("SUCCESS", log.get("result").getAsString());
			assertEquals("Castles & Coins", log.get("productName").getAsString());
		}
		// The first upgrade report lists both channel ids in this order.
		assertEquals("[\"fenredor\",\"playstore\"]", portal.upgrades.get(0).toString());

		// File.listFiles gives no order, so this is sound only because the deleted run folder
		// leaves a single works entry.
		File works = new File(run, "works").listFiles()[0];
		Document fenredor = parse(new File(works, "tmp/fenredor/AndroidManifest.xml"));
		// fenredor gets its own package name.
		assertEquals("com.castles.coins.fenredor", fenredor.getDocumentElement().getAttribute("package"));
		assertEquals("castles-fenredor-1001", named(fenredor, "meta-data", "com.velberia.fenredor.app_id").getAttribute("android:value"));
		assertEquals("landscape", named(fenredor, "activity", "com.velberia.fenredor.android.activity.LoginActivity").getAttribute("android:screenOrientation"));
		assertNotNull(named(fenredor, "service", "com.velberia.fenredor.android.service.SessionService"));
		assertNotNull(named(fenredor, "activity", "com.syverio.xgshare.XGShareActivity"));
		assertEquals("5f1b7b149fbb2659", named(fenredor, "meta-data", "UMENG_APPKEY").getAttribute("android:value"));
		// the component's own meta-data stays with it, supports-screens goes under <manifest>
		assertEquals("activity", named(fenredor, "meta-data", "fenredor.login.theme").getParentNode().getNodeName());
		assertEquals("manifest", fenredor.getElementsByTagName("supports-screens").item(0).getParentNode().getNodeName());
		String yml = new String(Files.readAllBytes(new File(works, "tmp/fenredor/apktool.yml").toPath()), StandardCharsets.UTF_8);
		assertTrue(yml, yml.startsWith("!!brut.androlib.meta.MetaInfo") && yml.contains("minSdkVersion: '19'"));
		assertFalse(new File(run, "channels/fenredor_3.1.0_7/assets/sdk_config.properties").exists());

		Document playstore = parse(new File(works, "tmp/playstore/AndroidManifest.xml"));
		// playstore keeps the mother package name.
		assertEquals("com.castles.coins", playstore.getDocumentElement().getAttribute("package"));
		assertEquals("castles-play-77", named(playstore, "meta-data", "com.syverio.pay.google.app_id").getAttribute("android:value"));
		assertNotNull(named(playstore, "activity", "com.syverio.pay.google.PayActivity"));
		// The share and splash activities are absent from playstore, though fenredor has share.
		assertNull(named(playstore, "activity", "com.syverio.xgshare.XGShareActivity"));
		assertNull(named(playstore, "activity", "com.syverio.client.api.splash.XGSplashActivity"));
		assertNotNull(named(playstore, "receiver", "com.umeng.message.SystemReceiver"));
	}

	@Test
	public void portalRefusesAWrongPasswordAndAnUnknownToken() {
		// CONFIG_OBJECT is static, so this URL stays set after the test.
		GlobalValueHolder.CONFIG_OBJECT.setWebServerUrl(server.url());
		PortalService portal = new PortalServiceImpl();
		try {
			// A wrong password surfaces as a RuntimeException with the message "Login failed.".
			portal.getToken("packer+ci@example.com", "pack&go 2");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Login failed.", e.getMessage());
		}
		try {
			portal.getGameInfo("101", "1", "fenredor", "not-a-token");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("channel params error"));
		}
	}

	/** Runs a command in {@code dir}, printing its output. */
	private static int exec(File dir, String... command) throws Exception {
		// redirectErrorStream merges stderr into stdout, so one reader drains both. Reading to the
		// end before waitFor keeps the child from blocking on a full pipe.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = out.readLine()) != null;) {
				System.out.println(line);
			}
		}
		return process.waitFor();
	}

	private static Document parse(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * Returns the first element with this tag whose android:name matches, or null. getAttribute
	 * returns "" when the attribute is absent, so no null check is needed. The default
	 * DocumentBuilderFactory is not namespace-aware, so "android:name" is matched as a literal
	 * attribute name.
	 */
	public static Element named(Document doc, String tag, String name) {
		NodeList list = doc.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			if (name.equals(((Element) list.item(i)).getAttribute("android:name"))) {
				return (Element) list.item(i);
			}
		}
		return null;
	}
}
