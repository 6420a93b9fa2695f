/*
 * Stand-in for the app's own web backend (WebService.FOLLOWAPP_BASE_URL) and for Instagram's API,
 * which can't be had here: one small HTTP server on 127.0.0.1 with its data in memory.
 *   POST /backend                 the backend: form field action, replies {"result":"SUCCEED",...}
 *   POST /oauth/access_token      Instagram sign-in (client id, secret, redirect URI, account name)
 *   GET  /v1/users/self/media/recent, GET /v1/users/ID/, POST /v1/users/ID/relationship
 *   GET  /img/NAME.png            the pictures, small solid PNGs
 * Tests start it in-process; `java standin.StandInServer [port]` runs it on its own.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class StandInServer {
	public static final String CLIENT_ID = "standin-client";
	public static final String CLIENT_SECRET = "standin-secret";
	public static final String REDIRECT_URI = "http://127.0.0.1/instagram-redirect";
	public static final int START_COINS = 100;

	/** Thrown to answer FAILED (backend) or meta code 400 (Instagram) with its message. */
	static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	public static class User {
		public String id, name, deviceToken = "";
		public int coins = START_COINS;
		public boolean active = true;
		public final Set<String> followed = new LinkedHashSet<String>();
	}

	public static class Account {
		public String name, bio;
		public int posts;
		public final Set<String> follows = new LinkedHashSet<String>(), followers = new LinkedHashSet<String>();
	}

	private final HttpServer server;
	private final String base;

	/** While set, the backend answers 503, as a backend that can't be reached. */
	public boolean down;
	public JSONArray settings;
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final List<JSONObject> items = new ArrayList<JSONObject>(), packs = new ArrayList<JSONObject>(),
			orders = new ArrayList<JSONObject>();
	private final Set<String> transactions = new LinkedHashSet<String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private int nextUserId, nextToken;

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> handle(exchange));
		reset();
		server.start();
	}

	public static void main(String[] args) throws IOException {
		StandInServer standIn = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend: -Dfollowapp.url=" + standIn.backendUrl());
		System.out.println("instagram: -Dinstagram.url=" + standIn.instagramUrl());
	}

	public String backendUrl() {
		return base + "/backend";
	}

	public String instagramUrl() {
		return base;
	}

	/** Back to the seed data. */
	public synchronized void reset() {
		try {
			users.clear();
			accounts.clear();
			items.clear();
			packs.clear();
			orders.clear();
			transactions.clear();
			tokens.clear();
			down = false;
			settings = new JSONArray().put(setting("1", "android")).put(setting("2", "ios"));
			String[][] seed = { { "anna", "Photographer" }, { "ben", "Runner" }, { "carla", "Cook" },
					{ "dan", "Travels a lot" }, { "mallory", "Blocked here" } };
			for (String[] row : seed) {
				account(row[0]).bio = row[1];
				accounts.get(row[0]).posts = 3;
				signin(row[0], "");
			}
			users.get(String.valueOf(nextUserId)).active = false;
			String[] itemRows = { "1,followers,10,20,android,Y", "2,followers,50,80,android,Y", "3,likes,10,10,android,Y",
					"4,likes,50,40,android,Y", "5,followers,500,700,android,N", "6,followers,10,20,ios,Y" };
			for (String row : itemRows) {
				String[] f = row.split(",");
				items.add(new JSONObject().put("itemid", f[0]).put("item_type", f[1]).put("item_count", f[2])
						.put("item_coins", Integer.parseInt(f[3])).put("device_type", f[4]).put("active", f[5])
						.put("version", 1).put("title", f[2] + " " + f[1]).put("created", "2026-01-01"));
			}
			String[] packRows = { "1,Small Pack,100,0.99,android", "2,Big Pack,500,3.99,android", "3,Small Pack,100,0.99,ios" };
			for (String row : packRows) {
				String[] f = row.split(",");
				packs.add(new JSONObject().put("inappid", f[0]).put("inapp_name_ios", f[1]).put("coins", Integer.parseInt(f[2]))
						.put("price", Double.parseDouble(f[3])).put("device_type", f[4])
						.put("inapp_code_android", "coins_" + f[2] + "_" + f[0]).put("inapp_code_ios", "ios.coins_" + f[2]));
			}
			for (String name : new String[] { "anna", "ben", "carla" }) {
				orders.add(new JSONObject().put("userid", user(name).id).put("itemid", "1").put("item_type", "followers")
						.put("postid", name).put("left", 10));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject setting(String id, String type) throws Exception {
		JSONObject setting = new JSONObject().put("setting_id", id).put("type", type).put("current_version", 3)
				.put("update_box", "Y").put("redirect_url", "").put("snap_trap", "N").put("snap_trap_url", "")
				.put("snap_trap_image_url", "").put("follow_userid", "").put("google_license_key", "STANDIN_LICENSE_KEY");
		for (String flag : new String[] { "freecoins_popup", "even_more_coins", "daily_free_coins", "get_more_likes",
				"enable_share", "get_more_followers", "explore", "buy_coins", "add_bonus_coins" }) {
			setting.put(flag, "Y");
		}
		return setting;
	}

	public synchronized User user(String name) {
		for (User user : users.values()) {
			if (user.name.equals(name)) return user;
		}
		return null;
	}

	private User userById(String id) throws Refused {
		User user = users.get(id);
		if (user == null) throw new Refused("Unknown user");
		return user;
	}

	private Account account(String name) {
		Account account = accounts.get(name);
		if (account == null) {
			account = new Account();
			account.name = name;
			account.bio = "";
			account.posts = 2;
			accounts.put(name, account);
		}
		return account;
	}

	public synchronized User signin(String name, String deviceToken) {
		User user = user(name);
		if (user == null) {
			user = new User();
			user.id = String.valueOf(++nextUserId);
			user.name = name;
			users.put(user.id, user);
		}
		user.deviceToken = deviceToken;
		return user;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
				Color color = new Color(path.hashCode() & 0xffffff);
				for (int x = 0; x < 16; x++) {
					for (int y = 0; y < 16; y++) image.setRGB(x, y, color.getRGB());
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				send(exchange, 200, "image/png", png.toByteArray());
			} else if (path.equals("/backend") && down) {
				send(exchange, 503, "text/plain", "Service Unavailable".getBytes("UTF-8"));
			} else if (path.equals("/backend")) {
				Map<String, String> form = form(exchange);
				String action = form.get("action");
				JSONObject reply;
				try {
					reply = new JSONObject().put("result", "SUCCEED").put("action", action).put("values", backend(action, form));
				} catch (Refused r) {
					reply = new JSONObject().put("result", "FAILED").put("message", r.getMessage());
				}
				send(exchange, 200, "application/json", reply.toString().getBytes("UTF-8"));
			} else {
				try {
					send(exchange, 200, "application/json", instagram(exchange.getRequestMethod(), path, form(exchange)).toString().getBytes("UTF-8"));
				} catch (Refused r) {
					// Every refusal gets the type APIException, while Instagram gives a bad access
					// token the type OAuthAccessTokenException.
					JSONObject meta = new JSONObject().put("code", 400).put("error_type", "APIException").put("error_message", r.getMessage());
					JSONObject reply = path.startsWith("/oauth/") ? meta : new JSONObject().put("meta", meta);
					send(exchange, 400, "application/json", reply.toString().getBytes("UTF-8"));
				}
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private JSONObject backend(String action, Map<String, String> f) throws Exception {
		JSONObject values = new JSONObject();
		if ("getCurrentVersion".equals(action)) {
			values.put("settings", settings);
		} else if ("signin".equals(action)) {
			if (f.get("username") == null || f.get("username").isEmpty()) throw new Refused("No user name");
			User user = signin(f.get("username"), f.get("device_token"));
			values.put("user", new JSONObject().put("userid", user.id).put("coins", user.coins)
					.put("is_active", user.active ? "Y" : "N").put("is_followed", user.followed.isEmpty() ? "N" : "Y"));
		} else if ("getMyCoins".equals(action)) {
			User user = userById(f.get("userid"));
			values.put("coins", user.coins).put("is_active", user.active ? "Y" : "N");
		} else if ("getItems".equals(action)) {
			JSONArray list = new JSONArray();
			for (JSONObject item : items) {
				if (item.getString("active").equals("Y") && item.getString("device_type").equals(f.get("device_type"))) list.put(item);
			}
			values.put("items", list);
		} else if ("getPurchasePoints".equals(action)) {
			JSONArray list = new JSONArray();
			for (JSONObject pack : packs) {
				if (pack.getString("device_type").equals(f.get("device_type"))) list.put(pack);
			}
			values.put("purchase_points", list);
		} else if ("executeOrder".equals(action)) {
			User user = userById(f.get("userid"));
			JSONObject item = find(items, "itemid", f.get("itemid"), "Unknown item");
			if (user.coins < item.getInt("item_coins")) throw new Refused("Not enough coins");
			user.coins -= item.getInt("item_coins");
			orders.add(new JSONObject().put("userid", user.id).put("itemid", f.get("itemid")).put("postid", f.get("postid"))
					.put("item_type", item.getString("item_type")).put("left", item.getInt("item_count")));
		} else if ("setPurchasedCoins".equals(action)) {
			User user = userById(f.get("userid"));
			JSONObject pack = find(packs, "inapp_code_" + f.get("type"), f.get("inapp_code"), "Unknown coin pack");
			if (!transactions.add(f.get("transcationid"))) throw new Refused("This purchase was credited already");
			user.coins += pack.getInt("coins");
		} else if ("getInstagramAPI".equals(action)) {
			values.put("instagram_info", new JSONObject().put("clientID", CLIENT_ID).put("clientSecret", CLIENT_SECRET)
					.put("redirectURI", REDIRECT_URI));
		} else if ("getfollow5".equals(action)) {
			User user = userById(f.get("userid"));
			Set<String> open = new LinkedHashSet<String>();
			for (JSONObject order : orders) {
				String followId = order.getString("postid");
				if (order.getString("item_type").equals("followers") && order.getInt("left") > 0
						&& !followId.equals(user.name) && !user.followed.contains(followId) && open.size() < 5) open.add(followId);
			}
			JSONArray list = new JSONArray();
			for (String followId : open) list.put(new JSONObject().put("followid", followId));
			values.put("list", list);
		} else if ("follow5".equals(action)) {
			User user = userById(f.get("userid"));
			String followId = f.get("followid");
			if (!user.followed.add(followId)) throw new Refused("You have followed this account already");
			user.coins += 5;
			for (JSONObject order : orders) {
				if (order.getString("postid").equals(followId) && order.getInt("left") > 0) {
					order.put("left", order.getInt("left") - 1);
					break;
				}
			}
		} else if ("setPurchasedFromAdvert".equals(action)) {
			User user = user(f.get("username"));
			if (user == null) throw new Refused("Unknown user");
			user.coins += Integer.parseInt(f.get("rewards"));
		} else {
			throw new Refused("Unknown action");
		}
		return values;
	}

	private static JSONObject find(List<JSONObject> list, String key, String value, String refusal) throws Refused {
		for (JSONObject object : list) {
			if (object.optString(key).equals(value)) return object;
		}
		throw new Refused(refusal);
	}

	private JSONObject instagram(String method, String path, Map<String, String> f) throws Exception {
		if (path.equals("/oauth/access_token")) {
			if (!CLIENT_ID.equals(f.get("client_id")) || !CLIENT_SECRET.equals(f.get("client_secret"))
					|| !REDIRECT_URI.equals(f.get("redirect_uri"))) throw new Refused("Invalid client");
			// Instagram's token endpoint exchanges the code from its login page, but this one
			// takes the account name. It also creates an account for any new name, so any
			// non-blank name signs in.
			String name = f.get("username") == null ? "" : f.get("username").trim();
			if (name.isEmpty()) throw new Refused("Enter your Instagram account name");
			Account account = account(name);
			// Tokens live only in the tokens map, so reset() or a restart makes every issued token
			// invalid, unlike Instagram's tokens.
			String token = "token-" + (++nextToken) + "-" + name;
			tokens.put(token, name);
			// The id is the account name, where Instagram gives a numeric id, and the /v1/users/ID
			// paths below look accounts up by that name.
			return new JSONObject().put("access_token", token).put("user", new JSONObject().put("id", name)
					.put("username", name).put("full_name", name).put("profile_picture", picture(name)));
		}
		Account me = accounts.get(tokens.get(f.get("access_token")));
		if (me == null) throw new Refused("The access_token provided is invalid.");
		String[] parts = path.split("/");
		if (parts.length < 4 || !parts[1].equals("v1") || !parts[2].equals("users")) throw new Refused("Unknown path");
		Account account = parts[3].equals("self") ? me : accounts.get(parts[3]);
		if (account == null) throw new Refused("This user does not exist");
		Object data;
		// Paging parameters such as count and max_id are ignored, and unlike Instagram's reply
		// this one has no pagination object.
		if (path.endsWith("/media/recent") && method.equals("GET")) {
			JSONArray posts = new JSONArray();
			for (int i = 1; i <= account.posts; i++) {
				// Each post carries only a link and a thumbnail URL. Instagram's media objects
				// also give low_resolution and standard_resolution images, an id, a caption and
				// like and comment counts.
				posts.put(new JSONObject().put("link", base + "/p/" + account.name + "-" + i).put("images",
						new JSONObject().put("thumbnail", new JSONObject().put("url", picture(account.name + "-" + i)))));
			}
			data = posts;
		} else if (path.endsWith("/relationship") && method.equals("POST")) {
			// Only follow is accepted, while Instagram's relationship endpoint also takes
			// unfollow, approve and ignore.
			if (!"follow".equals(f.get("action"))) throw new Refused("Unknown relationship action");
			me.follows.add(account.name);
			account.followers.add(me.name);
			data = new JSONObject().put("outgoing_status", "follows");
		} else if (parts.length == 4 && method.equals("GET")) {
			// The profile has only id, username, bio, picture and counts, while Instagram's user
			// object also carries full_name and website.
			data = new JSONObject().put("id", account.name).put("username", account.name).put("bio", account.bio)
					.put("profile_picture", picture(account.name)).put("counts", new JSONObject()
							.put("follows", account.follows.size()).put("followed_by", account.followers.size()).put("media", account.posts));
		} else {
			throw new Refused("Unknown path");
		}
		return new JSONObject().put("meta", new JSONObject().put("code", 200)).put("data", data);
	}

	private String picture(String name) {
		return base + "/img/" + name + ".png";
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		Map<String, String> form = new HashMap<String, String>();
		for (String text : new String[] { query, body }) {
			if (text == null || text.isEmpty()) continue;
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0) continue;
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
