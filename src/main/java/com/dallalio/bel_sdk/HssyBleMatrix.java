/*
 * Builds the state objects and the transition tables of the connection state machine. Each table
 * is a list of next states, read by the position of the current state in the order set by
 * initStateArray: inited, connecting, connected, opering, disconnecting. There is one table per
 * event, such as connect, connect failed, connect finished, disconnected, oper, oper finished and
 * disconnect. Each call returns a new list.
 */
package com.dallalio.bel_sdk;

import java.util.ArrayList;
import java.util.List;

public class HssyBleMatrix {
    /**
     * 初始化状态数组
     */
    static void initStateArray(List<HssyBleBaseState> kBaseStatsArray) {
        // The order added here fixes the position every transition list is read by; reordering
        // these lines would shift every table.
        kBaseStatsArray.add(new HssyBleInited());
        kBaseStatsArray.add(new HssyBleConnecting());
        kBaseStatsArray.add(new HssyBleConnected());
        kBaseStatsArray.add(new HssyBleOpering());
        kBaseStatsArray.add(new HssyBleDisconnecting());
    }

    /**
     * 初始化连接状态转换矩阵
     */
    static List<HssyBleConst.HssyBleState> initConnect(){
        List<HssyBleConst.HssyBleState> stateList = new ArrayList<>();
        // A connect request moves inited and connecting to connecting and leaves the other three
        // states as they are.
        stateList.add(HssyBleConst.HssyBleState.connecting);
        stateList.add(HssyBleConst.HssyBleState.connecting);
        stateList.add(HssyBleConst.HssyBleState.connected);
        stateList.add(HssyBleConst.HssyBleState.opering);
        stateList.add(HssyBleConst.HssyBleState.disconnecting);
        return stateList;
    }

    /**
     * 初始化连接失败状态转换矩阵
     */
    static List<HssyBleConst.HssyBleState> initOnConnectFailed() {
        List<HssyBleConst.HssyBleState> stateList = new ArrayList<>();
        // A failed connect returns inited or connecting to inited; the other states are unchanged.
        stateList.add(HssyBleConst.HssyBleState.inited);
        stateList.add(HssyBleConst.HssyBleState.inited);
        stateList.add(HssyBleConst.HssyBleState.connected);
        stateList.add(HssyBleConst.HssyBleState.opering);
        stateList.add(HssyBleConst.HssyBleState.disconnecting);
        return stateList;
    }

    /**
     * 初始化连接完成状态转换矩阵
     */
    static List<HssyBleConst.HssyBleState> initOnConnectFinish(){
        List<HssyBleConst.HssyBleState> stateList = new ArrayList<>();
        stateList.add(HssyBleConst.HssyBleState.inited);
        // Finishing a connect moves connecting to connected; inited stays inited.
        stateList.add(HssyBleConst.HssyBleState.connected);
        stateList.add(HssyBleConst.HssyBleState.connected);
        stateList.add(HssyBleConst.HssyBleState.opering);
        stateList.add(HssyBleConst.HssyBleState.disconnecting);
        return stateList;
    }

    /**
     * 初始化蓝牙断开连接状态转换矩阵
     */
    static  List<HssyBleConst.HssyBleState> initOnDisconnected(){
        List<HssyBleConst.HssyBleState> stateList = new ArrayList<>();
        // A disconnection resets all five states to inited.
        stateList.add(HssyBleConst.HssyBleState.inited);
        stateList.add(HssyBleConst.HssyBleState.inited);
        stateList.add(HssyBleConst.HssyBleState.inited);
        stateList.add(HssyBleConst.HssyBleState.inited);
        stateList.add(HssyBleConst.HssyBleState.inited);
        return stateList;
    }

    /**
     * 初始化操作状态转换矩阵
     */
    static List<HssyBleConst.HssyBleState> initOper(){
        List<HssyBleConst.HssyBleState> stateList = new ArrayList<>();
        // An operation request moves only connected to opering; inited, connecting and
        // disconnecting stay put.
        stateList.add(HssyBleConst.HssyBleState.inited);
        stateList.add(HssyBleConst.HssyBleState.connecting);
        stateList.add(HssyBleConst.HssyBleState.opering);
        stateList.add(HssyBleConst.HssyBleState.opering);
        stateList.add(HssyBleConst.HssyBleState.disconnecting);
        return stateList;
    }

    /**
     * 初始化操作完成状态转换矩阵
     */
    static List<HssyBleConst.HssyBleState> initOnOperFinish(){
        List<HssyBleConst.HssyBleState> stateList = new ArrayList<>();
        // Finishing an operation moves opering back to connected.
        stateList.add(HssyBleConst.HssyBleState.inited);
        stateList.add(HssyBleConst.HssyBleState.connecting);
        stateList.add(HssyBleConst.HssyBleState.connected);
        stateList.add(HssyBleConst.HssyBleState.connected);
        stateList.add(HssyBleConst.HssyBleState.disconnecting);
        return stateList;
    }

    /**
     * 初始化断开连接状态转换矩阵
     */
    static  List<HssyBleConst.HssyBleState> initDisconnect(){
        List<HssyBleConst.HssyBleState> stateList = new ArrayList<>();
        // A disconnect request moves connected to disconnecting; an opering link stays in opering.
        stateList.add(HssyBleConst.HssyBleState.inited);
        stateList.add(HssyBleConst.HssyBleState.connecting);
        stateList.add(HssyBleConst.HssyBleState.disconnecting);
        stateList.add(HssyBleConst.HssyBleState.opering);
        stateList.add(HssyBleConst.HssyBleState.disconnecting);
        return stateList;
    }
}
