/*
 * Renders cart lines for a list view, binding each Carrinho to an item_carrinho row through a
 * cached view holder. Each row shows the product, a price prefix and a quantity. The quantity
 * wording and the wholesale or retail line depend on the item's fardo value. A null list behaves
 * as an empty one.
 */
package com.nortenix.alfalookssalesman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.domain.Carrinho;

import java.util.List;

public class CarrinhoAdapter extends BaseAdapter {

    private List<Carrinho> carrinhoList;
    private Context ctx;

    public CarrinhoAdapter(Context ctx, List<Carrinho> carrinho) {
        this.ctx = ctx;
        this.carrinhoList = carrinho;
    }

    @Override
    public int getCount() {
        // Treats a null list as empty, so the list view shows no rows instead of failing.
        return carrinhoList != null ? carrinhoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return carrinhoList != null ? carrinhoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates and looks up the row views only for a new row. Recycled rows get their holder
        // back from the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_carrinho, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.txtNomeProduto = (TextView) convertView.findViewById(R.id.txtNomeProduto);
            viewHolder.txtValorTotal = (TextView) convertView.findViewById(R.id.txtValorTotal);
            viewHolder.txtQuantidade = (TextView) convertView.findViewById(R.id.txtQuantidade);
            viewHolder.txtDescricaoFardo = (TextView) convertView.findViewById(R.id.txtDescricaoFardo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Carrinho carrinho = carrinhoList.get(position);

        viewHolder.txtNomeProduto.setText(carrinho.getProduto());
        // A total of 25.5 is shown as "R$ 25.5 - ", and the quantity text follows it in the row.
        viewHolder.txtValorTotal.setText("R$ "+carrinho.getValorTotal()+" - ");

        // Only the exact value "sim" counts as wholesale. For example, quantity 3 and 12 units per
        // bundle give "Quantidade: 3 fardo(s)" and "Atacado - Unidades por fardo: 12". Any other
        // value is shown as retail. getFardo must be non-null because equals is called on it.
        if (carrinho.getFardo().equals("sim")){
            viewHolder.txtQuantidade.setText("Quantidade: "+carrinho.getQuantidade()+" fardo(s)");
            viewHolder.txtDescricaoFardo.setText("Atacado - Unidades por fardo: "+carrinho.getUnidadesFardo());
        }else {
            viewHolder.txtQuantidade.setText("Quantidade: "+carrinho.getQuantidade()+" unidade(s)");
            viewHolder.txtDescricaoFardo.setText("Varejo");
        }

        return convertView;
    }


    static class ViewHolder {
        public TextView txtNomeProduto;
        public TextView txtValorTotal;
        public TextView txtQuantidade;
        public TextView txtDescricaoFardo;
    }
}
