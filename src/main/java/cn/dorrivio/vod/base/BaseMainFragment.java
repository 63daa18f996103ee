/*
 * Subclasses supply a layout id; onCreateView inflates it without attaching it to the container
 * and binds the subclass's annotated views, and onDestroyView releases those bindings when the
 * view goes away.
 */
package cn.dorrivio.vod.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** A main-screen fragment: inflates getLayoutId() and binds its views with ButterKnife. */
public abstract class BaseMainFragment extends Fragment {
    private Unbinder unbinder;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment keeps no views from a destroyed hierarchy.
        unbinder.unbind();
    }
}
