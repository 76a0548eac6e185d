package com.velrotro.hssy.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.bean.PileAuthentication;
import com.velrotro.hssy.bean.Wesmart;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.dialog.InputOperationCodeDialog;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** WebAPIManager against the charge server stand-in on 127.0.0.1, with a copy of the sample data. */
@RunWith(RobolectricTestRunner.class)
public class WebAPIManagerTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** Records the callbacks in the order they come, and checks they come on the main thread. */
	private static class Recorder<T> extends WebResponseHandler<T> {
		final List<String> calls = new ArrayList<>();
		WebResponse<T> response;
		Throwable error;

		Recorder(String tag) {
			super(tag);
		}

		private void record(String name) {
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			calls.add(name);
		}

		@Override
		public void onStart() {
			record("start");
		}

		@Override
		public void onSuccess(WebResponse<T> response) {
			this.response = response;
			record("success");
		}

		@Override
		public void onFailure(WebResponse<T> response) {
			this.response = response;
			record("failure");
		}

		@Override
		public void onError(Throwable th) {
			error = th;
			record("error");
		}

		@Override
		public void onFinish() {
			record("finish");
		}
	}

	/** The operation-code dialog's handler gets the piles whose code starts with what was typed, as Pile beans. */
	@Test
	public void operationCodeDialogListsTheServersPiles() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InputOperationCodeDialog dialog = new InputOperationCodeDialog(activity);
		dialog.show();
		final ListView list = (ListView) dialog.findViewById(R.id.lv_operation_code);
		((EditText) dialog.findViewById(R.id.et_operation_code)).setText("1000");
		assertTrue(ServerRule.await(() -> list.getVisibility() == View.VISIBLE));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("10000001", list.getAdapter().getItem(0));
		assertEquals("10000002", list.getAdapter().getItem(1));
	}

	/** A failure code reaches onFailure with its message and the raw result, which the scan flow reads. */
	@Test
	public void failureKeepsCodeMessageAndRawResult() throws Exception {
		server.server().setNextAnswer("scanInfo", "66011", "地锁已降下，请插枪充电",
				"{\"pileCode\":\"10000001\",\"deviceId\":\"D1\",\"ownerId\":\"U1\",\"pileLocker\":{\"id\":\"L1\",\"status\":1}}");
		Recorder<PileAuthentication> h = new Recorder<PileAuthentication>("scan") {
		};
		WebAPIManager.getInstance().scanInfo("U2", "hssy:10000001", h);
		assertTrue(ServerRule.await(() -> h.calls.contains("finish")));
		assertEquals(List.of("start", "failure", "finish"), h.calls);
		assertEquals("66011", h.response.getCode());
		assertEquals("地锁已降下，请插枪充电", h.response.getMessage());
		PileAuthentication auth = new Gson().fromJson(h.response.getResult(), PileAuthentication.class);
		assertEquals("10000001", auth.getPileCode());
		assertEquals("D1", auth.getDeviceId());
		assertEquals("L1", auth.getPileLocker().getId());
	}

	/** The token goes in the header: a token the server does not know is answered "20007", a known one succeeds. */
	@Test
	public void accessTokenIsSent() throws Exception {
		Recorder<Pile> bad = new Recorder<Pile>("bad") {
		};
		WebAPIManager.getInstance().setAccessToken("tk-none");
		WebAPIManager.getInstance().getPileById("P1", bad);
		assertTrue(ServerRule.await(() -> bad.calls.contains("finish")));
		assertEquals("20007", bad.response.getCode());

		Recorder<Pile> good = new Recorder<Pile>("good") {
		};
		WebAPIManager.getInstance().setAccessToken("tk-U1");
		WebAPIManager.getInstance().getPileById("P1", good);
		assertTrue(ServerRule.await(() -> good.calls.contains("finish")));
		assertEquals(List.of("start", "success", "finish"), good.calls);
	}

	@Test
	public void unreachableServerGivesError() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("hssy.base_url", "http://127.0.0.1:" + port);
		Recorder<Pile> h = new Recorder<Pile>("down") {
		};
		WebAPIManager.getInstance().getPileById("P1", h);
		assertTrue(ServerRule.await(() -> h.calls.contains("finish")));
		assertEquals(List.of("start", "error", "finish"), h.calls);
		assertNotNull(h.error);
	}

	/** An abandoned handler hears nothing, while a handler of the same call made after it is answered. */
	@Test
	public void abandonedHandlerGetsNoCallbacks() throws Exception {
		Recorder<Pile> dropped = new Recorder<Pile>("dropped") {
		};
		Recorder<Pile> kept = new Recorder<Pile>("kept") {
		};
		WebAPIManager.getInstance().getPileById("P1", dropped);
		dropped.abandon();
		WebAPIManager.getInstance().getPileById("P1", kept);
		assertTrue(ServerRule.await(() -> kept.calls.contains("finish")));
		ServerRule.settle(300);
		assertEquals(List.of(), dropped.calls);
	}

	/** Calls whose result has a first-commit parser use it: a handler that cannot tell its T still gets the bean. */
	@Test
	public void parserTurnsTheResultIntoItsBean() throws Exception {
		server.write("getWesmartSign.json", "{\"appId\":\"A1\",\"baseUrl\":\"http://life.example\"}");
		Recorder<Wesmart> h = new Recorder<Wesmart>("wesmart");
		WebAPIManager.getInstance().getWesmartSign("U1", h);
		assertTrue(ServerRule.await(() -> h.calls.contains("finish")));
		Wesmart wesmart = h.response.getResultObj();
		assertEquals("A1", wesmart.getAppId());
		assertEquals("http://life.example", wesmart.getBaseUrl());
	}
}
