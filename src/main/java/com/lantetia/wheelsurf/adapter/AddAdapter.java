/*
 * Binds SubjectModel entries to rows that show a title, a first-level list string and, unless the
 * type is 1, a second-level list string. Each row's edit, delete and move-to-top icons pass the
 * row's current layout position to one Click callback, which the owner sets through setClick. What
 * those actions do to the data is left to the owner.
 */
package com.lantetia.wheelsurf.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantetia.wheelsurf.entity.SubjectModel;
import com.qiyinruanjian.dazhuanpan.R;

public class AddAdapter extends BaseQuickAdapter<SubjectModel, BaseViewHolder> {

    public AddAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SubjectModel item) {
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_subject = helper.getView(R.id.tv_subject);

        LinearLayout ll_twofloor = helper.getView(R.id.ll_twofloor);
        TextView tv_subject2 = helper.getView(R.id.tv_subject2);

        tv_title.setText(item.getTitle());
        tv_subject.setText(item.getOneFloorListStr());

        // Type 1 hides the second-level row with GONE, which also removes its space. Any other
        // type shows the row and fills in the second-level text.
        if (item.getType() == 1) {

            ll_twofloor.setVisibility(View.GONE);
        } else {

            ll_twofloor.setVisibility(View.VISIBLE);
            tv_subject2.setText(item.getTwoFloorListStr());
        }

        helper.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The position is read at tap time, not captured when the row is bound, so it
                // stays correct after rows move. Taps do nothing until setClick has been called.
                if (click != null)
                click.edit(helper.getLayoutPosition());
            }
        });

        helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if (click != null)
                    click.del(helper.getLayoutPosition());
            }
        });

        ImageView iv_totop = helper.getView(R.id.iv_totop);

        // The first row is already at the top, so its move-to-top icon is hidden.
        if (helper.getLayoutPosition() == 0){

            iv_totop.setVisibility(View.GONE);
        }else{

            iv_totop.setVisibility(View.VISIBLE);
        }

        iv_totop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon is disabled only while the callback runs and is enabled again as soon
                // as it returns.
                iv_totop.setEnabled(false);
                if (click != null)
                    click.top(helper.getLayoutPosition());

                iv_totop.setEnabled(true);
            }
        });
    }


    /**
     * Each method receives the row's layout position, which the owner uses as an index into its
     * own list.
     */
    public interface Click{

        public void edit(int position);

        public void del(int position);

        public void top(int position);
    }

    private Click click;

    public void setClick(Click click) {
        this.click = click;
    }
}
