package com.velrotro.hssy.bean;

/**
 * 信用，UserLevel 的一部分。Nothing reads its fields yet; the screens take the credit score as
 * the float extra "credit".
 */
public class Credit {
}
