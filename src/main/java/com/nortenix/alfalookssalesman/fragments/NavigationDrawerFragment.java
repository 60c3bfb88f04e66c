package com.nortenix.alfalookssalesman.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.menu.ActionMenuItem;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;

/**
 * Menu lateral (navigation drawer). A activity que o hospeda implementa NavigationDrawerCallbacks:
 * ela fornece a view do menu e o adapter da lista, e recebe o item escolhido.
 */
public class NavigationDrawerFragment extends BaseFragment {

    public interface NavigationDrawerCallbacks {
        NavDrawerListView getNavDrawerView(NavigationDrawerFragment navDrawerFrag, LayoutInflater inflater, ViewGroup container);

        ListAdapter getNavDrawerListAdapter(NavigationDrawerFragment navDrawerFrag);

        void onNavDrawerItemSelected(NavigationDrawerFragment navDrawerFrag, int position, boolean fromUser);
    }

    /**
     * A view do menu e a ListView (de id listViewId) que ela contém.
     */
    public static class NavDrawerListView {
        public final View view;
        public final ListView listView;

        public NavDrawerListView(View view, int listViewId) {
            this.view = view;
            this.listView = (ListView) view.findViewById(listViewId);
        }
    }

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mContainerUserPhoto;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavDrawerListView navDrawer = mCallbacks.getNavDrawerView(this, inflater, container);

        navDrawer.listView.setAdapter(mCallbacks.getNavDrawerListAdapter(this));
        navDrawer.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCallbacks.onNavDrawerItemSelected(NavigationDrawerFragment.this, position, true);
                mDrawerLayout.closeDrawers();
            }
        });

        return navDrawer.view;
    }

    /**
     * Liga o botão da Toolbar ao menu e seleciona o item 0 (abas da tela inicial), sem contar como
     * toque do usuário.
     */
    public void setUp(DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // 0: sem descrições de acessibilidade (o app não tem strings para abrir/fechar o menu)
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Com uma tela no back stack (carrinho, produto) o botão volta: o item home vai ao
        // onOptionsItemSelected dos fragments, como o da ActionBar.
        toggle.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new ActionMenuItem(v.getContext(), 0, android.R.id.home, 0, 0, null));
            }
        });
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                toggle.setDrawerIndicatorEnabled(getFragmentManager().getBackStackEntryCount() == 0);
            }
        });

        mCallbacks.onNavDrawerItemSelected(this, 0, false);
    }

    /**
     * Coloca o cabeçalho (fundo, foto, nome e e-mail do usuário) acima da lista, no container
     * containerId da view do menu.
     */
    public void setHeaderValues(View view, int containerId, int headerBackground, int photo, String nome, String email) {
        ViewGroup container = (ViewGroup) view.findViewById(containerId);
        View header = LayoutInflater.from(view.getContext()).inflate(R.layout.nav_drawer_header, container, false);

        header.setBackgroundResource(headerBackground);
        ((ImageView) header.findViewById(R.id.imgUserPhoto)).setImageResource(photo);
        ((TextView) header.findViewById(R.id.tNome)).setText(nome);
        ((TextView) header.findViewById(R.id.tEmail)).setText(email);
        mContainerUserPhoto = header.findViewById(R.id.imgUserPhotoContainer);

        container.addView(header, 0);
    }

    /**
     * A view que contém a foto do usuário no cabeçalho (ImageView imgUserPhoto).
     */
    public View getContainerUserProfilePhoto() {
        return mContainerUserPhoto;
    }
}
