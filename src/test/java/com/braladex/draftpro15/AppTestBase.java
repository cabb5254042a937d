package com.braladex.draftpro15;

import android.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.StandInServer;

/**
 * Does the host's part before each test: the app's absolute paths under /data/data/com.braladex.draftpro15
 * reach the data dir Robolectric gives it, and the JVM's http:// requests reach the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	protected File dataDir;

	@Before
	public void hostSetUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		dataDir = new File(app.getApplicationInfo().dataDir);
		linkDataDir(dataDir);
		StandInServer.start();
		standin.PlayerWebStandIn.start();
		standin.DraftServerStandIn.start();
		org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(standin.BillingStandIn.bindIntent(), standin.BillingStandIn.COMPONENT, new standin.BillingStandIn(app));
	}

	/** Points /data/data/com.braladex.draftpro15 at the given data dir, as a device would give it. */
	public static void linkDataDir(File dataDir) throws Exception {
		new File(dataDir, "databases").mkdirs();
		Path link = Paths.get("/data/data/com.braladex.draftpro15");
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, dataDir.toPath());
	}
}
