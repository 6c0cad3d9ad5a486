package org.bitbucket.quavodor.quik.http.client;

import java.net.URL;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.concurrent.TimeoutException;

import org.bitbucket.quavodor.trade.market.Instrument;
import org.bitbucket.quavodor.trade.market.OrderBook;

/**
 * Client of a server that sits between the caller and QUIK, so every call crosses two links.
 * ping() returns false when either link is down and cannot tell which one failed. timeout() is the
 * time budget that both waitTrades overloads spend before throwing TimeoutException. The since
 * argument of waitTrades filters trades by time and does not change that budget.
 */
public interface QUIKClient {

	/**
	 * URL сервера.
	 */
	URL url();

	/**
	 * Таймаут взаимодействия с сервером.
	 */
	Duration timeout();

	/**
	 * Проверка связи.
	 * При разрывах соединенений: не смог подключится к серверу или сервер не ответил вовремя -- {@code #ping()} всегда возвращает {@code false}.
	 * Если между сервером и QUIK разрыв -- {@code #ping()} возвратит {@code false} до полного восстановления соединения между сервером и QUIK.
	 * @return {@code true} -- если соединение есть и {@code false} -- если либо QUIK либо сервер недоступны.
	 */
	boolean ping();

	/**
	 * Подписка на стакан.
	 */
	void subscribeQuotes(Instrument instrument);

	/**
	 * Cтакан.
	 */
	OrderBook getOrderBook(Instrument instrument);

	/**
	 * Отправка заявки.
	 */
	Order placeOrder(OrderProps order);

	/**
	 * Отправка стоп-заявки.
	 */
	Stop placeStop(StopProps stop);

	/**
	 * Ожидание сделок по заявке до момента времени.
	 * @param since Время, не ранее которого сделки считаются подходящими.
	 * @throws java.util.concurrent.TimeoutException Если запаса времени ({@code #timeout()}) оказалось недостаточно для получения (или опровержения наличия) сделок.
	 * @throws InterruptedException Если кто-то из ожидающих {@code wait()}, {@code sleep()}. {@code join()} потоков вызвал {@code Thread.interrupt()}.
	 */
	Trades waitTrades(Order order, LocalDateTime since) throws InterruptedException, TimeoutException;

	/**
	 * Ожидание сделок по стоп-заявке до момента времени.
	 * @param since Время, не ранее которого сделки считаются подходящими.
	 * @throws java.util.concurrent.TimeoutException Если запаса времени ({@code #timeout()}) оказалось недостаточно для получения (или опровержения наличия) сделок.
	 * @throws InterruptedException Если кто-то из ожидающих {@code wait()}, {@code sleep()}. {@code join()} потоков вызвал {@code Thread.interrupt()}.
	 */
	Trades waitTrades(Stop stop, LocalDateTime since) throws InterruptedException, TimeoutException;

	/**
	 * Отмена заявки.
	 */
	void cancelOrder(Order order);

	/**
	 * Отмена стоп-заявки.
	 */
	void cancelStop(Stop stop);

	/**
	 * Отмена стоп-заявки рыночной заявки, выставленной по наступлению на рынке события, определяющего условие выдачи рыночной заявки ({@link StopKind#STOP_WITH_LINKED_ORDER "стоп-сигнал и перемещение в заявку"}).
	 */
	void cancelStopWithOrders(Stop stop);

	/**
	 * Наличие сделок по заявке.
	 */
	Trades getTrades(Order order);

	/**
	 * Наличие сделок по стоп-заявке.
	 */
	Trades getTrades(Stop stop);

	/**
	 * Список заявок с заданным идентификатором транзакции.
	 */
	Orders getOrders(String transId);

}
