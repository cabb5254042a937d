/*
 * Stand-in for the app's draft server (host draftsync-server.example, the URLs in
 * online.CommonUtilities). It keeps, in memory, the drafts, teams, table rows and files it is sent,
 * answers "registered" for a draft name it holds, and pushes through the push-service stand-in
 * (GcmServiceStandIn) to the devices registered for a draft: the register result, and update_team
 * when a team changes. start() registers it with StandInServer, whose proxy setting points the app's
 * http:// requests at this machine.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DraftServerStandIn implements StandInServer.Host {

	public static final String HOST = "draftsync-server.example";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset BYTES = Charset.forName("ISO-8859-1");
	private static DraftServerStandIn running;

	/** One draft as the server keeps it. */
	public static class Draft {
		public final String name;
		public final String pass;
		public final Set<String> devices = new LinkedHashSet<String>();
		/** table name -> row _id -> column -> value */
		public final Map<String, Map<Integer, Map<String, String>>> tables = new HashMap<String, Map<Integer, Map<String, String>>>();
		/** "<type>/<file name>" -> contents */
		public final Map<String, byte[]> files = new TreeMap<String, byte[]>();

		Draft(String name, String pass) {
			this.name = name;
			this.pass = pass;
		}

		public Map<String, String> row(String table, int id) {
			Map<Integer, Map<String, String>> rows = tables.get(table);
			if (rows == null) {
				rows = new TreeMap<Integer, Map<String, String>>();
				tables.put(table, rows);
			}
			Map<String, String> row = rows.get(id);
			if (row == null) {
				row = new LinkedHashMap<String, String>();
				row.put("_id", String.valueOf(id));
				rows.put(id, row);
			}
			return row;
		}
	}

	private final Map<String, Draft> drafts = new HashMap<String, Draft>();

	/** Starts the server once and registers it for its host with StandInServer. */
	public static synchronized DraftServerStandIn start() throws IOException {
		if (running == null) {
			running = new DraftServerStandIn();
			StandInServer.start().register(HOST, running);
		}
		return running;
	}

	public synchronized Draft draft(String name) {
		return drafts.get(name);
	}

	/** Sends a message to every device registered for the draft; returns how many got it. */
	public synchronized int push(String draftName, Map<String, String> data) {
		Draft draft = drafts.get(draftName);
		int sent = 0;
		if (draft != null) {
			for (String device : draft.devices) {
				if (GcmServiceStandIn.send(device, data)) {
					sent++;
				}
			}
		}
		return sent;
	}

	@Override
	public synchronized boolean handle(HttpExchange exchange, URI uri) throws IOException {
		String path = uri.getPath();
		if (!"POST".equals(exchange.getRequestMethod()) || !path.startsWith("/draftsync/")) {
			return false;
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readBytes(exchange.getRequestBody());
		Map<String, String> params = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
		} else {
			parseForm(new String(body, UTF8), params);
		}
		String reply;
		if (path.equals("/draftsync/ds_db_register.php")) {
			reply = register(params, files);
		} else if (path.equals("/draftsync/ds_db_write_team.php")) {
			reply = writeTeam(params);
		} else if (path.equals("/draftsync/ds_db_write_data_by_id.php")) {
			reply = writeData(params);
		} else {
			return false;
		}
		StandInServer.reply(exchange, reply.equals("denied") ? 403 : 200, "text/plain", reply.getBytes(UTF8));
		return true;
	}

	private String register(Map<String, String> params, Map<String, byte[]> files) {
		String name = params.get("draft");
		Draft draft = drafts.get(name);
		String purpose = params.get("purpose");
		if ("check".equals(purpose)) {
			return draft != null ? "registered" : "available";
		}
		if ("upload".equals(purpose)) {
			if (draft == null) {
				return "denied";
			}
			for (byte[] file : files.values()) {
				String fileName = params.get("name");
				draft.files.put(params.get("type") + "/" + ("db".equals(params.get("type")) ? fileName : fileName + ".jpg"), file);
			}
			return "ok";
		}
		if ("register".equals(purpose) && name != null) {
			String gcmId = params.get("gcm_id");
			if (draft != null && !String.valueOf(draft.pass).equals(String.valueOf(params.get("pass")))) {
				sendTo(gcmId, message("purpose", "register", "result", "exists", "draft", name));
				return "registered";
			}
			if (draft == null) {
				draft = new Draft(name, params.get("pass"));
				drafts.put(name, draft);
			}
			if (gcmId != null && gcmId.length() > 0) {
				draft.devices.add(gcmId);
			}
			sendTo(gcmId, message("purpose", "register", "result", "ok", "draft", name));
			return "ok";
		}
		return "denied";
	}

	private String writeTeam(Map<String, String> params) {
		Draft draft = authorized(params);
		if (draft == null) {
			return "denied";
		}
		int id = Integer.parseInt(params.get("_id"));
		boolean known = draft.tables.containsKey("teams") && draft.tables.get("teams").containsKey(id);
		Map<String, String> team = draft.row("teams", id);
		Map<String, String> before = new HashMap<String, String>(team);
		for (String column : new String[] {"team_name", "team_owner", "pick", "commish", "logo"}) {
			if (params.containsKey(column)) {
				team.put(column, params.get(column));
			}
		}
		if ("update".equals(params.get("purpose")) || (known && !before.equals(team))) {
			push(draft.name, message("purpose", "update_team", "draft", draft.name, "_id", String.valueOf(id),
					"team_name", String.valueOf(team.get("team_name")), "team_owner", String.valueOf(team.get("team_owner")),
					"logo", String.valueOf(team.get("logo"))));
		}
		return "ok";
	}

	private String writeData(Map<String, String> params) {
		Draft draft = authorized(params);
		if (draft == null || params.get("table") == null || params.get("column") == null) {
			return "denied";
		}
		String value = params.get("value");
		draft.row(params.get("table"), Integer.parseInt(params.get("_id"))).put(params.get("column"), value);
		if ("teams".equals(params.get("table")) && "gcm_id".equals(params.get("column")) && value != null && value.length() > 0) {
			draft.devices.add(value);
		}
		return "ok";
	}

	private Draft authorized(Map<String, String> params) {
		Draft draft = drafts.get(params.get("draft"));
		return draft != null && String.valueOf(draft.pass).equals(String.valueOf(params.get("pass"))) ? draft : null;
	}

	private static void sendTo(String gcmId, Map<String, String> data) {
		if (gcmId != null && gcmId.length() > 0) {
			GcmServiceStandIn.send(gcmId, data);
		}
	}

	private static Map<String, String> message(String... keysAndValues) {
		Map<String, String> data = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			data.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return data;
	}

	private static void parseForm(String body, Map<String, String> params) throws IOException {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		String text = new String(body, BYTES);
		for (String part : text.split("--" + boundary)) {
			int headersEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String content = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (part.substring(0, headersEnd).contains("filename=\"")) {
				files.put(name, content.getBytes(BYTES));
			} else {
				params.put(name, new String(content.getBytes(BYTES), UTF8));
			}
		}
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
