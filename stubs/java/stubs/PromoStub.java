package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the VelreVik promo service under /promo/: "more_apps" answers the page settings and
 * the app list of stubs/promo/more_apps.txt, "save_analytics", "os_version_analytics" and
 * "save_more_apps_analytics" record the form they receive (see {@link #received}) and answer
 * {"status": 1}, and img/NAME serves the images of stubs/promo/. A secret_key or app_id other than
 * the data file's is refused with status 0. The page's animation is {@link #animation} when a
 * caller set it, else the next of the data file's list, one per more_apps request.
 */
public class PromoStub extends StubServer.Handler {

	public static final File DIR = new File("stubs/promo");

	/** The animation every more_apps answer names; null turns through the data file's list. */
	public static volatile String animation;

	private static final Map<String, List<Map<String, String>>> RECEIVED = new LinkedHashMap<String, List<Map<String, String>>>();
	private static int turn;

	/** The forms the given analytics call has received and accepted, oldest first. */
	public static List<Map<String, String>> received(String call) {
		synchronized (RECEIVED) {
			List<Map<String, String>> list = RECEIVED.get(call);
			return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
		}
	}

	public static void clear() {
		synchronized (RECEIVED) {
			RECEIVED.clear();
		}
		animation = null;
	}

	@Override
	protected void serve(HttpExchange exchange, Map<String, String> params) throws Exception {
		String call = exchange.getRequestURI().getPath().substring("/promo/".length());
		if (call.startsWith("img/")) {
			File file = new File(DIR, new File(call.substring(4)).getName());
			if (!file.getName().endsWith(".png") || !file.isFile()) {
				StubServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				return;
			}
			StubServer.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
			return;
		}
		Map<String, String> page = new LinkedHashMap<String, String>();
		List<String[]> apps = new ArrayList<String[]>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(DIR, "more_apps.txt")), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("app\t")) {
				apps.add(line.split("\t"));
			} else if (!line.startsWith("#") && line.indexOf('=') > 0) {
				page.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			}
		}
		in.close();
		if (!page.get("secret_key").equals(params.get("secret_key")) || !page.get("app_bundle_id").equals(params.get("app_id"))) {
			StubServer.json(exchange, 200, "{\"status\":0,\"message\":\"unknown secret_key or app_id\"}");
			return;
		}
		if (call.equals("save_analytics") || call.equals("os_version_analytics") || call.equals("save_more_apps_analytics")) {
			synchronized (RECEIVED) {
				if (!RECEIVED.containsKey(call)) {
					RECEIVED.put(call, new ArrayList<Map<String, String>>());
				}
				RECEIVED.get(call).add(params);
			}
			StubServer.json(exchange, 200, "{\"status\":1}");
			return;
		}
		if (!call.equals("more_apps")) {
			StubServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		String img = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/promo/img/";
		String anim = animation;
		if (anim == null) {
			String[] all = page.get("animation").split(",");
			synchronized (RECEIVED) {
				anim = all[turn++ % all.length];
			}
		}
		StringBuilder json = new StringBuilder("{\"status\":1,\"data\":{");
		json.append("\"animation\":").append(StubServer.quote(anim));
		json.append(",\"app_bundle_id\":").append(StubServer.quote(page.get("app_bundle_id")));
		json.append(",\"company_logo_flag\":").append(StubServer.quote(page.get("company_logo_flag")));
		if (page.get("company_logo_flag").equalsIgnoreCase("yes")) {
			json.append(",\"company_logo\":").append(StubServer.quote(img + page.get("company_logo")));
		}
		for (String key : new String[] {"title_text", "font_color", "bck_color", "font_family"}) {
			json.append(",\"").append(key).append("\":").append(StubServer.quote(page.get(key)));
		}
		json.append("},\"more_data\":[");
		for (int i = 0; i < apps.size(); i++) {
			String[] app = apps.get(i);
			json.append(i == 0 ? "{" : ",{").append("\"more_app_id\":").append(StubServer.quote(app[1]))
					.append(",\"more_app_name\":").append(StubServer.quote(app[2]))
					.append(",\"more_app_logo\":").append(StubServer.quote(img + app[3]))
					.append(",\"more_app_imgs\":").append(StubServer.quote(img + app[4]))
					.append(",\"more_app_store_lnk\":").append(StubServer.quote(app[5])).append("}");
		}
		StubServer.json(exchange, 200, json.append("]}").toString());
	}
}
