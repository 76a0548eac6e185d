package com.velrotro.hssy.bean;

/**
 * 充值卡：类型为 ICard.TYPE_RECHARGE_CARD 的卡
 */
public class RechargeCard extends ICard {

}
