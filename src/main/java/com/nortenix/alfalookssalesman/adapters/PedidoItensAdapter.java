/*
 * Renders the items of one order in item_pedidos_lista rows, showing product, quantity and total.
 * SolicitacaoDetalhadaActivity builds it with the list from its item request, which may be null. A
 * null list gives zero rows, so a failed load shows an empty list. A view holder caches the three
 * TextViews on recycled rows.
 */
package com.nortenix.alfalookssalesman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.domain.PedidosItens;

import java.util.List;

public class PedidoItensAdapter extends BaseAdapter {

    private List<PedidosItens> pedidoItensList;
    private Context ctx;

    public PedidoItensAdapter(Context ctx, List<PedidosItens> itens) {
        this.ctx = ctx;
        this.pedidoItensList = itens;
    }

    @Override
    public int getCount() {
        // Null-safe count, which lets the adapter be built from a failed request's null result.
        return pedidoItensList != null ? pedidoItensList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pedidoItensList != null ? pedidoItensList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates and looks up the views once per new row. Later reuse reads the cached holder
        // from the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_pedidos_lista, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.txtProduto = (TextView) convertView.findViewById(R.id.txtProduto);
            viewHolder.txtQtdProduto = (TextView) convertView.findViewById(R.id.txtQtdProduto);
            viewHolder.txtValorTotal = (TextView) convertView.findViewById(R.id.txtValorTotal);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PedidosItens estoque = pedidoItensList.get(position);

        viewHolder.txtProduto.setText(estoque.getProduto());
        // Adds fixed labels. For example, quantity 2 and total 19.9 show as "Quantidade: 2" and
        // "R$ 19.9".
        viewHolder.txtQtdProduto.setText("Quantidade: "+estoque.getQuantidade());
        viewHolder.txtValorTotal.setText("R$ "+estoque.getValorTotal());

        return convertView;
    }

    static class ViewHolder {
        public TextView txtProduto;
        public TextView txtQtdProduto;
        public TextView txtValorTotal;
    }
}
