/*
 * Lists the subjects held in MainActivity's shared static list and lets the user pick, edit,
 * delete, add or move one to the top. setData rebuilds the adapter's rows from that list, so a row
 * position is used directly as an index into MainActivity.getmList(). Delete and move-to-top
 * change the shared list, save it as JSON in preferences under PreferencesUtils.allData, and then
 * call setData to refresh the rows. Editing and adding are handed to AddSubjectActivity.
 */
package com.lantetia.wheelsurf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lantetia.wheelsurf.adapter.AddAdapter;
import com.lantetia.wheelsurf.entity.SubjectModel;
import com.lantetia.wheelsurf.tt.AddSubjectActivity;
import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.lantetia.wheelsurf.view.DelTipsDialog;
import com.lantetia.wheelsurf.view.LoadingDialog;
import com.qiyinruanjian.dazhuanpan.R;

public class AddFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_add;
    private RecyclerView rlv_content;
    private AddAdapter addAdapter;
    /**
     * Counts of multi-level and single-level subjects, recomputed each time a delete is requested.
     */
    int duoCount = 0;
    int singleCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {

        rlv_content = find(R.id.rlv_content);
        iv_add = find(R.id.iv_add);

        iv_add.setOnClickListener(this);

        rlv_content.setLayoutManager(new LinearLayoutManager(context));

        addAdapter = new AddAdapter(R.layout.item_add_list);

        rlv_content.setAdapter(addAdapter);

        // Tapping a row passes that subject and its type to MainActivity.setWeel.
        addAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                ((MainActivity)getActivity()).setWeel(addAdapter.getData().get(position),addAdapter.getData().get(position).getType());
            }
        });

        addAdapter.setClick(new AddAdapter.Click() {
            @Override
            public void edit(int position) {


                // Sends the list index, a type extra of 2 and the subject's type as mode. The add
                // button sends no extras at all.
                startActivity(new Intent().putExtra("index",position)
                        .putExtra("type",2).putExtra("mode",addAdapter.getData().get(position).getType())
                        .setClass(context,AddSubjectActivity.class));
            }

            @Override
            public void del(final int position) {
                LoadingDialog.getInstance(context).show();
                // Subjects are sorted by whether the second-level string is empty, not by getType.
                // For lists [single, single, multi], singleCount is 2 and duoCount is 1. The
                // counts are taken when the delete icon is tapped, before the dialog appears.
                singleCount = 0;
                duoCount = 0;
                for (int i = 0;i<MainActivity.getmList().size();i++){

                    if (TextUtils.isEmpty(MainActivity.getmList().get(i).getTwoFloorListStr())){

                        singleCount ++;
                    }else{

                        duoCount ++;
                    }
                }

                // The confirmation dialog opens after a 500 ms delay while the loading dialog is
                // showing. The loading dialog is dismissed right after the confirmation dialog is
                // shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new DelTipsDialog(requireActivity(), new DelTipsDialog.Confrim() {
                            @Override
                            public void confrim() {

                                try {
                                    if (TextUtils.isEmpty(MainActivity.getmList().get(position).getTwoFloorListStr())){

                                        // A delete is refused when it would leave no subject of
                                        // that kind. In the example above, deleting the multi
                                        // entry fails because duoCount is 1, while deleting a
                                        // single entry succeeds because singleCount is 2.
                                        if (singleCount < 2){
                                            ToastUtils.show(context,"请至少保留一项单选项目");
                                            return;
                                        }
                                    }else{
                                        if (duoCount < 2){
                                            ToastUtils.show(context,"请至少保留一项多选项目");
                                            return;
                                        }
                                    }

                                    MainActivity.getmList().remove(position);
                                    PreferencesUtils.putString(context, PreferencesUtils.allData, new Gson().toJson(MainActivity.getmList()));
                                }catch (Exception e){
                                    Log.e("confrim: ","防止静态列表被回收.或者用户重复点击删除时候报下标越界" );
                                }
                                setData();
                            }
                        }).show();
                        LoadingDialog.getInstance(context).dismiss();
                    }
                },500);

            }

            @Override
            public void top(int position) {
                LoadingDialog.getInstance(context).show();
                try {
                    // Copies the four fields into a new model, removes the original and inserts
                    // the copy at index 0. For example, [A, B, C] with position 2 becomes [C, A,
                    // B], and that new order is then saved.
                    SubjectModel subjectModel = new SubjectModel();
                    subjectModel.setType(MainActivity.getmList().get(position).getType());
                    subjectModel.setTitle(MainActivity.getmList().get(position).getTitle());
                    subjectModel.setOneFloorListStr(MainActivity.getmList().get(position).getOneFloorListStr());
                    subjectModel.setTwoFloorListStr(MainActivity.getmList().get(position).getTwoFloorListStr());
                    MainActivity.getmList().remove(position);
                    MainActivity.getmList().add(0,subjectModel);
                    PreferencesUtils.putString(context, PreferencesUtils.allData, new Gson().toJson(MainActivity.getmList()));
                }catch (Exception e){
                    Log.e("confrim: ","防止静态列表被回收.或者用户重复点击删除时候报下标越界" );
                }
                setData();
                LoadingDialog.getInstance(context).dismiss();
            }
        });
    }

    public void setData(){

        // Does nothing before initView has created the adapter. Clearing and re-adding copies the
        // shared list's current order, which keeps row positions equal to list indices.
        if (addAdapter == null)return;
        addAdapter.getData().clear();
        addAdapter.addData(MainActivity.getmList());
    }

    @Override
    public void onClick(View v) {

        //跳转到添加
        if (v.getId() == R.id.iv_add){

            // Opens AddSubjectActivity with no extras to create a new subject.
            startActivity(new Intent().setClass(context,AddSubjectActivity.class));
        }

    }
}
