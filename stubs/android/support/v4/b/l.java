// Thin adapter: the support Fragment under the obfuscated name (and member names) the app was built
// against. The real lifecycle callbacks call the obfuscated hooks, the helpers hand on to the real ones.
package android.support.v4.b;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l extends Fragment {

    @Override public void onAttach(Context context) { a(context); }
    public void a(Context context) { super.onAttach(context); }

    @Override public void onCreate(Bundle savedInstanceState) { a(savedInstanceState); }
    public void a(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return a(inflater, container, savedInstanceState); }
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return super.onCreateView(inflater, container, savedInstanceState); }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) { a(view, savedInstanceState); }
    public void a(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState); }

    @Override public void onActivityCreated(Bundle savedInstanceState) { d(savedInstanceState); }
    public void d(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); }

    @Override public void onResume() { t(); }
    public void t() { super.onResume(); }

    @Override public void onDetach() { c(); }
    public void c() { super.onDetach(); }

    @Override public void onDestroyView() { f(); }
    public void f() { super.onDestroyView(); }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) { f(isVisibleToUser); }
    public void f(boolean isVisibleToUser) { super.setUserVisibleHint(isVisibleToUser); }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { a(requestCode, resultCode, data); }
    public void a(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); }

    public Bundle h() { return getArguments(); }
    public void g(Bundle args) { setArguments(args); }
    public FragmentActivity i() { return getActivity(); }
    public Resources j() { return getResources(); }
    public FragmentManager l() { return getChildFragmentManager(); }
    public boolean o() { return isResumed(); }
    public boolean r() { return getUserVisibleHint(); }
    public void a(Intent intent) { startActivity(intent); }
}
