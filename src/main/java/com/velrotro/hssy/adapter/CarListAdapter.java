/*
 * Backs a pinned-section list of car brands in which each CarBrand row is either a brand (type 0)
 * or a section header (type 1). The constructor's context must be a Context that also implements
 * ISelectCarOperator. Clicks on brand rows call onCarSelected with the brand stored in the view's
 * tag. generateSection gives every row its list position and the index of the header before it,
 * and collects the headers into sections. Both notify overrides rerun it so the index follows data
 * changes.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import de.halfbit.pinnedsection.PinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrotro.hssy.bean.CarBrand;
import com.velrotro.hssy.main.activity.callbackinterface.ISelectCarOperator;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class CarListAdapter<T extends Context & ISelectCarOperator> extends EasyAdapter<CarBrand>
        implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
    // LayoutInflater
    private LayoutInflater mInflater;

    // 分组集合
    private List<CarBrand> sections;
    /**
     * Holds the same object as the constructor's context, kept through the interface type for
     * click callbacks.
     */
    private ISelectCarOperator operator;
    private DisplayImageOptions options;
    /**
     * Created lazily by getOnItemClickListener and shared by all brand rows. The clicked brand is
     * read from the view's tag rather than captured.
     */
    private View.OnClickListener onItemClick;


    public CarListAdapter(T context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        sections = new ArrayList<CarBrand>();
        operator = context;
        options = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
                .showImageForEmptyUri(R.drawable.default_car_icon)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_car_icon)  //设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.default_car_icon)
                .build();
    }

    private View.OnClickListener getOnItemClickListener() {
        if (onItemClick == null) {
            onItemClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarBrand carItem = (CarBrand) v.getTag();
                    operator.onCarSelected(carItem);
                }
            };
        }
        return onItemClick;
    }

    @Override
    protected ViewHolder newHolder() {
        return new itemHolder();
    }

    @Override
    public int getViewTypeCount() {
        // Each item's type must lie in 0 to 3, since ListView requires getItemViewType to stay
        // below this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows (type 1) stick to the top while scrolling.
        return viewType == 1;
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // An out-of-range index returns -1 instead of throwing. Otherwise the result is the
        // header's stored listPosition.
        return sectionIndex > -1 && sectionIndex < sections.size() ? sections.get(sectionIndex).listPosition : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position > -1 && position < getCount() ? get(position).sectionPosition : -1;
    }

    @Override
    public Object[] getSections() {
        // Returns the header CarBrand objects themselves, in list order.
        return sections.toArray();
    }

    // 数据生成索引
    public void generateSection() {
        sections.clear();
        // Example: types [1,0,0,1,0] give listPosition 0 to 4 and sectionPosition [0,0,0,1,1], and
        // sections then holds the items at positions 0 and 3.
        int sectionPosition = 0, listPosition = 0;
        for (CarBrand item : items) {
            switch (item.type) {
                case 1:
                    // Brand rows before the first header keep sectionPosition 0, the same value
                    // the first header gets.
                    sectionPosition = sections.size();
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    sections.add(item);
                    break;
                default:
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    break;
            }
        }
    }

    /*-- 重写，插入数据时更新索引 --*/
    @Override
    public void notifyDataSetChanged() {
        // The index is rebuilt before super notifies the list, so section lookups and pinned
        // headers see current positions during the redraw.
        generateSection();
        super.notifyDataSetChanged();
    }

    /*-- 重写，插入数据时更新索引 --*/
    @Override
    public void notifyDataSetInvalidated() {
        generateSection();
        super.notifyDataSetInvalidated();
    }

    private class itemHolder extends ViewHolder {

        // 组
        private TextView tv_section;

        private CarBrand item;
        private View view;
        private LinearLayout ll_city;
        private TextView tv_city;
        private ImageView iv_car;

        @Override
        protected View init(LayoutInflater inflater) {
            view = inflater.inflate(
                    R.layout.layout_car_list_adapter_item, null);
            // 组
            tv_section = (TextView) view.findViewById(R.id.tv_section);
            // 品牌
            ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
            tv_city = (TextView) view.findViewById(R.id.tv_city);
            iv_car = (ImageView) view.findViewById(R.id.iv_car);
            return view;
        }

        @Override
        protected void update() {
            item = get(position);
            if (item != null) {
                //车标
                ImageLoaderManager.getInstance().displayImage(item.getIcon(), iv_car, options);

                switch (item.type) {
                    case 0:
                        tv_city.setText(item.getBrand());
                        // The brand is stored as the tag of the clickable layout so the shared
                        // listener can get it back. The TextView is tagged as well.
                        tv_city.setTag(item);
                        ll_city.setTag(item);
                        ll_city.setOnClickListener(getOnItemClickListener());
                        // Both visibilities are set in each branch because a single inflated
                        // layout serves both row types.
                        tv_section.setVisibility(View.GONE);
                        ll_city.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        // 组
                        tv_section.setText(item.getSection());
                        tv_section.setVisibility(View.VISIBLE);
                        ll_city.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
            }
        }
    }


}
