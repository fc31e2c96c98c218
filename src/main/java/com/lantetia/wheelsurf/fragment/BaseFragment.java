/*
 * Base for the app's fragments: onCreateView stores the host activity as context, inflates the
 * layout the subclass names, keeps its root and passes that root to initView.
 */
package com.lantetia.wheelsurf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected Context context;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        root = inflater.inflate(getLayoutId(), container, false);
        initView(root, savedInstanceState);
        return root;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View root, Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        // Searches under the root stored in onCreateView, so it works from initView onward; the
        // cast is unchecked, so a wrong T fails where the result is assigned.
        return (T) root.findViewById(id);
    }
}
