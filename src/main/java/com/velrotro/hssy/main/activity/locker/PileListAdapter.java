/*
 * Binds each pile to a row showing its name and a check image whose selected state mirrors the
 * pile's checked flag. This adapter never changes that flag itself, so a change shows only after
 * the list is redrawn.
 */
package com.velrotro.hssy.main.activity.locker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class PileListAdapter extends EasyAdapter<Pile> {

    private final static int MINUTE = 60;

    public PileListAdapter(Context context, List<Pile> items) {
        super(context, items);
    }

    public PileListAdapter(Context context) {
        super(context);
    }

    @Override
    protected EasyAdapter<Pile>.ViewHolder newHolder() {
        return new ViewHolder() {

            private TextView tv_pile_name;
            // Declared as an ImageView, so the checked look comes from its selected state rather
            // than from a CheckBox.
            private ImageView cb_pile;

            @Override
            protected View init(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.adapter_pile_list, null);
                tv_pile_name = (TextView) view.findViewById(R.id.tv_pile_name);
                cb_pile = (ImageView) view.findViewById(R.id.cb_pile);
                return view;
            }

            @Override
            protected void update() {
                Pile pile = items.get(position);
                // A null entry skips binding and leaves the row's views unchanged.
                if (pile != null) {
                    tv_pile_name.setText(pile.getPileName());
                    cb_pile.setSelected(pile.isChecked());
                }
            }
        };
    }

}
