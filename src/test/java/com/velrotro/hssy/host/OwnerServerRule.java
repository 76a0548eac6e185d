package com.velrotro.hssy.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.easy.util.SPFile;
import com.google.gson.Gson;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.constant.KEY;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The charge server stand-in on 127.0.0.1 over a copy of stubs/host/data, for screen tests; logs user U1 in the way
 * LoginActivity does.
 */
public class OwnerServerRule extends ExternalResource {
	private final TemporaryFolder tmp = new TemporaryFolder();
	public File data;
	private ChargeServer server;

	@Override
	protected void before() throws Throwable {
		tmp.create();
		data = tmp.newFolder("data");
		Path from = Paths.get("stubs/host/data");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = data.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		server = new ChargeServer(data);
		server.start(0);
		System.setProperty("hssy.base_url", server.getBaseUrl());
	}

	@Override
	protected void after() {
		server.stop();
		System.clearProperty("hssy.base_url");
		tmp.delete();
	}

	public void write(String name, String json) throws Exception {
		File f = new File(data, name + ".json");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	public String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(data, name + ".json").toPath()), StandardCharsets.UTF_8);
	}

	/** read, for use inside waitFor conditions. */
	public String readQuietly(String name) {
		try {
			return read(name).replaceAll("\\s", "");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void login() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		User user = new Gson().fromJson(read("users/U1"), User.class);
		SPFile sp = new SPFile(ctx, "config");
		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", user.getUserid());
		DbHelper.getInstance(ctx).getUserDao().insertOrReplace(user);
	}

	/** Idles the main looper until done holds (at most 10 s). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("no answer in time", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
