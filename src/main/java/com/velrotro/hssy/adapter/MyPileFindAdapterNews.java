package com.velrotro.hssy.adapter;

import android.content.Context;

import com.velrotro.hssy.db.pojo.Pile;

import java.util.List;

/**
 * 附近桩 / 收藏桩列表: the pile list of RecommendPileListAdapter under the name its list screens use.
 */
public class MyPileFindAdapterNews extends RecommendPileListAdapter {

    public MyPileFindAdapterNews(Context context, List<Pile> items, boolean isCollection,
                                 double myLongitude, double myLatitude) {
        super(context, items, myLongitude, myLatitude);
    }
}
