/*
 * Implements QUIKClient over HTTP through a rescu proxy of QUIKRestInterface, with Jackson mapping
 * snake_case JSON onto the response classes. Every remote call except ping goes through call(),
 * which rethrows IOException as UncheckedIOException. Placing an order or stop takes two requests:
 * it is put, then fetched by the returned orderNum, so the caller gets its status. Trades are
 * fetched per transId, filtered by time and summed from Trades.NO_TRADES. waitTrades polls status
 * and trades until a trade appears, the order or stop is no longer ACTIVE, or the timeout passes.
 */
package org.bitbucket.quavodor.quik.http.client.rest;

import static org.bitbucket.quavodor.quik.http.client.rest.QUIKRestInterface.STUB;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.module.SimpleModule;

import org.bitbucket.quavodor.quik.http.client.*;
import org.bitbucket.quavodor.trade.market.*;

import si.mazi.rescu.ClientConfig;
import si.mazi.rescu.RestProxyFactory;
import si.mazi.rescu.serialization.jackson.DefaultJacksonObjectMapperFactory;

public final class QUIKRestClient implements QUIKClient {

	private final URL url;
	private final Duration timeout;
	private final QUIKRestInterface rest;

	/**
	 * One timeout bounds connecting, each read and a whole waitTrades loop. It is cut to
	 * milliseconds for rescu.
	 */
	public QUIKRestClient(URL url, Duration timeout) {
		this.url = url;
		this.timeout = timeout;
		final ClientConfig config = new ClientConfig();
		config.setHttpConnTimeout((int) timeout.toMillis());
		config.setHttpReadTimeout((int) timeout.toMillis());
		config.setJacksonObjectMapperFactory(new DefaultJacksonObjectMapperFactory() {
			@Override
			public void configureObjectMapper(ObjectMapper mapper) {
				super.configureObjectMapper(mapper);
				// SNAKE_CASE lets JSON keys such as order_num and trans_id fill the fields
				// orderNum and transId.
				mapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
				mapper.registerModule(new SimpleModule().addDeserializer(Price.class, new PriceDeserializer()));
			}
		});
		this.rest = RestProxyFactory.createProxy(QUIKRestInterface.class, url.toString(), config, new ConnectionLogger());
	}

	@Override
	public URL url() { return url; }

	@Override
	public Duration timeout() { return timeout; }

	@Override
	public boolean ping() {
		try {
			rest.ping();
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	@Override
	public void subscribeQuotes(Instrument instrument) {
		call(() -> { rest.subscribeQuotes(instrument.classCode(), instrument.security(), STUB); return null; });
	}

	@Override
	public OrderBook getOrderBook(Instrument instrument) {
		final GetOrderBookResponse book = call(() -> rest.getOrderBook(instrument.classCode(), instrument.security()));
		return new OrderBook(book.bid, book.offer);
	}

	@Override
	public Order placeOrder(OrderProps order) {
		final Instrument instrument = order.instrument();
		final PutOrderResponse placed = call(() -> rest.putOrder(order.type().name(), order.account(), order.clientCode(),
				instrument.classCode(), instrument.security(), order.side().name(), order.quantity(), order.price(), STUB));
		return call(() -> rest.getOrderByNumber(placed.orderNum));
	}

	@Override
	public Stop placeStop(StopProps stop) {
		final Instrument instrument = stop.instrument();
		final PutOrderResponse placed = call(() -> rest.putStop(stop.kind().name(), stop.account(), stop.clientCode(),
				instrument.classCode(), instrument.security(), stop.side().name(), stop.quantity(),
				stop.stopPrice(), stop.price(), stop.linkedOrderPrice(), STUB));
		return call(() -> rest.getStopByNumber(placed.orderNum));
	}

	@Override
	public Trades waitTrades(Order order, LocalDateTime since) throws InterruptedException, TimeoutException {
		return waitTrades(order.transId(), since, () -> call(() -> rest.getOrderByNumber(order.number())).status == OrderStatus.ACTIVE);
	}

	@Override
	public Trades waitTrades(Stop stop, LocalDateTime since) throws InterruptedException, TimeoutException {
		return waitTrades(stop.transId(), since, () -> call(() -> rest.getStopByNumber(stop.number())).status == StopStatus.ACTIVE);
	}

	@Override
	public void cancelOrder(Order order) {
		call(() -> { rest.killOrder(order.instrument().classCode(), order.instrument().security(), order.number(), STUB); return null; });
	}

	@Override
	public void cancelStop(Stop stop) {
		call(() -> { rest.killStop(stop.instrument().classCode(), stop.instrument().security(), stop.number(), STUB); return null; });
	}

	@Override
	public void cancelStopWithOrders(Stop stop) {
		cancelStop(stop);
		for (Order order : getOrders(stop.transId()).list()) {
			if (order.status() == OrderStatus.ACTIVE) {
				cancelOrder(order);
			}
		}
	}

	@Override
	public Trades getTrades(Order order) {
		return trades(order.transId(), LocalDateTime.MIN);
	}

	@Override
	public Trades getTrades(Stop stop) {
		return trades(stop.transId(), LocalDateTime.MIN);
	}

	@Override
	public Orders getOrders(String transId) {
		// List.copyOf gives an unmodifiable list and throws NullPointerException on a null list or
		// element.
		return new Orders(List.copyOf(call(() -> rest.getOrders(transId))));
	}

	/**
	 * Keeps trades at or after since, so one stamped exactly at since counts. No trades gives
	 * NO_TRADES. datetime must be ISO local date-time text, or parse throws.
	 */
	private Trades trades(String transId, LocalDateTime since) {
		Trades sum = Trades.NO_TRADES;
		for (GetTradeResponse trade : call(() -> rest.getTrades(transId))) {
			if (!LocalDateTime.parse(trade.datetime).isBefore(since)) {
				sum = sum.plus(trade);
			}
		}
		return sum;
	}

	/**
	 * Status is read before trades, so a final fill landing between the two requests is already in
	 * the returned trades; in the other order, the wait could report done without it. The wait
	 * returns on the first poll with any trades, so a partly filled order returns early. Example:
	 * a 1 s timeout and a resting order give at most about 20 polls, at 50 ms apart, before
	 * TimeoutException.
	 */
	private Trades waitTrades(String transId, LocalDateTime since, BooleanSupplier active) throws InterruptedException, TimeoutException {
		final long deadline = System.nanoTime() + timeout.toNanos();
		while (true) {
			final boolean done = !active.getAsBoolean();
			final Trades trades = trades(transId, since);
			if (done || trades.quantity() > 0) {
				return trades;
			}
			// Subtracting keeps the check correct across nanoTime wraparound. The deadline is
			// checked after the requests, so at least one poll always happens.
			if (System.nanoTime() - deadline > 0) {
				throw new TimeoutException(transId);
			}
			Thread.sleep(50);
		}
	}

	private interface Call<T> {
		T call() throws IOException;
	}

	/**
	 * Wrapping lets the lambdas serve methods that declare no IOException. The original, such as
	 * rescu's HttpStatusIOException carrying the server's body, stays as the cause.
	 */
	private static <T> T call(Call<T> call) {
		try {
			return call.call();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

}
