/*
 * Shows one retail product's image, name, price and description, lets the user pick a quantity,
 * and adds it to the cart as a single-unit item rather than a bale. setProduto must be called
 * first, because onCreateView reads the product at once. The quantity button reveals a hidden
 * number picker and confirming hides it again. Adding builds a map of cart fields, passes it to
 * the application delegate, updates the cart badge and opens MainActivity on the orders tab.
 * onPrepareOptionsMenu finds the badge view and keeps it for the add step.
 */
package com.nortenix.alfalookssalesman.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.NovoPedido;
import com.nortenix.alfalookssalesman.utils.MenuBadgeUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class ProdutoDetalhesFragment extends BaseFragment implements View.OnClickListener{
    private ImageView logoProduto;
    private TextView txtNomeProduto, txtNomeValor, txtDescricao;
    private Button btnAdicionarCarrinho, btnQTDProduto, btnConfirmaQuantidade, btnVoltar;
    private LinearLayout containerNumerPick, containerLogo, containerDetalhes;
    private NumberPicker npQuantidade;
    private NovoPedido loja;
    /**
     * Quantity from the picker; it starts at 1, so adding without touching the picker puts one
     * unit in the cart.
     */
    private int totalProdutos = 1;
    private AppDelegate delegate;
    private int totalItensCarrinho = 0;
    MenuBadgeUtils badge;
    TextView textCarrinhoBadge;
    /**
     * A single map is reused across adds, and each add overwrites every key, so it holds the last
     * product added here.
     */
    Map<String,String> carrinhoItens = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppDelegate is the application object; it holds the cart, the cart count and the ids
        // stored with each entry.
        delegate = (AppDelegate)getContext().getApplicationContext();
        badge = new MenuBadgeUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_produto_detalhes, container, false);
        setHasOptionsMenu(true);
        // Forces the options menu to be rebuilt so onPrepareOptionsMenu binds the cart badge for
        // this screen.
        getActivity().invalidateOptionsMenu();
        logoProduto = (ImageView) view.findViewById(R.id.logoProduto);
        // The app icon replaces the product image if it fails to load.
        Picasso.with(getContext())
                .load(loja.getEnderecoImagem())
                .error(R.mipmap.ic_nortenix_azul)
                .into(logoProduto);
        txtNomeProduto = (TextView) view.findViewById(R.id.txtNomeProduto);
        txtNomeProduto.setText(loja.getNome());
        txtNomeValor = (TextView) view.findViewById(R.id.txtNomeValor);
        txtNomeValor.setText(loja.getValor());
        txtDescricao = (TextView) view.findViewById(R.id.txtDescricao);
        txtDescricao.setText(loja.getDescricao());
        btnAdicionarCarrinho = (Button) view.findViewById(R.id.btnAdicionarCarrinho);
        btnVoltar = (Button) view.findViewById(R.id.btnVoltar);
        btnQTDProduto = (Button) view.findViewById(R.id.btnQTDProduto);
        containerNumerPick = (LinearLayout) view.findViewById(R.id.containerNumerPick);
        containerNumerPick.setVisibility(View.GONE);
        containerLogo = (LinearLayout) view.findViewById(R.id.containerLogo);
        containerDetalhes = (LinearLayout) view.findViewById(R.id.containerDetalhes);
        btnConfirmaQuantidade = (Button) view.findViewById(R.id.btnConfirmaQuantidade);
        npQuantidade = (NumberPicker) view.findViewById(R.id.npQuantidade);
        // With a minimum of 1 the picker never reaches zero, so confirming always shows the add
        // button.
        npQuantidade.setMinValue(1);
        npQuantidade.setMaxValue(1000);
        // Without wrapping, the wheel stops at 1 and 1000 instead of jumping to the other end.
        npQuantidade.setWrapSelectorWheel(false);
        npQuantidade.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()   {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                btnQTDProduto.setText(Integer.toString(newVal));
                totalProdutos = newVal;

                 if(newVal < 1){
                     btnAdicionarCarrinho.setVisibility(View.GONE);
                 }
            }
         });

        // Ripple backgrounds are applied only on Lollipop (API 21) and later, where ripple
        // drawables exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnConfirmaQuantidade.setBackgroundResource(R.drawable.ripple_rect_default);
            btnAdicionarCarrinho.setBackgroundResource(R.drawable.ripple_rect_default);
            btnQTDProduto.setBackgroundResource(R.drawable.ripple_rect_default);
        }
        
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnAdicionarCarrinho.setOnClickListener(this);
        btnQTDProduto.setOnClickListener(this);
        btnConfirmaQuantidade.setOnClickListener(this);
        btnVoltar.setOnClickListener(this);

        // The up arrow is enabled only once a product has been set.
        if(loja != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == btnQTDProduto){
            containerNumerPick.setVisibility(View.VISIBLE);
        }else if(v == btnConfirmaQuantidade){
            containerNumerPick.setVisibility(View.GONE);

            // Confirm sets the add button's visibility from the current quantity.
            if(totalProdutos > 0) {
                btnAdicionarCarrinho.setVisibility(View.VISIBLE);
            }else{
                btnAdicionarCarrinho.setVisibility(View.GONE);
            }
        }else if(v == btnAdicionarCarrinho){

            // Only the "R$ " prefix is removed, so the rest must already use a dot as decimal
            // separator for parseDouble to succeed. For example, "R$ 12.50" gives 12.5, and 2
            // units give a total of 25.0.
            String valorString = loja.getValor().replace("R$ ", "");
            double valorUnitario = Double.parseDouble(valorString);
            double totalValor = totalProdutos * valorUnitario;

            carrinhoItens.put("id", loja.getId());
            carrinhoItens.put("produto", loja.getNome());
            // The unit price keeps its display form with the prefix, while the total is stored as
            // Double.toString output.
            carrinhoItens.put("valorUnitario", loja.getValor());
            carrinhoItens.put("valorTotal", Double.toString(totalValor));
            carrinhoItens.put("quantidade", Integer.toString(totalProdutos));
            // The barber id comes from getIdBarbeiro, while the seller id comes from the origin
            // user.
            carrinhoItens.put("idBarbeiro", delegate.getIdBarbeiro());
            carrinhoItens.put("idVendedor", delegate.getIdUsuarioOrigem());
            // Marks the entry as not being a bale, with zero units per bale.
            carrinhoItens.put("fardo", "nao");
            carrinhoItens.put("unidadesFardo", "0");

            delegate.setCarrinhoItens(carrinhoItens);

            // Updates the badge with the delegate's new cart count before navigating away.
            badge.setupBadgeCarrinho(delegate.getTotalProdutosCarrinho(), textCarrinhoBadge);

            // The extra tells MainActivity to open the orders tab fragment.
            Intent i = new Intent(getContext(), MainActivity.class);
            i.putExtra("acesso", "ActivitiesPedidosTabFragment");
            startActivity(i);
        }else if(v == btnVoltar){
            getFragmentManager().popBackStack();
        }
    }

    public void setProduto(NovoPedido loja) {
        this.loja = loja;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_carrinho);
        View carrinho = MenuItemCompat.getActionView(menuItem);
        // Keeps a reference to the badge inside the cart item's action view so the add step can
        // update it.
        textCarrinhoBadge = (TextView) carrinho.findViewById(R.id.carrinho_badge);
        badge.setupBadgeCarrinho(delegate.getTotalProdutosCarrinho(), textCarrinhoBadge);

        menu.removeItem(R.id.action_refresh); //Remove Refresh
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()){
            case android.R.id.home: {
                String backStateName =  this.getClass().getName();
                // Pops back stack entries down to and including the one named with this class's
                // full name, then hides the up arrow and restores the app title.
                getFragmentManager().popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                getActionBar().setDisplayHomeAsUpEnabled(false);
                setActionBarTitle(getString(R.string.app_name));

                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }

        return handled;
    }
}
