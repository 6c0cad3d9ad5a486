package org.bitbucket.quavodor.quik.http.client;

import java.util.List;

/** Заявки одной транзакции */
public record Orders(List<Order> list) {
}
