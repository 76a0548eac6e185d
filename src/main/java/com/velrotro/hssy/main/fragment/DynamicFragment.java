package com.velrotro.hssy.main.fragment;

/**
 * 动态页：兴圈的热门话题页和个人圈子的“他的动态/我的动态”页。就是动态时间线（宿主的 "userId"，没有时为登录用户），
 * 所以个人圈子转来的发话题结果（81）也会让它刷新。
 */
public class DynamicFragment extends ChargeTimeLineFragment {
}
