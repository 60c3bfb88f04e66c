/*
 * Binds Estoque entries to item_estoque rows, showing name, quantity and value as each getter
 * returns them. The usual view holder keeps the three TextViews cached on recycled rows. A null
 * list gives zero rows, and every row id is 0.
 */
package com.nortenix.alfalookssalesman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.domain.Estoque;

import java.util.List;

public class EstoqueAdapter extends BaseAdapter {

    private List<Estoque> estoqueList;
    private Context ctx;

    public EstoqueAdapter(Context ctx, List<Estoque> estoque) {
        this.ctx = ctx;
        this.estoqueList = estoque;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before stock data arrives.
        return estoqueList != null ? estoqueList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return estoqueList != null ? estoqueList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so ids carry no identity for the rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its TextViews are stored in the tag. A recycled row reuses the
        // holder, which skips the findViewById calls.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_estoque, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvNomeProduto = (TextView) convertView.findViewById(R.id.tvNomeProduto);
            viewHolder.tvQtdProduto = (TextView) convertView.findViewById(R.id.tvQtdProduto);
            viewHolder.tvValor = (TextView) convertView.findViewById(R.id.tvValor);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Estoque estoque = estoqueList.get(position);

        viewHolder.tvNomeProduto.setText(estoque.getNome());
        // The quantity and value are passed straight to setText without any label or formatting.
        viewHolder.tvQtdProduto.setText(estoque.getQuantidadeProduto());
        viewHolder.tvValor.setText(estoque.getValor());

        return convertView;
    }

    static class ViewHolder {
        public TextView tvNomeProduto;
        public TextView tvQtdProduto;
        public TextView tvValor;
    }
}
