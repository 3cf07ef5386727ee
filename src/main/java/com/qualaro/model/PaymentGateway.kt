/*
 * A payment gateway's name, optional logo, path and the order id.
 */
package com.qualaro.model

class PaymentGateway(val gatewayname: String, val gatewaylogo: String?, val gatewaypath: String, val order_id: String)
