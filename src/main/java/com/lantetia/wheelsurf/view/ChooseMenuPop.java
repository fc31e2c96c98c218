/*
 * A popup sized to its content that lists subjects through MenuAdapter; a tap reports its position
 * through ChooseSelect and then the popup dismisses itself.
 */
package com.lantetia.wheelsurf.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantetia.wheelsurf.adapter.MenuAdapter;
import com.lantetia.wheelsurf.entity.SubjectModel;
import com.qiyinruanjian.dazhuanpan.R;

import java.util.List;

/**
 * Lists the subjects' titles; a pick reports its position and closes the popup.
 */
public class ChooseMenuPop extends PopupWindow {

    public ChooseMenuPop(Context context, List<SubjectModel> list, ChooseSelect chooseSelect) {
        // The final true makes the popup focusable, so it takes touches and the back key while
        // open.
        super(LayoutInflater.from(context).inflate(R.layout.pop_choose_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RecyclerView rlv_menu = getContentView().findViewById(R.id.rlv_menu);
        rlv_menu.setLayoutManager(new LinearLayoutManager(context));
        MenuAdapter adapter = new MenuAdapter(R.layout.item_menu);
        // Reported positions index this list as passed in, so the caller reads the same index in
        // its own list.
        adapter.addData(list);
        adapter.setOnItemClickListener((a, view, position) -> {
            chooseSelect.current(position);
            dismiss();
        });
        rlv_menu.setAdapter(adapter);
        // Lets a touch outside the popup close it.
        setOutsideTouchable(true);
    }

    public interface ChooseSelect {
        void current(int position);
    }
}
