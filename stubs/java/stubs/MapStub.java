package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the map-URL service (R.string.map_base_url, /map/base-url), which answers the base
 * address of the weather tile layers, and for that tile server (/map/tiles/LAYER/Z/X/Y.png), which
 * answers a 256x256 translucent tile in one colour per layer.
 */
public class MapStub extends StubServer.Handler {

	private static final Pattern TILE = Pattern.compile("/map/tiles/(\\w+)/(\\d+)/(\\d+)/(\\d+)\\.png");

	@Override
	protected void serve(HttpExchange exchange, Map<String, String> params) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Matcher tile = TILE.matcher(path);
		if (path.equals("/map/base-url")) {
			String host = exchange.getRequestHeaders().getFirst("Host");
			StubServer.json(exchange, 200, "{\"owm_base_url\":"
					+ StubServer.quote("http://" + (host != null ? host : "localhost:" + StubServer.PORT) + "/map/tiles/") + "}");
		} else if (tile.matches()) {
			BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
			int argb = 0x60000000 | (tile.group(1).hashCode() & 0xFFFFFF);
			for (int i = 0; i < 256 * 256; i++) {
				image.setRGB(i % 256, i / 256, argb);
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			StubServer.send(exchange, 200, "image/png", png.toByteArray());
		} else {
			StubServer.json(exchange, 404, "{\"message\":\"not found\"}");
		}
	}
}
