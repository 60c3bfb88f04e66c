/*
 * Shows NovoPedido entries in item_loja rows, with the name and the value as returned. A view
 * holder keeps the two TextViews cached on reused rows, and a null list counts as empty.
 */
package com.nortenix.alfalookssalesman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.domain.NovoPedido;

import java.util.List;

public class NovoPedidoAdapter extends BaseAdapter {

    private List<NovoPedido> lojaList;
    private Context ctx;

    public NovoPedidoAdapter(Context ctx, List<NovoPedido> loja) {
        this.ctx = ctx;
        this.lojaList = loja;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called.
        return lojaList != null ? lojaList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lojaList != null ? lojaList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Shares item_loja with LojaAtacadoAdapter, but here tvValor gets the bare value with
            // no bundle text added.
            convertView = inflater.inflate(R.layout.item_loja, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvNomeProduto = (TextView) convertView.findViewById(R.id.tvNomeProduto);
            viewHolder.tvValor = (TextView) convertView.findViewById(R.id.tvValor);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NovoPedido estoque = lojaList.get(position);

        viewHolder.tvNomeProduto.setText(estoque.getNome());
        viewHolder.tvValor.setText(estoque.getValor());

        return convertView;
    }

    static class ViewHolder {
        public TextView tvNomeProduto;
        public TextView tvValor;
    }
}
