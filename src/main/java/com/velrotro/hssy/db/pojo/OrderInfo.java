/*
 * Carries an order's creation time and order number as two public fields with no logic.
 */
package com.velrotro.hssy.db.pojo;

public class OrderInfo {
    public long create_time;  //订单创建时间
    public String order_no; //订单编号
}
