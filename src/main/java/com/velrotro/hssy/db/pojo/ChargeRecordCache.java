package com.velrotro.hssy.db.pojo;

/**
 * Entity mapped to table "CHARGE_RECORD_CACHE": a charge record read from a pile and not yet synchronised
 * (the columns of ChargeRecord).
 */
public class ChargeRecordCache extends ChargeRecord {
}
