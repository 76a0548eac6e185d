package com.velrotro.hssy.bean;

import java.io.Serializable;

/**
 * 充电桩各充电口的状态信息（随 Pile 一同传递）
 */
public class PilePortState implements Serializable {

}
