package com.velrotro.hssy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.easy.util.SPFile;
import com.google.gson.Gson;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.host.BleLock;
import com.velrotro.hssy.host.ChargeServer;
import com.velrotro.hssy.web.WebAPIManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The charge server stand-in on 127.0.0.1 over a fresh copy of stubs/host/data, with hssy.base_url
 * pointing at it while a test (or the start command) runs; the host binds the app's HssyBleService and runs
 * the services the app starts.
 */
public class ServerRule extends ExternalResource {

	private final File data;
	private ChargeServer server;

	/** A copy of the sample in a new folder under target/ */
	public ServerRule() {
		this(new File("target/server-data-" + System.nanoTime()));
	}

	public ServerRule(File data) {
		this.data = data;
	}

	public ChargeServer server() {
		return server;
	}

	public File data() {
		return data;
	}

	@Override
	public void before() throws IOException {
		copy(Paths.get("stubs/host/data"), data.toPath());
		server = new ChargeServer(data);
		server.start(Integer.getInteger("port", 0));
		System.setProperty("hssy.base_url", server.getBaseUrl());
		BleLock.hostBleService(RuntimeEnvironment.getApplication());
		System.setProperty("hssy.news_url", server.getBaseUrl());
	}

	@Override
	public void after() {
		BleLock.stopServices();
		server.stop();
		System.clearProperty("hssy.base_url");
		System.clearProperty("hssy.news_url");
		WebAPIManager.getInstance().setAccessToken(null);
	}

	/** A file of the server's data, e.g. "users/U1.json". */
	public String read(String name) {
		try {
			return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void write(String name, String text) throws IOException {
		File f = new File(data, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Logs the sample user users/&lt;userId&gt;.json in as LoginActivity does. */
	public void login(String userId) {
		Context app = RuntimeEnvironment.getApplication();
		User user = new Gson().fromJson(read("users/" + userId + ".json"), User.class);
		SPFile sp = new SPFile(app, "config");
		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", user.getUserid());
		DbHelper.getInstance(app).getUserDao().insertOrReplace(user);
		WebAPIManager.getInstance().setAccessToken(user.getToken());
	}

	/** Nobody is logged in on the phone. */
	public void logout() {
		SPFile sp = new SPFile(RuntimeEnvironment.getApplication(), "config");
		sp.put(KEY.CONFIG.IS_LOGIN, false);
		sp.put("user_id", "");
		WebAPIManager.getInstance().setAccessToken(null);
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(t);
				} else {
					Files.copy(p, t);
				}
			}
		}
	}

	/** Runs the main looper until the condition holds (the server answers on other threads); false after 10 s. */
	public static boolean await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Runs the main looper for the given time, letting answers arrive. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main looper's clock on by the given time, running what falls due. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Like await, but the looper clock moves 100 ms a step (delayed polls run); false after 30 s of looper time. */
	public static boolean awaitClock(BooleanSupplier condition) {
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			advance(100);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return condition.getAsBoolean();
	}
}
