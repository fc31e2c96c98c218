/*
 * Shows or hides each row's content frame according to the XzModel's select flag, while the row
 * itself stays in the list.
 */
package com.lantetia.wheelsurf.adapter;

import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantetia.wheelsurf.tt.zhuajiuActivity;
import com.qiyinruanjian.dazhuanpan.R;

public class ZhuajiuAdapter extends BaseQuickAdapter<zhuajiuActivity.XzModel, BaseViewHolder> {

    public ZhuajiuAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, zhuajiuActivity.XzModel item) {

        FrameLayout fl_content = helper.getView(R.id.fl_content);

        // A select value of 1 makes the frame INVISIBLE, which keeps its space so the row keeps
        // its size. Any other value shows the frame.
        if (item.getSelect() == 1){

            fl_content.setVisibility(View.INVISIBLE);
        }else{

            fl_content.setVisibility(View.VISIBLE);
        }
    }
}
