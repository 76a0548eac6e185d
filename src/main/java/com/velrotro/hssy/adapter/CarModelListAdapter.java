/*
 * Shows car models as an icon and a model name. Each row loads the model's own icon URL, or the
 * adapter-wide defaultImagePath when that icon is empty. The display options fall back to the
 * default car drawable while loading, on an empty URI and on failure.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.EmptyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrotro.hssy.bean.CarModel;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class CarModelListAdapter extends EasyAdapter<CarModel> {

    private DisplayImageOptions options;

    /**
     * Used only for models whose icon is empty. Changing it does not refresh rows that are already
     * drawn.
     */
    private String defaultImagePath;

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }
    public CarModelListAdapter(Context context, List<CarModel> items) {
        super(context, items);
        options = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
                .showImageForEmptyUri(R.drawable.default_car_icon)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_car_icon)  //设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.default_car_icon)
                .build();
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder() {
            ImageView iv_car;
            TextView tv_car;
            @Override
            protected View init(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.adapter_car_model_list,null);
                iv_car = (ImageView) view.findViewById(R.id.iv_car);
                tv_car = (TextView) view.findViewById(R.id.tv_car);
                return view;
            }

            @Override
            protected void update() {
                CarModel carModel = items.get(position);
                if (carModel != null){
                    // Appending an empty string turns any model value into text, so a null model
                    // appears as "null".
                    tv_car.setText(carModel.getModel()+"");
                    // EmptyUtil decides what counts as empty. Only when it reports empty does the
                    // row load defaultImagePath instead of the model icon.
                    if (EmptyUtil.isEmpty(carModel.getIcon())) {
                        ImageLoaderManager.getInstance().displayImage(defaultImagePath, iv_car, options);
                    }else {
                        ImageLoaderManager.getInstance().displayImage(carModel.getIcon(), iv_car, options);
                    }
                }
            }
        };
    }
}
