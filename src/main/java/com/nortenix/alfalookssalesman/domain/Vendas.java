package com.nortenix.alfalookssalesman.domain;

/**
 * Sale request awaiting the salesman's answer; the same data as an order awaiting delivery.
 */
public class Vendas extends Pedidos {
}
