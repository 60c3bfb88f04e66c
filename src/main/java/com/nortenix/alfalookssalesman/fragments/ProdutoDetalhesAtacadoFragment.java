/*
 * Shows one wholesale product's image, name, price and description, lets the user pick a quantity,
 * and adds it to the cart as a bale item. setProduto must be called before the view is built,
 * because onCreateView reads the product at once. The quantity button opens a hidden number
 * picker. Confirming hides the picker and shows or hides the add button. Adding builds a map of
 * cart fields, hands it to the application delegate, refreshes the cart badge and opens
 * MainActivity on the orders tab. The badge text view is found in onPrepareOptionsMenu and reused
 * when an item is added.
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
import com.nortenix.alfalookssalesman.domain.LojaAtacado;
import com.nortenix.alfalookssalesman.utils.MenuBadgeUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class ProdutoDetalhesAtacadoFragment extends BaseFragment implements View.OnClickListener{
    private ImageView logoProduto;
    private TextView txtNomeProduto, txtNomeValor, txtDescricao;
    private Button btnAdicionarCarrinho, btnQTDProduto, btnConfirmaQuantidade, btnVoltar;
    private LinearLayout containerNumerPick, containerLogo, containerDetalhes;
    private NumberPicker npQuantidade;
    private LojaAtacado loja;
    /**
     * Quantity chosen in the picker; it starts at 1, so tapping add without opening the picker
     * puts one unit in the cart.
     */
    private int totalProdutos = 1;
    private AppDelegate delegate;
    private int totalItensCarrinho = 0;
    MenuBadgeUtils badge;
    TextView textCarrinhoBadge;
    /**
     * One map instance is reused for every add, and all its keys are overwritten each time, so it
     * holds the last product added from this screen.
     */
    Map<String,String> carrinhoItens = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is cast to AppDelegate, which supplies the cart, the cart count
        // and the ids written into each cart entry.
        delegate = (AppDelegate)getContext().getApplicationContext();
        badge = new MenuBadgeUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_produto_detalhes_atacado, container, false);
        setHasOptionsMenu(true);
        // Rebuilds the activity's options menu so onPrepareOptionsMenu runs and the cart badge
        // gets bound for this screen.
        getActivity().invalidateOptionsMenu();
        logoProduto = (ImageView) view.findViewById(R.id.logoProduto);
        // Loads the product image from its address and shows the app icon if loading fails.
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
        // The picker stays hidden until the quantity button is tapped.
        containerNumerPick.setVisibility(View.GONE);
        containerLogo = (LinearLayout) view.findViewById(R.id.containerLogo);
        containerDetalhes = (LinearLayout) view.findViewById(R.id.containerDetalhes);
        btnConfirmaQuantidade = (Button) view.findViewById(R.id.btnConfirmaQuantidade);
        npQuantidade = (NumberPicker) view.findViewById(R.id.npQuantidade);
        // A minimum of 0 lets the user pick zero, which is how the add button can end up hidden.
        npQuantidade.setMinValue(0);
        npQuantidade.setMaxValue(1000);
        // Without wrapping, scrolling stops at 0 and 1000 instead of jumping to the other end.
        npQuantidade.setWrapSelectorWheel(false);
        npQuantidade.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()   {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                btnQTDProduto.setText(Integer.toString(newVal));
                totalProdutos = newVal;

                // Reaching 0 hides the add button at once, but raising the value again does not
                // bring it back; only confirming does.
                if(newVal < 1){
                    btnAdicionarCarrinho.setVisibility(View.GONE);
                }
            }
         });

        // Ripple drawables exist only from Lollipop (API 21) on, so older devices keep the
        // layout's backgrounds.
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

        // The up arrow is shown only when a product has been set.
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

            // Confirming sets the add button's visibility from the latest picker value, e.g. 0
            // hides it and 2 shows it.
            if(totalProdutos > 0) {
                btnAdicionarCarrinho.setVisibility(View.VISIBLE);
            }else{
                btnAdicionarCarrinho.setVisibility(View.GONE);
            }
        }else if(v == btnAdicionarCarrinho){
            // Turns a price such as "R$ 12,50" into 12.50 by dropping the currency prefix and
            // replacing the decimal comma with a dot; with 3 units the total is 37.5.
            double valorUnitario = Double.parseDouble(loja.getValor().replace("R$ ", "").replace(",", "."));
            double totalValor = totalProdutos * valorUnitario;

            carrinhoItens.put("id", loja.getId());
            carrinhoItens.put("produto", loja.getNome());
            // The unit price is stored as shown, prefix included, while the total is a plain
            // Double.toString value such as "37.5".
            carrinhoItens.put("valorUnitario", loja.getValor());
            carrinhoItens.put("valorTotal", Double.toString(totalValor));
            carrinhoItens.put("quantidade", Integer.toString(totalProdutos));
            carrinhoItens.put("idBarbeiro", delegate.getIdBarbeiro());
            carrinhoItens.put("idVendedor", delegate.getIdUsuarioOrigem());
            // Marks the entry as a wholesale bale and records how many units each bale holds.
            carrinhoItens.put("fardo", "sim");
            carrinhoItens.put("unidadesFardo", loja.getQuantidadeFardo());

            delegate.setCarrinhoItens(carrinhoItens);

            // Refreshes the badge with the delegate's updated cart count before leaving this
            // screen.
            badge.setupBadgeCarrinho(delegate.getTotalProdutosCarrinho(), textCarrinhoBadge);

            // The extra names the orders tab fragment that MainActivity should open.
            Intent i = new Intent(getContext(), MainActivity.class);
            i.putExtra("acesso", "ActivitiesPedidosTabFragment");
            startActivity(i);
        }else if(v == btnVoltar){
            getFragmentManager().popBackStack();
        }
    }

    public void setProduto(LojaAtacado loja) {
        this.loja = loja;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_carrinho);
        View carrinho = MenuItemCompat.getActionView(menuItem);
        // The badge lives inside the cart item's custom action view; it is kept so that adding an
        // item can update it.
        textCarrinhoBadge = (TextView) carrinho.findViewById(R.id.carrinho_badge);
        badge.setupBadgeCarrinho(delegate.getTotalProdutosCarrinho(), textCarrinhoBadge);

        // The refresh action is dropped while this screen is shown.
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
