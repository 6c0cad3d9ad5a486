/*
 * JUnit tests of QUIKRestClient against a QUIKServer started before each test and stopped after
 * it, so no state carries over between tests. Orders come from Example.order and stops from the
 * stop helper, all on SBER. The 1 s client timeout keeps the timeout test short.
 */
package org.bitbucket.quavodor.quik.http.client;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.concurrent.TimeoutException;

import org.bitbucket.quavodor.quik.http.client.rest.QUIKRestClient;
import org.bitbucket.quavodor.trade.market.*;
import org.junit.*;

import com.sun.net.httpserver.HttpServer;

import quik.QUIKServer;
import si.mazi.rescu.HttpStatusIOException;

public class QUIKClientTest {

	private static final Instrument SBER = new Instrument("TQBR", "SBER");

	private HttpServer server;
	private QUIKClient quik;

	@Before
	public void start() throws IOException {
		// Port 0 picks a free port; the client URL uses the port actually bound.
		server = QUIKServer.start(0);
		quik = new QUIKRestClient(new URL("http://127.0.0.1:" + server.getAddress().getPort()), Duration.ofSeconds(1));
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void pingIsFalseWithoutServerAndTrueOnceItAnswers() throws IOException {
		// Restarting on the same port shows that one client recovers once the server answers.
		server.stop(0);
		assertFalse(quik.ping());
		server = QUIKServer.start(server.getAddress().getPort());
		assertTrue(quik.ping());
	}

	@Test
	public void subscribedBookSumsRestingLimitOrdersBestFirstWithoutCancelledOnes() {
		quik.subscribeQuotes(SBER);
		limit(Side.BUY, 2, "99");
		final Order cancelled = limit(Side.BUY, 1, "98");
		limit(Side.BUY, 1, "99");
		limit(Side.SELL, 1, "102");
		limit(Side.SELL, 3, "101");
		quik.cancelOrder(cancelled);
		final Order listed = quik.getOrders(cancelled.transId()).list().get(0);
		assertEquals(cancelled.number(), listed.number());
		assertEquals(OrderStatus.CANCELLED, listed.status());
		assertEquals("OrderBook[bids=[Level[price=99, quantity=3]], offers=[Level[price=101, quantity=3], Level[price=102, quantity=1]]]",
				quik.getOrderBook(SBER).toString());
	}

	@Test
	public void orderTradesAreSummedThoseBeforeSinceLeftOutAndOppositeSidesNotAdded() throws Exception {
		// The market buy of 4 takes 2 at 100, then 2 at 101: (200+202)/4 = 100.5. The later buy of
		// 1 takes the last unit at 101, the only sell trade after since.
		limit(Side.SELL, 2, "100");
		final Order sell = limit(Side.SELL, 3, "101");
		final Order buy = market(Side.BUY, 4);
		final LocalDateTime since = LocalDateTime.now();
		market(Side.BUY, 1);
		assertEquals("[BUY,qty=4,price=100.5]", quik.getTrades(buy).toString());
		assertEquals("[SELL,qty=1,price=101]", quik.waitTrades(sell, since).toString());
		// Buy and sell trades are opposite sides, so plus is expected to throw.
		assertThrows(IllegalArgumentException.class, () -> quik.getTrades(buy).plus(quik.getTrades(sell)));
	}

	@Test
	public void triggeredStopTradesAreGotAndWaitedFor() throws Exception {
		// The buy of 1 at 101 is expected to trigger the buy stop at 101. The stop's buy at 102
		// then takes the second unit at 101.
		final Stop stop = quik.placeStop(stop(StopKind.SIMPLE_STOP, Side.BUY, "101", "102"));
		assertEquals(StopStatus.ACTIVE, stop.status());
		limit(Side.SELL, 2, "101");
		final LocalDateTime since = LocalDateTime.now();
		market(Side.BUY, 1);
		assertEquals("[BUY,qty=1,price=101]", quik.waitTrades(stop, since).toString());
		assertEquals("[BUY,qty=1,price=101]", quik.getTrades(stop).toString());
	}

	@Test
	public void stopIsCancelledWithItsLinkedOrder() throws Exception {
		// The stop is no longer ACTIVE, so waitTrades returns at once with quantity 0 instead of
		// timing out.
		final Stop stop = quik.placeStop(stop(StopKind.STOP_WITH_LINKED_ORDER, Side.SELL, "90", "110"));
		quik.cancelStopWithOrders(stop);
		assertEquals(OrderStatus.CANCELLED, quik.getOrders(stop.transId()).list().get(0).status());
		assertEquals(0, quik.waitTrades(stop, LocalDateTime.MIN).quantity());
	}

	@Test
	public void refusedOrderCarriesServersReason() {
		// The server's refusal arrives as HttpStatusIOException inside UncheckedIOException, and
		// its body names the field.
		final UncheckedIOException ex = assertThrows(UncheckedIOException.class, () -> limit(Side.BUY, 0, "100"));
		assertTrue(((HttpStatusIOException) ex.getCause()).getHttpBody().contains("quantity"));
	}

	@Test(expected = TimeoutException.class)
	public void waitingForTradesOfRestingOrderTimesOut() throws Exception {
		// A buy at 99 with no seller stays ACTIVE with no trades, so TimeoutException follows
		// after 1 s.
		quik.waitTrades(limit(Side.BUY, 1, "99"), LocalDateTime.MIN);
	}

	private Order limit(Side side, int quantity, String price) {
		return quik.placeOrder(Example.order(OrderType.LIMIT, SBER, side, quantity, new Price(price)));
	}

	private Order market(Side side, int quantity) {
		return quik.placeOrder(Example.order(OrderType.MARKET, SBER, side, quantity, null));
	}

	/**
	 * Quantity is 1. The second price goes to price for SIMPLE_STOP and to linkedOrderPrice
	 * otherwise, and the other is null.
	 */
	private static StopProps stop(StopKind kind, Side side, String stopPrice, String price) {
		return new StopProps() {
			@Override
			public StopKind kind() { return kind; }
			@Override
			public Instrument instrument() { return SBER; }
			@Override
			public Side side() { return side; }
			@Override
			public int quantity() { return 1; }
			@Override
			public Price stopPrice() { return new Price(stopPrice); }
			@Override
			public Price price() { return kind == StopKind.SIMPLE_STOP ? new Price(price) : null; }
			@Override
			public Price linkedOrderPrice() { return kind == StopKind.SIMPLE_STOP ? null : new Price(price); }
			@Override
			public String account() { return "L01-00000F00"; }
			@Override
			public String clientCode() { return "CLIENT"; }
		};
	}

}
