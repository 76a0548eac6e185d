/*
 * Shows pile ports in a reservation list: each row gives the sequence, pile code and port code,
 * plus an image whose selected state mirrors the port's check flag. EasyAdapter creates the
 * holders; init builds a row's views once and update refills them for the current position.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.PilePort;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class PilePortsReserveAdapter extends EasyAdapter<PilePort> {

    public PilePortsReserveAdapter(Context context, List<PilePort> items) {
        super(context, items);
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder() {
            private TextView tv_sequence;
            private TextView tv_operate_code;
            private TextView tv_port;
            private ImageView cb_port;
            // Holds the item bound most recently, so this holder can read it outside update.
            private PilePort pilePort;

            @Override
            protected View init(LayoutInflater layoutInflater) {
                View view = layoutInflater.inflate(R.layout.adapter_reserve_pile_port, null);
                tv_sequence = (TextView) view.findViewById(R.id.tv_sequence);
                tv_operate_code = (TextView) view.findViewById(R.id.tv_operate_code);
                tv_port = (TextView) view.findViewById(R.id.tv_port);
                cb_port = (ImageView) view.findViewById(R.id.cb_port);
                return view;
            }

            @Override
            protected void update() {
                // A null item leaves the row showing data from its previous binding.
                pilePort = PilePortsReserveAdapter.this.get(position);
                if (pilePort != null) {
                    tv_sequence.setText(pilePort.getPortSequence() + "");
                    tv_operate_code.setText(pilePort.getPileCode());
                    // The port code is shown with the literal suffix 口 appended.
                    tv_port.setText(pilePort.getPortCode() + "口");
                    // The image reflects isCheck only when bound. After toggling the flag on a
                    // PilePort, the row must be rebound to show it.
                    cb_port.setSelected(pilePort.isCheck());
                    setEvent();
                }
            }

            private void setEvent() {
            }
        };
    }

    /**
     * Gives back EasyAdapter's own list, so callers can read or change the check flags that update
     * displays.
     */
    public List<PilePort> getItems() {
        return items;
    }

}
