/*
 * Order description and amount that PayUtil sends as body and total_fee.
 */
package com.lantetia.wheelsurf

data class OrderBean(var desc: String, val amount: String)
