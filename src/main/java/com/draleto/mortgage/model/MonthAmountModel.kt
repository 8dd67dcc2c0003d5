/*
 * Holds one schedule row: the index is fixed at construction, and the three amounts stay 0.0 until
 * the builder writes them.
 */
package com.draleto.mortgage.model

/**
 * One period of a repayment schedule: the 1-based period number, the principal and interest paid
 * in it, and the principal still owed after it. The amounts are filled in while the schedule is
 * built.
 */
class MonthAmountModel(val index: Int) {
    var principal = 0.0
    var interest = 0.0
    var lastPrincipal = 0.0
}
