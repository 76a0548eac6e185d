/*
 * Shows each charging-pile port as a row with its sequence, pile code and a charge button whose
 * enabled state and label follow the port's numeric status. EasyAdapter supplies the holders; each
 * holder builds its views once in init and fills them from the current item in update. When the
 * button is pressed, the holder's position is passed to the OnItemClickListener set on the
 * adapter.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.bean.PilePort;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class PilePortsAdapter extends EasyAdapter<PilePort> {
    /**
     * May stay null; button presses are then ignored rather than failing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PilePortsAdapter(Context context, List<PilePort> items) {
        super(context, items);
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder() {
            private TextView tv_sequence;
            private TextView tv_operate_code;
            private Button btn_charge;
            private PilePort pilePort;

            @Override
            protected View init(LayoutInflater layoutInflater) {
                // Inflated with no parent, so the row is not attached here and EasyAdapter places
                // the returned view.
                View view = layoutInflater.inflate(R.layout.adapter_pile_port, null);
                tv_sequence = (TextView) view.findViewById(R.id.tv_sequence);
                tv_operate_code = (TextView) view.findViewById(R.id.tv_operate_code);
                btn_charge = (Button) view.findViewById(R.id.btn_charge);
                return view;
            }

            @Override
            protected void update() {
                // If the item at this position is null, nothing is rebound and the row keeps
                // whatever an earlier item left in it.
                pilePort = PilePortsAdapter.this.get(position);
                if (pilePort != null) {
                    // Appending an empty string turns the sequence into a String, so the
                    // CharSequence overload of setText is called.
                    tv_sequence.setText(pilePort.getPortSequence() + "");
                    tv_operate_code.setText(pilePort.getPileCode());
                    // the port status decides whether charging can be started
                    switch (pilePort.getPortStatus()) {
                        // Only statuses 1, 2, 6 and 8 enable the button. Status 3 shows charging,
                        // 5 and 7 show maintenance, and 4 or any unlisted value such as 0 or 9
                        // shows offline, all disabled.
                        case 1:
                        case 2:
                        case 6:
                        case 8:
                            btn_charge.setEnabled(true);
                            btn_charge.setText(R.string.start_charge);
                            break;
                        case 3:
                            btn_charge.setEnabled(false);
                            btn_charge.setText(R.string.charging);
                            break;
                        case 4:
                            btn_charge.setEnabled(false);
                            btn_charge.setText(R.string.offline);
                            break;
                        case 5:
                        case 7:
                            btn_charge.setEnabled(false);
                            btn_charge.setText(R.string.maintenance);
                            break;
                        default:
                            btn_charge.setEnabled(false);
                            btn_charge.setText(R.string.offline);
                            break;
                    }
                    // A new click listener replaces the old one on every bind. It reads position
                    // when clicked, so it reports the row the holder currently shows.
                    setEvent();
                }
            }

            private void setEvent() {
                btn_charge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        };
    }

    /**
     * Hands back the list field held by EasyAdapter itself, so changes to it affect what the
     * adapter shows.
     */
    public List<PilePort> getItems() {
        return items;
    }

}
