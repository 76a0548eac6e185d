/*
 * Lists CameraDevice entries as a camera icon plus a name, with the icon's selected state taken
 * from each device's flag. Tapping the icon marks that device selected and refreshes the list. It
 * then passes the device to the OnItemSelectedListener type declared by CameraListDialog, if one
 * has been set.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.CameraDevice;
import com.velrotro.hssy.dialog.CameraListDialog;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class CameraListAdapter extends EasyAdapter<CameraDevice> {

    /**
     * While this is null, a click only updates the device's selection flag.
     */
    private CameraListDialog.OnItemSelectedListener onItemSelectedListener;

    public CameraListAdapter(Context context, List<CameraDevice> items) {
        super(context, items);
    }


    public void setOnItemSelectedListener(CameraListDialog.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    protected ViewHolder newHolder() {

        return new ViewHolder() {
            private ImageView iv_camera;
            private TextView tv_name;

            @Override
            protected View init(LayoutInflater layoutInflater) {
                View view = layoutInflater.inflate(R.layout.adapter_camera_list, null);
                iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                return view;
            }

            @Override
            protected void update() {
                // Declared final so that the click listener created below can capture the device
                // for this bind.
                final CameraDevice cameraDevice = items.get(position);
                if (cameraDevice != null) {
                    tv_name.setText(cameraDevice.getCameraName());

                    iv_camera.setSelected(cameraDevice.isSelected());
                    iv_camera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only this device is set to selected. Flags of other devices are not
                            // cleared here.
                            cameraDevice.setIsSelected(true);
                            // The refresh runs before the callback, so rebinding draws the new
                            // flag through setSelected first and only then is the listener told.
                            notifyDataSetChanged();
                            if (onItemSelectedListener != null) {
                                onItemSelectedListener.onItemSelectedListener(cameraDevice);
                            }
                        }
                    });

                }

            }
        };

    }

}
