/*
 * Declares the QUIK server's HTTP endpoints as annotated methods: each call becomes one request
 * whose verb and path come from the annotations, while instrument, account and order data travel
 * in the query string. Replies are read as plain text for ping and as JSON response types
 * elsewhere, and transport failures surface as IOException. Calls that change state (subscribe,
 * place, cancel) also send a form parameter, so the request has a body.
 */
package org.bitbucket.quavodor.quik.http.client.rest;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.TEXT_PLAIN;

import java.io.IOException;
import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

import org.bitbucket.quavodor.trade.market.Price;

@Path ("/")
interface QUIKRestInterface {

	/*
		Тело-заглушка для запросов, требующих тела
	*/
	String STUB = "{}";

	@GET
	@Produces (TEXT_PLAIN)
	@Path ("/ping")
	String ping() throws IOException;

	// The instrument is named by class code plus security code, the same pair used by the
	// order-book, order and stop endpoints.
	@POST
	@Produces (APPLICATION_JSON)
	@Path ("/subscribe/quotes")
	void subscribeQuotes(
			@QueryParam("class") String classCode,
			@QueryParam("security") String security,
			@FormParam("stub") String stub
	) throws IOException;

	@GET
	@Produces (APPLICATION_JSON)
	@Path ("/order-book")
	GetOrderBookResponse getOrderBook(
			@QueryParam("class") String classCode,
			@QueryParam("security") String security
	) throws IOException;

	@GET
	@Produces (APPLICATION_JSON)
	@Path ("/trades")
	List<GetTradeResponse> getTrades(
			@QueryParam("trans_id") String transId
	) throws IOException;

	// Unlike the other state-changing calls, the form field here is named body rather than stub.
	@PUT
	@Produces (APPLICATION_JSON)
	@Path ("/order")
	PutOrderResponse putOrder(
			@QueryParam("type") String type,
			@QueryParam("account") String account,
			@QueryParam("client_code") String clientCode,
			@QueryParam("class") String classCode,
			@QueryParam("security") String security,
			@QueryParam("operation") String side,
			@QueryParam("quantity") int quantity,
			@QueryParam("price") Price price,
			@FormParam("body") String stub
	) throws IOException;

	// Looks up one order by number; getOrders at /orders returns a list for one transaction id
	// instead.
	@GET
	@Produces (APPLICATION_JSON)
	@Path ("/order")
	GetOrderResponse getOrderByNumber(
			@QueryParam("num") String number
	) throws IOException;

	@GET
	@Produces (APPLICATION_JSON)
	@Path ("/orders")
	List<GetOrderResponse> getOrders(
			@QueryParam("trans_id") String transId
	) throws IOException;

	// Cancels by class, security and order_key; no response body is read.
	@DELETE
	@Path ("/order")
	void killOrder(
			@QueryParam("class") String classCode,
			@QueryParam("security") String security,
			@QueryParam("order_key") String orderKey,
			@FormParam("stub") String stub
	) throws IOException;

	// Sends three separate prices (stop_price, price, linked_order_price) next to the kind string
	// and the same account, instrument, side and quantity fields as putOrder.
	@PUT
	@Produces (APPLICATION_JSON)
	@Path ("/stop-order")
	PutOrderResponse putStop(
			@QueryParam("stop_order_kind") String stopOrderKind,
			@QueryParam("account") String account,
			@QueryParam("client_code") String clientCode,
			@QueryParam("class") String classCode,
			@QueryParam("security") String security,
			@QueryParam("operation") String side,
			@QueryParam("quantity") int quantity,
			@QueryParam("stop_price") Price stopPrice,
			@QueryParam("price") Price orderPrice,
			@QueryParam("linked_order_price") Price linkedOrderPrice,
			@FormParam("stub") String stub
	) throws IOException;

	// Stop counterpart of getOrderByNumber, returning GetStopResponse.
	@GET
	@Produces (APPLICATION_JSON)
	@Path ("/stop-order")
	GetStopResponse getStopByNumber(
			@QueryParam("num") String number
	) throws IOException;

	// Cancels by class, security and stop_order_key, mirroring killOrder.
	@DELETE
	@Path ("/stop-order")
	void killStop(
			@QueryParam("class") String classCode,
			@QueryParam("security") String security,
			@QueryParam("stop_order_key") String stopOrderKey,
			@FormParam("stub") String stub
	) throws IOException;

}
