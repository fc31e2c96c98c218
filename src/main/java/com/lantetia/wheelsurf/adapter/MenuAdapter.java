/*
 * Fills each row's single text view with the SubjectModel's title and sets no click handling of
 * its own.
 */
package com.lantetia.wheelsurf.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantetia.wheelsurf.entity.SubjectModel;
import com.qiyinruanjian.dazhuanpan.R;

public class MenuAdapter extends BaseQuickAdapter<SubjectModel, BaseViewHolder> {

    public MenuAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectModel item) {

        TextView tv_text = helper.getView(R.id.tv_text);

        tv_text.setText(item.getTitle());
    }
}
