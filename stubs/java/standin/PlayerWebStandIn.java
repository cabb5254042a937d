/*
 * Stand-in for the outside web sites the player detail reads: the player news pages
 * (fantasynews.cbssports.com/fantasyfootball/players/updates/<CBSid>), the injury report
 * (www.cbssports.com/nfl/injuries), the player search that finds a headshot id
 * (search.espn.go.com/<First>-<Last>/) and the headshot images
 * (a.espncdn.com/combiner/i?img=/i/headshots/nfl/players/full/<id>.png).
 * It builds each page, in the markup the app's parsing reads, from its own data file
 * (stubs/data/players-web.tsv, or the file named by the system property playerweb.data) and answers
 * 404 for players it does not hold. Headshots are generated: a solid square of a colour made from the id.
 * It answers through StandInServer, which the JVM's http.proxyHost/http.proxyPort point at.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class PlayerWebStandIn {

	/** One player the stand-in knows. */
	static class Player {
		String cbsId, espnId, first, last;
		String injury, status, note;
		List<String[]> news = new ArrayList<String[]>();	// {date, headline, summary}
	}

	// In file order: the injury report lists the players as the file does.
	private final Map<String, Player> byCbsId = new LinkedHashMap<String, Player>();
	private final Map<String, Player> byName = new HashMap<String, Player>();
	private final Map<String, Player> byEspnId = new HashMap<String, Player>();

	private static PlayerWebStandIn running;

	/** Once: starts StandInServer, reads the data file and registers this stand-in's hosts with the server. */
	public static synchronized PlayerWebStandIn start() throws IOException {
		if (running == null) {
			StandInServer server = StandInServer.start();
			running = new PlayerWebStandIn(new File(System.getProperty("playerweb.data", "stubs/data/players-web.tsv")));
			server.register("fantasynews.cbssports.com", running::news);
			server.register("www.cbssports.com", running::injuries);
			server.register("search.espn.go.com", running::search);
			server.register("a.espncdn.com", running::headshot);
		}
		return running;
	}

	/**
	 * Reads the data file. Lines (tab separated, # starts a comment):
	 * P cbsId espnId first last | N cbsId date headline summary | I cbsId injury status note
	 */
	PlayerWebStandIn(File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] c = line.split("\t", -1);
			if (c[0].equals("P")) {
				Player p = new Player();
				p.cbsId = c[1];
				p.espnId = c[2];
				p.first = c[3];
				p.last = c[4];
				byCbsId.put(p.cbsId, p);
				byEspnId.put(p.espnId, p);
				byName.put(slug(p.first, p.last), p);
			} else if (c[0].equals("N")) {
				byCbsId.get(c[1]).news.add(new String[]{c[2], c[3], c[4]});
			} else if (c[0].equals("I")) {
				Player p = byCbsId.get(c[1]);
				p.injury = c[2];
				p.status = c[3];
				p.note = c[4];
			}
		}
	}

	/** The name as the app puts it in URLs and selectors: "First-Last" with spaces as dashes, lower case. */
	static String slug(String first, String last) {
		return (first + "-" + last.replace(" ", "-")).toLowerCase(Locale.US);
	}

	/** /fantasyfootball/players/updates/<CBSid>: the player's news, newest first, one table row per item. */
	boolean news(HttpExchange ex, URI uri) throws IOException {
		String prefix = "/fantasyfootball/players/updates/";
		String path = uri.getPath();
		Player p = path.startsWith(prefix) ? byCbsId.get(path.substring(prefix.length())) : null;
		if (p == null || p.news.isEmpty()) {
			return false;
		}
		StringBuilder html = new StringBuilder("<html><head><title>").append(esc(p.first + " " + p.last))
				.append(" News</title></head><body><table id=\"newsPage1\">\n");
		for (String[] n : p.news) {
			html.append("<tr><td><h3>").append(esc(n[1])).append("</h3> (").append(esc(n[0])).append(") ")
					.append(esc(n[2])).append("</td></tr>\n");
		}
		return page(ex, html.append("</table></body></html>\n"));
	}

	/** /nfl/injuries: every injured player, linked by his player page, then injury, status and note. */
	boolean injuries(HttpExchange ex, URI uri) throws IOException {
		if (!uri.getPath().equals("/nfl/injuries")) {
			return false;
		}
		StringBuilder html = new StringBuilder("<html><head><title>NFL Injuries</title></head><body><table class=\"data\">\n")
				.append("<tr><th>Player</th><th>Injury</th><th>Status</th><th>Note</th></tr>\n");
		for (Player p : byCbsId.values()) {
			if (p.status != null) {
				html.append("<tr><td><a href=\"/nfl/players/playerpage/").append(p.cbsId).append('/')
						.append(esc(slug(p.first, p.last))).append("\">").append(esc(p.first + " " + p.last))
						.append("</a></td><td>").append(esc(p.injury)).append("</td><td>").append(esc(p.status))
						.append("</td><td>").append(esc(p.note)).append("</td></tr>\n");
			}
		}
		return page(ex, html.append("</table></body></html>\n"));
	}

	/** /<First>-<Last>/: a search result card linking to the player by his headshot id. */
	boolean search(HttpExchange ex, URI uri) throws IOException {
		String name = uri.getPath().replaceAll("^/+|/+$", "").toLowerCase(Locale.US);
		Player p = byName.get(name);
		if (p == null) {
			return false;
		}
		StringBuilder html = new StringBuilder("<html><body><div class=\"card-info\"><a href=\"http://espn.go.com/nfl/player?id=")
				.append(p.espnId).append("\">").append(esc(p.first + " " + p.last)).append("</a></div></body></html>\n");
		return page(ex, html);
	}

	/** /combiner/i?img=/i/headshots/nfl/players/full/<id>.png: a 64x64 PNG of one colour made from the id. */
	boolean headshot(HttpExchange ex, URI uri) throws IOException {
		String img = uri.getQuery() == null ? "" : uri.getQuery();
		String prefix = "img=/i/headshots/nfl/players/full/";
		if (!uri.getPath().equals("/combiner/i") || !img.startsWith(prefix) || !img.endsWith(".png")) {
			return false;
		}
		String espnId = img.substring(prefix.length(), img.length() - 4);
		if (!byEspnId.containsKey(espnId)) {
			return false;
		}
		int rgb = (espnId.hashCode() * 0x9E3779B1) & 0x7F7F7F | 0x404040;
		StandInServer.reply(ex, 200, "image/png", png(64, rgb));
		return true;
	}

	private static boolean page(HttpExchange ex, StringBuilder html) throws IOException {
		StandInServer.reply(ex, 200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
		return true;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A size x size RGB PNG filled with one colour. */
	static byte[] png(int size, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < size; y++) {
			z.write(0);	// filter: none
			for (int x = 0; x < size; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(ihdr);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[]{8, 2, 0, 0, 0});	// 8 bits, RGB, deflate, no filter, no interlace
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
