/*
 * Runs one session against a server URL: ping, subscribe to SBER quotes, rest a limit sell, print
 * the book, then send a market buy. It waits for that buy's trades, lists the sell's orders and
 * cancels the sell.
 */
package org.bitbucket.quavodor.quik.http.client;

import java.net.URL;
import java.time.Duration;
import java.time.LocalDateTime;

import org.bitbucket.quavodor.quik.http.client.rest.QUIKRestClient;
import org.bitbucket.quavodor.trade.market.*;

/** Пример: аргумент -- URL сервера QUIK */
public final class Example {

	public static void main(String[] args) throws Exception {
		// The 5 s timeout bounds each HTTP call and the whole waitTrades wait.
		final QUIKClient quik = new QUIKRestClient(new URL(args[0]), Duration.ofSeconds(5));
		final Instrument sber = new Instrument("TQBR", "SBER");
		System.out.println("ping: " + quik.ping());

		quik.subscribeQuotes(sber);
		final Order sell = quik.placeOrder(order(OrderType.LIMIT, sber, Side.SELL, 10, new Price("250.5")));
		System.out.println("book: " + quik.getOrderBook(sber));

		// since is taken before the buy, so waitTrades keeps every trade of that buy.
		final LocalDateTime since = LocalDateTime.now();
		final Order buy = quik.placeOrder(order(OrderType.MARKET, sber, Side.BUY, 3, null));
		System.out.println("buy trades: " + quik.waitTrades(buy, since));
		// Orders are listed by transId, so every order of the sell's transaction is printed.
		for (Order order : quik.getOrders(sell.transId()).list()) {
			System.out.println("sell order " + order.number() + ": " + order.status());
		}

		quik.cancelOrder(sell);
	}

	/**
	 * Builds anonymous OrderProps with a fixed account and client code. QUIKClientTest uses it
	 * too.
	 */
	static OrderProps order(OrderType type, Instrument instrument, Side side, int quantity, Price price) {
		return new OrderProps() {
			@Override
			public OrderType type() { return type; }
			@Override
			public Instrument instrument() { return instrument; }
			@Override
			public Side side() { return side; }
			@Override
			public int quantity() { return quantity; }
			@Override
			public Price price() { return price; }
			@Override
			public String account() { return "L01-00000F00"; }
			@Override
			public String clientCode() { return "CLIENT"; }
		};
	}

}
