/*
 * Stand-in for the game's server, which is not rebuilt here: a plain TCP server on loopback that
 * speaks the app's frame (the app's own TCPSendData and TCPReceiveData) and answers every request
 * from its in-memory accounts, offers and coupons, which load from a seed file (see README).
 */
package gameserver;

import com.bririvan.game.GameDefine;
import com.bririvan.util.APPInfo;
import com.bririvan.util.TCPReceiveData;
import com.bririvan.util.TCPSendData;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameServer implements Runnable {

	/** The fourteen profile fields of select 1, in the app's order. */
	private static final String[] INFO = { "nick", "myapp", "bonus", "coin", "joingame", "mission", "mission1",
			"mission2", "mission3", "mission4", "mission5", "serverDate", "recommendId", "recommendNick" };
	private static final String[] OFFER = { "id", "category", "cost", "title", "icon", "package", "detail" };
	/** Mission code each update sub-command moves to; null leaves it as it is. */
	private static final String[] MOVES = { null, null, GameDefine.MISSION2, GameDefine.MISSION3,
			GameDefine.MISSION4, GameDefine.MISSION5, null, GameDefine.MISSIONFAIL, GameDefine.MISSIONCOM };
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	private final ServerSocket socket;
	private final List<Map<String, String>> accounts = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> offers = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> coupons = new ArrayList<Map<String, String>>();
	private int nextIdx = 1;

	/** Listens on loopback at port (0: any free port) and answers in a thread of its own. */
	public GameServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this, "game-server");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() throws IOException {
		socket.close();
	}

	/**
	 * Replaces the state with the seed's lines: "kind|key=value|key=value", kind being account,
	 * offer or coupon; blank lines and lines starting with # are skipped.
	 */
	public synchronized void load(List<String> lines) {
		accounts.clear();
		offers.clear();
		coupons.clear();
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] parts = line.split("\\|");
			Map<String, String> record = new HashMap<String, String>();
			for (int i = 1; i < parts.length; i++) {
				String[] pair = parts[i].split("=", 2);
				record.put(pair[0].trim(), pair.length > 1 ? pair[1].trim() : "");
			}
			if (parts[0].equals("account"))
				addAccount(record);
			else if (parts[0].equals("offer"))
				offers.add(record);
			else if (parts[0].equals("coupon"))
				coupons.add(record);
		}
	}

	/** The account with this login id, or null; a live view of the server's state. */
	public synchronized Map<String, String> account(String id) {
		return find("id", id);
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				DataInputStream in = new DataInputStream(client.getInputStream());
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				client.getOutputStream().write(answer(new TCPReceiveData(payload)).getSendData());
			} catch (IOException | RuntimeException e) {
				// a closed socket ends the loop; a broken request gets no answer
			}
		}
	}

	synchronized TCPSendData answer(TCPReceiveData request) {
		TCPSendData reply = new TCPSendData();
		reply.setMainCmd(request.getMainCmd());
		reply.setSubCmd(request.getSubCmd());
		reply.setResultCmd(APPInfo.RETURN_SUCCESS);
		List<String> args = request.getReceiveArray1Data() == null ? new ArrayList<String>()
				: request.getReceiveArray1Data();
		int command = request.getMainCmd() * 10 + request.getSubCmd();

		if (command == 12) {
			reply.setReceiveArray2Data(rows(list(socket.getInetAddress().getHostAddress(), "" + getPort())));
			return reply;
		}
		if (command == 15) {
			Map<String, String> user = find("id", args.get(0));
			if (user == null || !user.get("pw").equals(args.get(1)))
				return fail(reply, "The ID or the password is wrong.");
			user.put("certi", UUID.randomUUID().toString());
			reply.setReceiveArray1Data(list(user.get("idx"), user.get("certi")));
			return reply;
		}
		if (command == 16) {
			if (find("id", args.get(0)) != null)
				return fail(reply, "The ID " + args.get(0) + " is taken.");
			Map<String, String> user = new HashMap<String, String>();
			user.put("id", args.get(0));
			user.put("pw", args.get(1));
			user.put("nick", args.get(2));
			user.put("deviceId", args.get(3));
			addAccount(user);
			user.put("certi", UUID.randomUUID().toString());
			reply.setReceiveArray1Data(list(user.get("idx"), user.get("certi")));
			return reply;
		}

		Map<String, String> user = args.size() < 2 ? null : find("idx", args.get(0));
		if (user == null || !args.get(1).equals(user.get("certi"))) {
			reply.setResultCmd(APPInfo.CERTI_FAIL);
			return reply;
		}
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		switch (command) {
		case 21:
			reply.setReceiveArray1Data(info(user));
			break;
		case 23:
			reply.setReceiveArray1Data(info(user));
			ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
			for (Map<String, String> offer : offers)
				rows.add(fields(offer, OFFER));
			reply.setReceiveArray2Data(rows);
			break;
		case 24:
			ArrayList<ArrayList<String>> mine = new ArrayList<ArrayList<String>>();
			for (Map<String, String> coupon : coupons)
				if (user.get("id").equals(coupon.get("id")))
					mine.add(list(user.get("nick"), coupon.get("title"), coupon.get("state"), coupon.get("date")));
			reply.setReceiveArray2Data(mine);
			break;
		case 25:
			reply.setResultData(user.get("friends"));
			break;
		case 26:
			String start = user.get("start");
			reply.setReceiveArray2Data(rows(times(user, "recommend"), times(user, "saved")));
			reply.setReceiveArray1Data(list(today, LocalDate.parse(start, DateTimeFormatter.BASIC_ISO_DATE)
					.plusDays(7).format(DateTimeFormatter.BASIC_ISO_DATE)));
			break;
		case 27:
			reply.setResultData(user.get("cards"));
			break;
		case 32:
			user.put("myapp", "" + (Integer.parseInt(user.get("myapp")) + Integer.parseInt(args.get(2))));
			user.put("saved", (user.get("saved") + "," + LocalDateTime.now().format(TIME)).replaceFirst("^,", ""));
			break;
		case 33:
			accounts.remove(user);
			break;
		default:
			if (request.getMainCmd() != 4 || request.getSubCmd() < 2 || request.getSubCmd() > 8)
				return fail(reply, "Unknown request " + request.getMainCmd() + "/" + request.getSubCmd());
			if (MOVES[request.getSubCmd()] != null)
				user.put("mission", MOVES[request.getSubCmd()]);
			if (request.getSubCmd() == 4)
				user.put("start", today);
			if (request.getSubCmd() == 5) {
				user.put("mission5", user.get("cards"));
				reply.setResultData(user.get("cards"));
			}
			if (request.getSubCmd() == 8 && !hasCoupon(user))
				coupons.add(new HashMap<String, String>(
						Map.of("id", user.get("id"), "title", "", "state", "0", "date", today)));
		}
		return reply;
	}

	private void addAccount(Map<String, String> user) {
		String[] defaults = { "idx", "" + nextIdx++, "certi", "", "myapp", "0", "bonus", "0", "coin", "0",
				"joingame", "0", "mission", GameDefine.MISSION1, "mission1", "0", "mission2", "0", "mission3", "0", "mission4", "0",
				"mission5", "0", "recommendId", "0", "recommendNick", "", "friends", "0", "cards", "0123456789",
				"start", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), "recommend", "", "saved", "" };
		for (int i = 0; i < defaults.length; i += 2)
			user.putIfAbsent(defaults[i], defaults[i + 1]);
		accounts.add(user);
	}

	private boolean hasCoupon(Map<String, String> user) {
		for (Map<String, String> coupon : coupons)
			if (user.get("id").equals(coupon.get("id")))
				return true;
		return false;
	}

	private Map<String, String> find(String key, String value) {
		for (Map<String, String> user : accounts)
			if (user.get(key).equals(value))
				return user;
		return null;
	}

	private ArrayList<String> info(Map<String, String> user) {
		user.put("serverDate", LocalDateTime.now().format(TIME));
		return fields(user, INFO);
	}

	private static ArrayList<String> fields(Map<String, String> record, String[] keys) {
		ArrayList<String> values = new ArrayList<String>();
		for (String key : keys)
			values.add(record.containsKey(key) ? record.get(key) : "");
		return values;
	}

	private static ArrayList<String> times(Map<String, String> user, String key) {
		return user.get(key).isEmpty() ? new ArrayList<String>() : list(user.get(key).split(","));
	}

	private static TCPSendData fail(TCPSendData reply, String message) {
		reply.setResultCmd(APPInfo.RETURN_FAIL);
		reply.setResultData(message);
		return reply;
	}

	private static ArrayList<String> list(String... values) {
		return new ArrayList<String>(Arrays.asList(values));
	}

	@SafeVarargs
	private static ArrayList<ArrayList<String>> rows(ArrayList<String>... rows) {
		return new ArrayList<ArrayList<String>>(Arrays.asList(rows));
	}
}
