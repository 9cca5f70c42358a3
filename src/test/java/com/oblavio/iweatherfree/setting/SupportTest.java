/*
 * Robolectric tests of the support form and the POST request it uses. The form test fills the
 * three fields, presses send through fill, then either reads the toast for a refused form or waits
 * for the screen to finish and reads what SupportStub.received recorded for a sent one. The other
 * tests call ValidationUtil.isEmailvalid and HttpPostRequest.run directly. The POST test sends
 * once to localhost:18080 for a served reply and once to port 1 for a failure.
 */
package com.oblavio.iweatherfree.setting;

import android.content.Intent;
import android.widget.EditText;

import com.oblavio.iweatherfree.AppTestSupport;
import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.http.HttpCallback;
import com.oblavio.iweatherfree.http.HttpPostRequest;
import com.oblavio.iweatherfree.util.ValidationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.SupportStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startStubs();
	}

	/**
	 * Sets all three fields before pressing send, so each case fully replaces what the previous
	 * case left in the form.
	 */
	private static void fill(Support support, String name, String email, String message) {
		((EditText) support.findViewById(R.id.edtName)).setText(name);
		((EditText) support.findViewById(R.id.edtEmail)).setText(email);
		((EditText) support.findViewById(R.id.edtMessage)).setText(message);
		support.findViewById(R.id.btnSend).performClick();
	}

	@Test
	public void supportRefusesBadFormsAndSendsValidOne() throws Exception {
		final Support support = Robolectric.buildActivity(Support.class).setup().get();
		// received is read statically and may already hold forms from other tests, so the new form
		// is looked up at this index.
		final int before = SupportStub.received.size();
		// Each row holds a name, an email and a label for the assertion message. The row is
		// checked against the toast string at the same index in toasts. The three cases are an
		// empty name, an empty email, and an email with nothing after the @.
		String[][] refused = {{"", "a@b.com", "enter_name"}, {"Ann", "", "enter_email"}, {"Ann", "ann@", "enter_correct_email"}};
		int[] toasts = {R.string.enter_name, R.string.enter_email, R.string.enter_correct_email};
		for (int i = 0; i < refused.length; i++) {
			fill(support, refused[i][0], refused[i][1], "Hi");
			assertEquals(refused[i][2], support.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}

		fill(support, "Ann", "ann@example.com", "Hi");
		// The send finishes asynchronously, so the test polls for up to 10 s until the screen
		// finishes.
		AppTestSupport.waitFor("support reply", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return support.isFinishing();
			}
		});
		assertEquals(before + 1, SupportStub.received.size());
		Map<String, String> form = SupportStub.received.get(before);
		assertEquals("Ann", form.get("name"));
		assertEquals("ann@example.com", form.get("email"));
		// Two lines naming the app and the OS must be appended to the typed "Hi", so the server
		// receives this full string.
		assertEquals("Hi \n APP : iWeather Free\n OS : Android", form.get("message"));
		// Once the form is sent, the screen must go on to SettingsActivity.
		Intent next = shadowOf(support).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void emailValidation() {
		// Dots, plus signs and underscores in the local part, and domains with several labels,
		// must all pass.
		for (String good : new String[]{"ann@example.com", "a.b+c_d@mail.example.co.uk", "x@y.io"}) {
			assertTrue(good, ValidationUtil.isEmailvalid(good));
		}
		// Each must fail: no @ at all, nothing before or after it, a domain without a dot, a
		// space, a doubled @, or trailing text after the address.
		for (String bad : new String[]{"", "ann", "ann@", "@example.com", "ann@example", "ann smith@example.com",
				"ann@@example.com", "ann@example.com extra"}) {
			assertFalse(bad, ValidationUtil.isEmailvalid(bad));
		}
	}

	@Test
	public void postSendsFormEncodedAndReportsFailure() {
		// got holds the five callback arguments in order. The second request reuses it, so each
		// value checked afterwards shows what that second call set.
		final Object[] got = new Object[5];
		HttpCallback cb = new HttpCallback() {
			public void onResponse(String data, int action, boolean status, String cityName, int cityNumber) {
				got[0] = data;
				got[1] = action;
				got[2] = status;
				got[3] = cityName;
				got[4] = cityNumber;
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", "Zoë & Co");
		params.put("email", "a+b@c.com");
		params.put("message", "x=1&y=2 100%\nbye");
		// The values hold non-ASCII letters, &, =, +, % and a newline, and each must arrive
		// unchanged after form encoding. The null entry must be left out, which is why the server
		// sees three fields.
		params.put("skipped", null);
		int before = SupportStub.received.size();
		// run() is called on the test thread, so by the next line the callback has fired and the
		// server has recorded the form.
		new HttpPostRequest("http://localhost:18080/support/feedback", params, 7, 3, "Paris", cb).run();
		Map<String, String> form = SupportStub.received.get(before);
		assertEquals(3, form.size());
		assertEquals("Zoë & Co", form.get("name"));
		assertEquals("a+b@c.com", form.get("email"));
		assertEquals("x=1&y=2 100%\nbye", form.get("message"));
		assertTrue(((String) got[0]).contains("success"));
		assertEquals(7, got[1]);
		// The third callback argument must be false for a served reply. Below, it must be true,
		// with null data, when the request fails.
		assertEquals(false, got[2]);
		assertEquals("Paris", got[3]);
		assertEquals(3, got[4]);

		// Nothing is expected to listen on port 1 of localhost, so this request fails.
		new HttpPostRequest("http://localhost:1/support/feedback", params, 7, 3, "Paris", cb).run();
		assertNull(got[0]);
		assertEquals(true, got[2]);
	}
}
