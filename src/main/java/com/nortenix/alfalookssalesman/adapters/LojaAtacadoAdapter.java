/*
 * Lists wholesale store products in item_loja rows. Each row shows the name, and the value joined
 * with the number of units in one bundle. A view holder caches the two TextViews. A null list
 * yields zero rows.
 */
package com.nortenix.alfalookssalesman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.domain.LojaAtacado;

import java.util.List;

public class LojaAtacadoAdapter extends BaseAdapter {

    private List<LojaAtacado> lojaList;
    private Context ctx;

    public LojaAtacadoAdapter(Context ctx, List<LojaAtacado> loja) {
        this.ctx = ctx;
        this.lojaList = loja;
    }

    @Override
    public int getCount() {
        // Null-safe count. With a null list, getView is never asked for a position.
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
            // Uses the same item_loja layout as NovoPedidoAdapter. The two differ only in the text
            // they put in tvValor.
            convertView = inflater.inflate(R.layout.item_loja, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvNomeProduto = (TextView) convertView.findViewById(R.id.tvNomeProduto);
            viewHolder.tvValor = (TextView) convertView.findViewById(R.id.tvValor);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LojaAtacado estoque = lojaList.get(position);

        viewHolder.tvNomeProduto.setText(estoque.getNome());
        // For example, valor "R$ 30,00" with quantidadeFardo 12 gives "R$ 30,00 - Fardo com 12
        // unidades".
        viewHolder.tvValor.setText(estoque.getValor()+" - Fardo com "+estoque.getQuantidadeFardo()+" unidades");

        return convertView;
    }

    static class ViewHolder {
        public TextView tvNomeProduto;
        public TextView tvValor;
    }
}
