// Stand-in for the host SDK's page: inflates its @ContentView layout and binds it with ButterKnife.
package cn.lorlarix.sdk.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.lorlarix.sdk.view.annotation.ContentView;

public abstract class BaseFragment extends Fragment {
	private Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getClass().getAnnotation(ContentView.class).value(), container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	public void finish() {
		getFragmentManager().beginTransaction().remove(this).commit();
	}

	public boolean isOverlayFragment() {
		return false;
	}
}
