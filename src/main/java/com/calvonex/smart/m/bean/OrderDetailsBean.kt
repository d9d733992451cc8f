/*
 * Wraps a single OrderBean in an order property and adds no fields of its own.
 */
package com.calvonex.smart.m.bean

data class OrderDetailsBean(var order: OrderBean)
