/*
 * Shows three image buttons that each open a separate game activity, plus a fourth image that has
 * no click handling. initView sizes all four images by passing the same 0.45f factor for both
 * width and height to ViewHelper, so they come out with matching dimensions. The fragment reacts
 * only to clicks on the three game images.
 */
package com.lantetia.wheelsurf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lantetia.wheelsurf.tt.FingerGuessingActivity;
import com.lantetia.wheelsurf.tt.NumberGuessingActivity;
import com.lantetia.wheelsurf.tt.zhuajiuActivity;
import com.lantetia.wheelsurf.util.ViewHelper;
import com.qiyinruanjian.dazhuanpan.R;

public class OtherFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_st,iv_xz,iv_csz;
    private ImageView iv_null_data;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {

        iv_st = find(R.id.iv_st);
        iv_xz = find(R.id.iv_xz);
        iv_csz = find(R.id.iv_csz);
        iv_null_data = find(R.id.iv_null_data);

        // Only the three game images get this fragment as their listener. iv_null_data is sized
        // but never clickable.
        iv_st.setOnClickListener(this);
        iv_xz.setOnClickListener(this);
        iv_csz.setOnClickListener(this);

        ViewHelper.setWidth(context,iv_st,0.45f);
        ViewHelper.setHeight(context,iv_st,0.45f);

        ViewHelper.setWidth(context,iv_xz,0.45f);
        ViewHelper.setHeight(context,iv_xz,0.45f);

        ViewHelper.setWidth(context,iv_csz,0.45f);
        ViewHelper.setHeight(context,iv_csz,0.45f);

        ViewHelper.setWidth(context,iv_null_data,0.45f);
        ViewHelper.setHeight(context,iv_null_data,0.45f);
    }

    @Override
    public void onClick(View v) {

        // Each case starts the activity that matches the tapped image. Any other view id does
        // nothing.
        switch (v.getId()){

            case R.id.iv_st:{
                startActivity(new Intent().setClass(context,FingerGuessingActivity.class));
            }
            break;
            case R.id.iv_xz:{
                startActivity(new Intent().setClass(context,zhuajiuActivity.class));
            }
            break;
            case R.id.iv_csz:{
                startActivity(new Intent().setClass(context,NumberGuessingActivity.class));
            }
            break;
        }
    }
}
