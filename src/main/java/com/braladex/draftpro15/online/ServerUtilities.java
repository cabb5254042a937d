/*
 * Builds request bodies for the draft server and sends them. The register, check, team and data
 * calls encode their fields as a URL-encoded form through post, and the two uploads build a
 * multipart body through upload. Both paths end in send, which writes the body, requires status
 * 200 and returns the reply text. post and upload turn any IOException into a log line and a null
 * reply. Fields are kept in LinkedHashMaps, so they go out in the order they are put, and a null
 * value drops its field.
 */
package com.braladex.draftpro15.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.braladex.draftpro15.core.SimpleCrypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls to the draft server. Every call is an HTTP POST to one of the URLs in CommonUtilities and
 * blocks, so callers run it off the UI thread. Failures are logged, never thrown.
 */
public final class ServerUtilities {

	private static final String TAG = CommonUtilities.TAG;
	/**
	 * Marks the parts of every multipart body; the Content-Type header built in upload names the
	 * same string so the server can split the parts.
	 */
	private static final String BOUNDARY = "----DraftSyncBoundary";

	/** Registers a draft and this device's push id; the server answers with a "register" push. */
	public static void registerDraft(Context context, String draft, String pass, String regId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("purpose", "register");
		params.put("draft", draft);
		params.put("pass", pass);
		params.put("gcm_id", regId);
		// The reply is discarded, so a failure shows only in the log.
		post(CommonUtilities.SERVER_GCM_URL, params);
	}

	/** Returns "registered" when the server already holds a draft with this name. */
	public static String checkForExisting(Context context, String draft, byte[] pass) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("purpose", "check");
		params.put("draft", draft);
		// The password bytes go out as the string SimpleCrypto.bytesToHex makes of them, while the
		// other calls take pass already as a String.
		params.put("pass", SimpleCrypto.bytesToHex(pass));
		String reply = post(CommonUtilities.SERVER_GCM_URL, params);
		// Null when the post failed; otherwise trimmed, so whitespace around the reply doesn't
		// spoil a comparison with "registered".
		return reply == null ? null : reply.trim();
	}

	public static void writeTeam(Context context, String draft, String pass, int id, String teamName, String owner, int pick, int commish, String logo) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("purpose", "write");
		params.put("draft", draft);
		params.put("pass", pass);
		params.put("_id", String.valueOf(id));
		params.put("team_name", teamName);
		params.put("team_owner", owner);
		params.put("pick", String.valueOf(pick));
		params.put("commish", String.valueOf(commish));
		// A null logo drops the field from the body rather than sending it empty.
		params.put("logo", logo);
		post(CommonUtilities.SERVER_WRITE_TEAM_URL, params);
	}

	/** Changes a team the server holds; the server pushes "update_team" to the draft's devices. */
	public static void updateTeam(Context context, String draft, String pass, int id, String teamName, String owner, String logo, String commish) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Goes to the same URL as writeTeam; the purpose field tells the two apart.
		params.put("purpose", "update");
		params.put("draft", draft);
		params.put("pass", pass);
		params.put("_id", String.valueOf(id));
		params.put("team_name", teamName);
		params.put("team_owner", owner);
		params.put("logo", logo);
		params.put("commish", commish);
		post(CommonUtilities.SERVER_WRITE_TEAM_URL, params);
	}

	/** Writes one column of one row of a server table. */
	public static void writeData(Context context, String draft, String pass, String table, int id, String column, String value) {
		// Unlike the other calls, this body has no purpose field.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("draft", draft);
		params.put("pass", pass);
		params.put("table", table);
		params.put("_id", String.valueOf(id));
		params.put("column", column);
		params.put("value", value);
		post(CommonUtilities.SERVER_WRITE_DATA_URL, params);
	}

	/** Sends a whole file (a draft's database) under the given type. */
	public static void uploadFile(String path, String draft, String type) {
		File file = new File(path);
		byte[] data;
		try {
			// The whole file is read into memory because send needs the body's length before
			// writing; readAll closes the stream. A missing or unreadable file is logged and
			// nothing is sent.
			data = readAll(new FileInputStream(file));
		} catch (IOException e) {
			Log.e(TAG, "Unable to read " + file.getName() + ": " + e);
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("purpose", "upload");
		params.put("draft", draft);
		params.put("type", type);
		params.put("name", file.getName());
		upload(CommonUtilities.SERVER_DB_URL, params, file.getName(), data);
	}

	/** Sends an image as JPEG into a folder of the draft; replace is "yes" or "no". */
	public static void uploadImage(Bitmap bm, String draft, String folder, String name, String replace) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Quality 85 of 100; the bytes are sent with .jpg appended to the name, e.g. name "logo3"
		// becomes "logo3.jpg".
		bm.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("purpose", "upload");
		params.put("draft", draft);
		params.put("type", folder);
		params.put("name", name);
		params.put("replace", replace);
		upload(CommonUtilities.SERVER_DB_URL, params, name + ".jpg", jpeg.toByteArray());
	}

	private static String post(String endpoint, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// A null value is skipped, so no "key=" pair is sent for it.
				if (param.getValue() == null) {
					continue;
				}
				// The separator goes before every pair but the first, e.g. purpose=check and
				// draft=My League become purpose=check&draft=My+League.
				if (body.length() > 0) {
					body.append('&');
				}
				// Only values are encoded; keys are fixed names written as they are.
				body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			return send(endpoint, "application/x-www-form-urlencoded;charset=UTF-8", body.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "Post to " + endpoint + " failed: " + e);
			return null;
		}
	}

	private static String upload(String endpoint, Map<String, String> params, String fileName, byte[] data) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (param.getValue() == null) {
					continue;
				}
				// Each field becomes its own part, with the value written unencoded as UTF-8 text.
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
						+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
			}
			// The file part always comes last and is named file.
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(data);
			// The closing delimiter adds -- after the boundary to end the body.
			body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return send(endpoint, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
		} catch (IOException e) {
			Log.e(TAG, "Upload of " + fileName + " to " + endpoint + " failed: " + e);
			return null;
		}
	}

	private static String send(String endpoint, String type, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Connect and read each time out after 30 seconds, which surfaces as an IOException.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", type);
			// Giving the exact length lets the body stream without buffering and sets
			// Content-Length.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			// Any status but 200, other 2xx codes included, counts as a failure.
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			// Runs on both success and failure, so the connection is always released.
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
