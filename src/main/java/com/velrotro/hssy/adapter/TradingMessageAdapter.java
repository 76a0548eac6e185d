/*
 * Lists notification Message items as rows showing the creation time and the content.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.Message;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 交易通知、系统通知：时间和内容。
 */
public class TradingMessageAdapter extends EasyAdapter<Message> {

	public TradingMessageAdapter(Context context, List<Message> items) {
		super(context, items);
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {
			TextView tv_time;
			TextView tv_content;

			@Override
			protected View init(LayoutInflater inflater) {
				View view = inflater.inflate(R.layout.item_message, null);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				return view;
			}

			@Override
			protected void update() {
				Message message = items.get(position);
				// The time is printed in full to the minute with yyyy-MM-dd HH:mm, not as the
				// relative time the friend lists use.
				tv_time.setText(TimeUtil.format(message.getCreateTime(), "yyyy-MM-dd HH:mm"));
				tv_content.setText(message.getContent());
			}
		};
	}
}
