/*
 * Binds a list of DynamicInfo records to rows that show a cover image, a title and a start-to-end
 * date range. The constructor builds image options, reads user_id from the "config" preferences
 * and prepares a month/day formatter. After that, each row's update reads the item at the holder's
 * position and fills the views from it.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.SPFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrotro.hssy.bean.DynamicInfo;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssychargingpole.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActiveNewsAdapter extends EasyAdapter<DynamicInfo> {

    private DisplayImageOptions options;
    private SPFile sp;
    private String userId;

    private SimpleDateFormat sdf;

    public ActiveNewsAdapter(Context context, List<DynamicInfo> items) {
        super(context, items);
        // Copies the shared default display options and overrides only the loading, empty-URI and
        // failure placeholders. Every other setting stays as the image manager's default.
        options = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
                .showImageForEmptyUri(R.drawable.find_sanyoubg)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.find_sanyoubg)  //设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.find_sanyoubg)
                .build();
        sp = new SPFile(context, "config");
        userId = sp.getString("user_id", null);
        // The pattern keeps only month and day, followed by the characters for month and day. The
        // year is never shown.
        sdf = new SimpleDateFormat("MM月dd日");
    }

    public List<DynamicInfo> getItems() {
        return items;
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder() {
            ImageView iv_picture;
            TextView iv_status;
            TextView tv_title;
            TextView tv_time;

            @Override
            protected View init(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.adpter_active_news, null);
                iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
                iv_status = (TextView) view.findViewById(R.id.iv_status);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                return view;
            }

            @Override
            protected void update() {
                // Null entries are skipped, so a recycled row keeps the texts and image that the
                // previous position left in it.
                DynamicInfo dynamicInfo = items.get(position);
                if (dynamicInfo != null) {
                    tv_title.setText(dynamicInfo.getTitle());
                    // Both times go through Date(long), which reads them as epoch milliseconds.
                    // The two formatted values are joined by a hyphen, giving a row like
                    // MM月dd日-MM月dd日.
                    tv_time.setText(sdf.format(new Date(dynamicInfo.getStartTime())) + "-" + sdf.format(new Date(dynamicInfo.getEndTime())));
                    ImageLoaderManager.getInstance().displayImage(dynamicInfo.getCoverImg(), iv_picture, options, true);
                }
            }
        };
    }
}
