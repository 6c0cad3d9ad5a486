// Замена (stand-in) QUIK, его HTTP-сервера и рынка: отвечает по shared/PROTOCOL.md, состояние в памяти.
// Запуск: java stubs/quik/QUIKServer.java 8080
package quik;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class QUIKServer {

	/** Заявка (лимитированная, если есть цена) или стоп-заявка */
	private final class Entry {
		final String num = String.valueOf(++seq), transId, cls, sec;
		final boolean buy;
		final BigDecimal price;
		String status = "ACTIVE", kind;
		int qty;
		BigDecimal stopPrice;
		Entry linked;

		Entry(String transId, String cls, String sec, boolean buy, int qty, BigDecimal price) {
			if (qty < 1) { throw new IllegalArgumentException("quantity must be at least 1"); }
			this.transId = transId; this.cls = cls; this.sec = sec; this.buy = buy; this.qty = qty; this.price = price;
		}

		boolean active() { return status.equals("ACTIVE"); }

		@Override
		public String toString() {
			return String.format("{\"order_num\":\"%s\",\"trans_id\":\"%s\",\"class_code\":\"%s\",\"sec_code\":\"%s\",\"status\":\"%s\"}", num, transId, cls, sec, status);
		}
	}

	private final List<Entry> orders = new ArrayList<>(), stops = new ArrayList<>();
	private final Map<String, List<String>> tradesByTransId = new HashMap<>();
	private final List<String> subscribed = new ArrayList<>();
	private final Map<String, BigDecimal> lastPrice = new HashMap<>();
	/** Сработавшие стоп-заявки ждут, пока сведётся текущая заявка */
	private final ArrayDeque<Entry> fired = new ArrayDeque<>();
	private int seq;

	/** Порт 0 -- любой свободный */
	public static HttpServer start(int port) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new QUIKServer()::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("QUIK stand-in: http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		final Map<String, String> query = Stream.of(String.valueOf(exchange.getRequestURI().getQuery()).split("&"))
				.map(pair -> pair.split("=", 2)).collect(Collectors.toMap(kv -> kv[0], kv -> kv.length > 1 ? kv[1] : ""));
		int code = 200;
		String body;
		try {
			body = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), query);
			checkStops();
			fire();
		} catch (RuntimeException ex) {
			code = 400;
			body = ex.toString();
		}
		exchange.sendResponseHeaders(code, 0);
		exchange.getResponseBody().write(body.getBytes("UTF-8"));
		exchange.close();
	}

	private String answer(String request, Map<String, String> q) {
		final String cls = q.get("class"), sec = q.get("security");
		final boolean buy = "BUY".equals(q.get("operation"));
		switch (request) {
			case "GET /ping":
				return "pong";
			case "POST /subscribe/quotes":
				subscribed.add(cls + ":" + sec);
				return "";
			case "GET /order-book":
				return "{\"bid\":" + levels(cls, sec, true) + ",\"offer\":" + levels(cls, sec, false) + "}";
			case "GET /trades":
				return json(tradesByTransId.getOrDefault(q.get("trans_id"), List.of()).stream());
			case "PUT /order":
				return put(place(String.valueOf(++seq), cls, sec, buy, Integer.parseInt(q.get("quantity")), "LIMIT".equals(q.get("type")) ? decimal(q.get("price")) : null));
			case "GET /order":
				return find(orders, q.get("num"));
			case "GET /orders":
				return json(orders.stream().filter(o -> o.transId.equals(q.get("trans_id"))).map(Entry::toString));
			case "DELETE /order":
				return cancel(orders, q.get("order_key"));
			case "PUT /stop-order": {
				final Entry stop = new Entry(String.valueOf(++seq), cls, sec, buy, Integer.parseInt(q.get("quantity")), decimal(q.get("price")));
				stop.kind = q.get("stop_order_kind");
				stop.stopPrice = new BigDecimal(q.get("stop_price"));
				stops.add(stop);
				if ("STOP_WITH_LINKED_ORDER".equals(stop.kind)) {
					stop.linked = place(stop.transId, cls, sec, buy, stop.qty, decimal(q.get("linked_order_price")));
				}
				return put(stop);
			}
			case "GET /stop-order":
				return find(stops, q.get("num"));
			case "DELETE /stop-order":
				return cancel(stops, q.get("stop_order_key"));
			default:
				throw new IllegalArgumentException("unknown request " + request);
		}
	}

	/** Сводит заявку со встречными: лучшая цена, затем более ранняя */
	private Entry place(String transId, String cls, String sec, boolean buy, int qty, BigDecimal price) {
		final Entry order = new Entry(transId, cls, sec, buy, qty, price);
		orders.add(order);
		for (Entry resting; order.qty > 0 && (resting = bestCounter(order)) != null; ) {
			final int traded = Math.min(order.qty, resting.qty);
			trade(order, resting.price, traded);
			trade(resting, resting.price, traded);
			order.qty -= traded;
			resting.qty -= traded;
			if (resting.qty == 0) { resting.status = "EXECUTED"; }
			lastPrice.put(cls + ":" + sec, resting.price);
			checkStops();
		}
		order.status = order.qty == 0 ? "EXECUTED" : price != null ? "ACTIVE" : "CANCELLED";
		return order;
	}

	private void trade(Entry order, BigDecimal price, int qty) {
		tradesByTransId.computeIfAbsent(order.transId, id -> new ArrayList<>()).add(String.format("{\"price\":\"%s\",\"quantity\":%d,\"operation\":\"%s\",\"datetime\":\"%s\"}",
				price.toPlainString(), qty, order.buy ? "BUY" : "SELL", LocalDateTime.now()));
	}

	private Entry bestCounter(Entry order) {
		return orders.stream()
				.filter(o -> o.active() && o.buy != order.buy && o.cls.equals(order.cls) && o.sec.equals(order.sec)
						&& (order.price == null || o.price.compareTo(order.price) * (order.buy ? 1 : -1) <= 0))
				.min(Comparator.comparing(o -> order.buy ? o.price : o.price.negate()))
				.orElse(null);
	}

	private void checkStops() {
		for (Entry stop : stops) {
			final BigDecimal price = lastPrice.get(stop.cls + ":" + stop.sec);
			if (stop.active() && price != null && price.compareTo(stop.stopPrice) * (stop.buy ? 1 : -1) >= 0) {
				stop.status = "EXECUTED";
				fired.add(stop);
			}
		}
	}

	private void fire() {
		for (Entry stop; (stop = fired.poll()) != null; ) {
			if ("SIMPLE_STOP".equals(stop.kind)) {
				place(stop.transId, stop.cls, stop.sec, stop.buy, stop.qty, stop.price);
			} else {
				cancel(orders, stop.linked.num);
				place(stop.transId, stop.cls, stop.sec, stop.buy, stop.qty, null);
			}
		}
	}

	private String levels(String cls, String sec, boolean buy) {
		return json(orders.stream()
				.filter(o -> subscribed.contains(cls + ":" + sec) && o.active() && o.buy == buy && o.cls.equals(cls) && o.sec.equals(sec))
				.collect(Collectors.toMap(o -> o.price, o -> o.qty, Integer::sum, () -> new TreeMap<BigDecimal, Integer>(buy ? Comparator.reverseOrder() : null)))
				.entrySet().stream().map(l -> "{\"price\":\"" + l.getKey().toPlainString() + "\",\"quantity\":" + l.getValue() + "}"));
	}

	private static String find(List<Entry> entries, String num) {
		return entries.stream().filter(e -> e.num.equals(num)).findFirst().map(Entry::toString).orElse("{\"status\":\"NOT_FOUND\"}");
	}

	private static String cancel(List<Entry> entries, String num) {
		entries.stream().filter(e -> e.num.equals(num) && e.active()).forEach(e -> e.status = "CANCELLED");
		return "";
	}

	private static String put(Entry entry) {
		return "{\"trans_id\":\"" + entry.transId + "\",\"order_num\":\"" + entry.num + "\"}";
	}

	private static String json(Stream<String> items) {
		return items.collect(Collectors.joining(",", "[", "]"));
	}

	private static BigDecimal decimal(String value) {
		return value == null ? null : new BigDecimal(value);
	}

}
