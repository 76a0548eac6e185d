/*
 * An adapter that shows one row per Car with its name, licence number and key box number, using
 * EasyAdapter's holder pattern. init inflates a row and finds its views once, and update binds the
 * item at the holder's position each time. Tapping a row opens CarInfoActivity with that Car as
 * the "car" extra.
 */
package com.velrotro.car2share.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.car2share.activity.CarInfoActivity;
import com.velrotro.car2share.bean.Car;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class CarListAdapter extends EasyAdapter<Car> {

	public CarListAdapter(Context context, List<Car> items) {
		super(context, items);
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {

			private View row_use_car;
			private TextView tv_car_type;
			private TextView tv_car_license;
			private TextView tv_key_box;

			// The car bound by the last update; the click listener reads this field, so a reused
			// row opens the car it currently shows.
			private Car car;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(R.layout.adapter_car_list, null);

				row_use_car = view.findViewById(R.id.row_use_car);

				tv_car_type = (TextView) view.findViewById(R.id.tv_car_type);
				tv_car_license = (TextView) view.findViewById(R.id.tv_car_license);
				tv_key_box = (TextView) view.findViewById(R.id.tv_key_box);

				return view;
			}

			@Override
			protected void update() {
				car = get(position);
				// A null item leaves the row showing the previous car's text and listener.
				if (car != null) {
					tv_car_type.setText(car.getCarName());
					tv_car_license.setText(car.getCarNo());

					tv_key_box.setText(car.getKeyBoxNo());

					setEvent();
				}
			}

			private void setEvent() {
				// Set again on every update, replacing the previous listener.
				row_use_car.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, CarInfoActivity.class);
						intent.putExtra("car", car);
						context.startActivity(intent);
					}
				});
			}
		};
	}

}
